/*
 * Declares the workflow operations that tdcs code uses: loading an activity instance, reading a
 * bill's activity scheme and scene parameters, finding a bill's activity instances, and
 * terminating, rejecting, consenting to, revoking or reassigning approval tasks. Callers get the
 * ActiveServiceImpl singleton through getInstance rather than creating one.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.activity.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.infrastructure.client.activity.service.impl.ActiveServiceImpl;

public interface IActiveService {

    /**
     * InstanceGenUtil hands back one shared ActiveServiceImpl, cast to this interface; the
     * implementation keeps only static constants.
     */
    static IActiveService getInstance() {
        return (IActiveService) InstanceGenUtil.getSingletonInstance(ActiveServiceImpl.class);
    }

    DynamicObject getActiveIns(long activityInsId);

    /**
     * Returns the raw remote result map, including its success flag.
     */
    Map<String, Object> getActivitySchemeMapFromWorkflow(DynamicObject bill);

    /**
     * Unwraps the map variant: it returns the data entry on success and null on failure.
     */
    DynamicObject getActivitySchemeFromWorkflow(DynamicObject bill);

    void batchTerminateTask(List<Long> taskIds, String msg);

    void updateTaskBindBillInfo(Long taskId, Long bindBizBillId, String bindBizNum);

    void batchRejectTask(List<Long> taskIds, String msg);

    void batchConsentTask(List<Long> taskIds, String msg);

    Map<String, String> getActivitySchemeDomainParams(long activitySchemeId, long activityId);

    DynamicObject[] getActivityByBillId(long billId);

    OperationResult batchRevocation(List<String> bizBillIds, Long userId);

    OperationResult assignTask(Long activityInsId, List<Long> newHandlerId, String auditMessage);
}
