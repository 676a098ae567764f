/*
 * Exercises IActiveService, the activity-task client, over hrcs_activityins rows tied to a
 * business bill through bizbillid held as a string. setUp stores a talent file, one task bound to
 * it with activity 81, and one task bound to bill "9". The first test walks the tasks through
 * scheme lookup, consent, reject, terminate, binding, revocation and reassignment, and checks the
 * stored status after each call. The second checks that an object without a scheme and an unknown
 * bill come back as null or as unsuccessful results, not as exceptions.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.activity.service.impl;

import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tdc.tdcs.TestData;
import kd.tdc.tdcs.bussiness.infrastructure.client.activity.service.IActiveService;

class ActiveServiceImplTest {

    private final IActiveService service = IActiveService.getInstance();
    private long bill;
    private long task;
    private long other;

    @BeforeEach
    void setUp() {
        TestData.reset();
        bill = row("tdcs_talentfile", "number", "F1").getLong("id");
        // bizbillid is stored as a string, so the bill id is converted to match the form in which
        // lookups by bill id compare it.
        task = row("hrcs_activityins", "bizbillid", String.valueOf(bill), "activity", 81L).getLong("id");
        other = row("hrcs_activityins", "bizbillid", "9").getLong("id");
    }

    @Test
    void tasksOfABillAreDecidedRevokedAndReassigned() {
        DynamicObjectCollection actinfo = new DynamicObjectCollection();
        actinfo.addNew().set("actbizobj", "tdcs_talentfile");
        // The scheme's actinfo names tdcs_talentfile, which the workflow lookup below is expected
        // to use to find it for a talent file.
        long scheme = row("hrcs_activityscheme", "number", "AS1", "actinfo", actinfo).getLong("id");
        // Parameter p=1 is bound to this scheme and to activity 81, the task's activity, and is
        // expected back as a one-entry map.
        row("hrcs_actschemeparam", "activityscheme", scheme, "activity", 81L, "paramnumber", "p", "paramvalue", "1");

        assertEquals(scheme, service.getActivitySchemeFromWorkflow(load("tdcs_talentfile", bill)).getLong("id"));
        assertEquals(Collections.singletonMap("p", "1"), service.getActivitySchemeDomainParams(scheme, 81L));
        DynamicObject[] tasks = service.getActivityByBillId(bill);
        assertEquals(1, tasks.length);
        assertEquals(task, tasks[0].getLong("id"));
        service.batchConsentTask(Collections.singletonList(task), "ok");
        assertEquals("consent", load("hrcs_activityins", task).getString("taskstatus"));
        service.batchRejectTask(Collections.singletonList(other), "no");
        assertEquals("reject", load("hrcs_activityins", other).getString("taskstatus"));
        service.batchTerminateTask(Collections.singletonList(other), "stop");
        assertEquals("stop", load("hrcs_activityins", other).getString("auditmsg"));
        service.updateTaskBindBillInfo(task, 91L, "B91");
        assertEquals("B91", load("hrcs_activityins", task).getString("bindbiznum"));
        // Revocation takes bill ids as strings and is expected to move the bill's task to revoke
        // status.
        assertTrue(service.batchRevocation(Collections.singletonList(String.valueOf(bill)), 1L).isSuccess());
        assertEquals("revoke", load("hrcs_activityins", task).getString("taskstatus"));
        assertTrue(service.assignTask(task, Arrays.asList(5001L, 5002L), "to you").isSuccess());
        DynamicObject assigned = service.getActiveIns(task);
        // Handlers are expected in assignment order, so index 1 holds the second user, 5002.
        assertEquals(5002L, assigned.getDynamicObjectCollection("handlers").get(1).getLong("fbasedataid.id"));
    }

    @Test
    void unsuccessfulAnswersAreReportedNotThrown() {
        assertNull(service.getActivitySchemeFromWorkflow(BusinessDataServiceHelper.newDynamicObject("tdcs_x")));
        // The map form of the workflow lookup is expected to report success false for this talent
        // file.
        assertFalse((Boolean) service.getActivitySchemeMapFromWorkflow(load("tdcs_talentfile", bill)).get("success"));
        OperationResult revoked = service.batchRevocation(Arrays.asList(String.valueOf(bill), "404"), 1L);
        assertFalse(revoked.isSuccess());
        // Bill "404" has no task, and the error entry carries it as its pk value.
        assertEquals("404", revoked.getAllErrorOrValidateInfo().get(0).getPkValue());
        assertFalse(service.assignTask(1L, Collections.singletonList(5001L), "x").isSuccess());
    }
}
