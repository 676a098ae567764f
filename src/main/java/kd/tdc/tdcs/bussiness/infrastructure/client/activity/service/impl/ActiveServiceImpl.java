/*
 * Client for the hrcs IHRCSActivityService. Each method calls one remote method by name through
 * HRMServiceHelper.invokeHRMPService, passing an Object array of arguments. getActiveIns is the
 * exception and reads hrcs_activityins directly. Every method logs its inputs, casts the untyped
 * return value to the expected type, and usually logs the success flag. The terminate, reject and
 * consent methods drop their OperationResult. batchRevocation and assignTask return theirs and
 * also log any errors. The class keeps no state beyond static constants.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.activity.service.impl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.tdc.tdcs.bussiness.infrastructure.client.activity.service.IActiveService;

/**
 * 流程（活动实例、活动方案及审批任务等）服务调用
 * 
 */
public class ActiveServiceImpl implements IActiveService {

    private static final Log LOG = LogFactory.getLog(ActiveServiceImpl.class);
    /**
     * Bound to hrcs_activityins and used only by getActiveIns.
     */
    private static final HRBaseServiceHelper ACTIVE_INS_HELPER = new HRBaseServiceHelper("hrcs_activityins");

    /**
     * This app number and service name are sent with every remote call, so renaming either affects
     * all methods.
     */
    private static final String APP_NUM = "hrcs";
    private static final String SERVICE_NAME = "IHRCSActivityService";

    /**
     * 获取活动实例 对象并返回
     * 
     * @param activityInsId 实例id
     * @return 活动实例对象
     */
    @Override
    public DynamicObject getActiveIns(long activityInsId) {
        // Loads only the handlers and activity fields of the instance with the given id.
        return ACTIVE_INS_HELPER.loadOne("handlers,activity", activityInsId);
    }

    /**
     * 根据业务单据对象，获取流程配置信息
     * 
     * @param bill 业务单据对象
     * @return 流程配置信息
     */
    @Override
    public Map<String, Object> getActivitySchemeMapFromWorkflow(DynamicObject bill) {
        LOG.info("call hrcs getActivitySchemeFromWorkflow bill: {}", bill);
        // 调用流程组件服务获取流程配置数据
        Map<String, Object> resultMap = (Map<String, Object>)HRMServiceHelper.invokeHRMPService(APP_NUM, SERVICE_NAME,
            "getActivitySchemeFromWorkflow",
            new Object[] {bill, "id,actschemeentry.activity,actinfo.actbizobj,actinfo.sla"});

        LOG.info("getActivitySchemeByNumberAndVersion resultMap:{}", resultMap);
        return resultMap;
    }

    /**
     * 根据业务单据对象，获取流程配置信息，同上
     * 
     * @param bill 业务单据对象
     * @return 流程配置对象，调用失败时返回null
     */
    @Override
    public DynamicObject getActivitySchemeFromWorkflow(DynamicObject bill) {
        Map<String, Object> resultMap = getActivitySchemeMapFromWorkflow(bill);
        // Relies on the map always holding a Boolean under success; data is read only when it is
        // true.
        boolean success = (Boolean)resultMap.get("success");
        if (!success) {
            return null;
        }
        return (DynamicObject)resultMap.get("data");
    }

    /**
     * 流程审批信息-终止流程
     * 
     * @param taskIds 任务id
     * @param msg 终止流程理由
     */
    @Override
    public void batchTerminateTask(List<Long> taskIds, String msg) {
        LOG.info("call hrcs batchTerminateTask， taskIds: {}， msg: {}", taskIds, msg);
        // The result is only logged, so callers get no signal from this method about whether
        // termination succeeded.
        OperationResult result = (OperationResult)HRMServiceHelper.invokeHRMPService(APP_NUM, SERVICE_NAME,
            "batchTerminateTask", new Object[] {taskIds, msg});
        LOG.info("batchTerminateTask, result: {}", result.isSuccess());
    }

    /**
     * 流程审批信息-更新任务审批单据ID
     * 
     * @param taskId 任务id
     * @param bindBizBillId 绑定的业务单据id
     * @param bindBizNum 绑定的业务单据编码
     */
    @Override
    public void updateTaskBindBillInfo(Long taskId, Long bindBizBillId, String bindBizNum) {
        LOG.info("call hrcs updateTaskBindBillInfo， taskId: {}， bindBizBillId: {}, bindBizNum: {}", taskId,
            bindBizBillId, bindBizNum);
        // The remote return value is ignored.
        HRMServiceHelper.invokeHRMPService(APP_NUM, SERVICE_NAME, "updateTaskBindBillInfo",
            new Object[] {taskId, bindBizBillId, bindBizNum});
    }

    /**
     * 流程审批信息-驳回流程
     * 
     * @param taskIds 任务id
     * @param msg 驳回理由
     */
    @Override
    public void batchRejectTask(List<Long> taskIds, String msg) {
        LOG.info("call hrcs batchRejectTask, taskIds: {}, msg: {}", taskIds, msg);
        OperationResult result = (OperationResult)HRMServiceHelper.invokeHRMPService(APP_NUM, SERVICE_NAME,
            "batchRejectTask", new Object[] {taskIds, msg});
        LOG.info("batchRejectTask result: {}", result.isSuccess());
    }

    /**
     * 流程审批信息-同意流程
     * 
     * @param taskIds 任务id
     * @param msg message
     */
    @Override
    public void batchConsentTask(List<Long> taskIds, String msg) {
        LOG.info("call hrcs batchConsentTask, taskIds: {}, msg: {}", taskIds, msg);
        OperationResult result = (OperationResult)HRMServiceHelper.invokeHRMPService(APP_NUM, SERVICE_NAME,
            "batchConsentTask", new Object[] {taskIds, msg});
        LOG.info("batchConsentTask result: {}", result.isSuccess());
    }

    /**
     * 获取场景策略参数
     * 
     * @param activitySchemeId 活动方案id
     * @param activityId 活动id
     * @return 场景参数
     */
    @Override
    public Map<String, String> getActivitySchemeDomainParams(long activitySchemeId, long activityId) {
        LOG.info("call hrcs getActivitySchemeDomainParams, activitySchemeId: {}, activityId: {}", activitySchemeId,
            activityId);
        // Each returned row carries a paramnumber and a paramvalue.
        List<DynamicObject> result = (List<DynamicObject>)HRMServiceHelper.invokeHRMPService(APP_NUM, SERVICE_NAME,
            "getActivitySchemeDomainParams", new Object[] {activitySchemeId, activityId});
        // Rows are keyed by paramnumber, and the merge function keeps the first value: rows (a, 1)
        // and (a, 2) give {a=1}. Collectors.toMap throws on a null paramvalue.
        Map<String, String> scenePolicyMap = result.stream().collect(Collectors.toMap(
            item -> item.getString("paramnumber"), item -> item.getString("paramvalue"), (k1, k2) -> k1));
        LOG.info("getActivitySchemeDomainParams scenePolicyMap: {}", scenePolicyMap);
        return scenePolicyMap;
    }

    /**
     * 根据单据id查询流程任务
     * 
     * @param billId 单据id
     * @return 活动实例数组
     */
    @Override
    public DynamicObject[] getActivityByBillId(long billId) {
        LOG.info("call hrcs getActivityByBillId, BizBillId: {}", billId);
        // The bill id is sent as a String, and the instance array is returned as received.
        DynamicObject[] activityInstances = (DynamicObject[])HRMServiceHelper.invokeHRMPService(APP_NUM, SERVICE_NAME,
            "getActivityInsByBizBillId", new Object[] {"", String.valueOf(billId)});
        LOG.info("getActivityByBillId result.size: {}", activityInstances.length);
        return activityInstances;
    }

    /**
     * 流程撤回
     * 
     * @param bizBillIds 单据id
     * @param userId userId
     * @return 操作结果
     */
    @Override
    public OperationResult batchRevocation(List<String> bizBillIds, Long userId) {
        LOG.info("call hrcs batchRevocation, bizBillIds: {}", bizBillIds);
        OperationResult operationResult = (OperationResult)HRMServiceHelper.invokeHRMPService(APP_NUM, SERVICE_NAME,
            "batchRevocation", new Object[] {bizBillIds, userId});
        LOG.info("batchRevocation result: {}", operationResult.isSuccess());
        // On failure the errors are logged, but the result is still returned so the caller can
        // inspect it.
        if (!operationResult.isSuccess()) {
            LOG.error("batchRevocation error: {}", operationResult.getAllErrorOrValidateInfo());
        }
        return operationResult;
    }

    /**
     * 流程任务转办
     * 
     * @param activityInsId 流程id
     * @param newHandlerId 转办人
     * @param auditMessage 转办理由
     * @return 操作结果
     */
    @Override
    public OperationResult assignTask(Long activityInsId, List<Long> newHandlerId, String auditMessage) {
        // Only the instance id is logged; the new handler ids and message are not.
        LOG.info("call hrcs assignTask, activityInsId: {}", activityInsId);
        OperationResult operationResult = (OperationResult)HRMServiceHelper.invokeHRMPService(APP_NUM, SERVICE_NAME,
            "assignTask", new Object[] {activityInsId, newHandlerId, auditMessage});
        LOG.info("assignTask result: {}", operationResult.isSuccess());
        // Handled the same way as in batchRevocation: errors are logged and the result is returned
        // either way.
        if (!operationResult.isSuccess()) {
            LOG.error("assignTask error: {}", operationResult.getAllErrorOrValidateInfo());
        }
        return operationResult;
    }
}
