/*
 * A small replacement of the suite's app hrcs: its workflow activity service. A task is a row of
 * hrcs_activityins: activity, bizbillid (the bill's id as text), handlers (entry rows whose
 * fbasedataid is a user), and what this service writes: taskstatus ("terminate", "reject",
 * "consent" or "revoke"), auditmsg, bindbizbillid and bindbiznum. An activity scheme is a row of
 * "hrcs_activityscheme" whose actinfo entry names the entity of its bills (actbizobj); its scene
 * parameters are rows of "hrcs_actschemeparam": activityscheme, activity, paramnumber, paramvalue.
 */
package kd.hr.stub.hrcs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.stub.Rows;

public class IHRCSActivityService {

    private static final String TASK = "hrcs_activityins";

    /**
     * {success, data}: data is the scheme of the bill's entity with the selected fields; success is
     * false when there is none.
     */
    public Map<String, Object> getActivitySchemeFromWorkflow(DynamicObject bill, String selectFields) {
        DynamicObject scheme = new HRBaseServiceHelper("hrcs_activityscheme").loadOne(selectFields,
                new QFilter("actinfo.actbizobj", "=", bill.getDataEntityType().getName()));
        return Rows.response(scheme != null, scheme);
    }

    public OperationResult batchTerminateTask(List<Long> taskIds, String msg) {
        return write(taskIds, "terminate", msg);
    }

    public OperationResult batchRejectTask(List<Long> taskIds, String msg) {
        return write(taskIds, "reject", msg);
    }

    public OperationResult batchConsentTask(List<Long> taskIds, String msg) {
        return write(taskIds, "consent", msg);
    }

    public void updateTaskBindBillInfo(Long taskId, Long bindBizBillId, String bindBizNum) {
        if (Store.exists(TASK, taskId)) {
            DynamicObject task = new DynamicObject(new DynamicObjectType(TASK), taskId);
            task.set("bindbizbillid", bindBizBillId);
            task.set("bindbiznum", bindBizNum);
            Store.save(task);
        }
    }

    /** The scheme's scene parameters of the activity: paramnumber and paramvalue. */
    public List<DynamicObject> getActivitySchemeDomainParams(long activitySchemeId, long activityId) {
        return new ArrayList<>(Arrays.asList(new HRBaseServiceHelper("hrcs_actschemeparam").query(
                "paramnumber,paramvalue", new QFilter[]{new QFilter("activityscheme", "=", activitySchemeId),
                    new QFilter("activity", "=", activityId)})));
    }

    /** The bill's tasks. The first argument is not used. */
    public DynamicObject[] getActivityInsByBizBillId(String bizObj, String billId) {
        return new HRBaseServiceHelper(TASK).loadDynamicObjectArray(new QFilter("bizbillid", "=", billId));
    }

    /** Revokes the tasks of each bill; a bill without tasks is an error. The user is not used. */
    public OperationResult batchRevocation(List<String> bizBillIds, Long userId) {
        OperationResult result = new OperationResult();
        for (String billId : bizBillIds) {
            DynamicObject[] tasks = getActivityInsByBizBillId("", billId);
            if (tasks.length == 0) {
                fail(result, billId, "no workflow for bill " + billId);
            }
            for (DynamicObject task : tasks) {
                write(Arrays.asList(task.getPkValue()), "revoke", null);
            }
        }
        return result;
    }

    /** Gives the task to the new handlers. */
    public OperationResult assignTask(Long activityInsId, List<Long> newHandlerIds, String auditMessage) {
        OperationResult result = new OperationResult();
        if (!Store.exists(TASK, activityInsId)) {
            fail(result, activityInsId, "no task " + activityInsId);
            return result;
        }
        DynamicObject task = new DynamicObject(new DynamicObjectType(TASK), activityInsId);
        DynamicObjectCollection handlers = new DynamicObjectCollection(new DynamicObjectType("handlers"), task);
        newHandlerIds.forEach(userId -> handlers.addNew().set("fbasedataid",
                DynamicObject.pointer("bos_user", userId)));
        task.set("handlers", handlers);
        task.set("auditmsg", auditMessage);
        Store.save(task);
        return result;
    }

    /** Sets the status (and the message, if any) of each task; an unknown task is an error. */
    private static OperationResult write(List<?> taskIds, String status, String msg) {
        OperationResult result = new OperationResult();
        for (Object taskId : taskIds) {
            if (!Store.exists(TASK, taskId)) {
                fail(result, taskId, "no task " + taskId);
                continue;
            }
            DynamicObject task = new DynamicObject(new DynamicObjectType(TASK), Store.toId(taskId));
            task.set("taskstatus", status);
            if (msg != null) {
                task.set("auditmsg", msg);
            }
            Store.save(task);
        }
        return result;
    }

    private static void fail(OperationResult result, Object pk, String message) {
        OperateErrorInfo error = new OperateErrorInfo();
        error.setMessage(message);
        error.setLevel(ErrorLevel.FatalError);
        error.setPkValue(pk);
        result.getAllErrorInfo().add(error);
        result.setSuccess(false);
    }
}
