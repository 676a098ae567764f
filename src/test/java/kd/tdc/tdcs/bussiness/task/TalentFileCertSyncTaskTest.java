/*
 * Builds employees, talent files and tdcs_certdetail rows in the in-memory store, then runs
 * TalentFileCertSyncTask once with an empty parameter map. Each case then checks how many
 * tdcs_certdetail rows remain. The two cases differ only in the datastatus values of the talent
 * files that point at the employee who holds the row.
 */
package kd.tdc.tdcs.bussiness.task;

import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Store;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.tdc.tdcs.TestData;

class TalentFileCertSyncTaskTest {

    @BeforeEach
    void setUp() {
        // Runs before each case, so the row counts asserted below are taken over the rows that
        // this case builds.
        TestData.reset();
    }

    @Test
    void refusedLicenceReleasesDisabledSeatsAndTakesNone() {
        String groupId = HRCertCommonHelper.getGroupIdByBizObjID("250E313JJAPH", "tlmg_talentfile");
        DynamicObject enabled = row("hrpi_employee", "globalperson", row("hrpi_person"));
        DynamicObject disabled = row("hrpi_employee", "globalperson", row("hrpi_person"));
        row("tdcs_talentfile", "employee", enabled, "datastatus", "1");
        row("tdcs_talentfile", "employee", disabled, "datastatus", "0");
        // pid holds the id of the person reached through the employee's globalperson reference,
        // not the employee's own id. The row belongs to the employee whose only file has
        // datastatus 0.
        row("tdcs_certdetail", "pid", disabled.getLong("globalperson.id"), "groupid", groupId, "shastr", "s");

        new TalentFileCertSyncTask().execute(RequestContext.get(), new HashMap<>());

        List<DynamicObject> seats = Store.load("tdcs_certdetail", null, null, 0);
        // Zero rows means the row of the employee with datastatus 0 is gone and no row is added
        // for the employee with datastatus 1.
        assertEquals(0, seats.size());
    }

    @Test
    void employeeWithAnEnabledFileKeepsItsSeatAndTheRunEndsInItsResult() {
        String groupId = HRCertCommonHelper.getGroupIdByBizObjID("250E313JJAPH", "tlmg_talentfile");
        DynamicObject employee = row("hrpi_employee", "globalperson", row("hrpi_person"));
        // The same employee has one file with datastatus 0 and one with 1. Keeping the row shows
        // that one file with 1 is enough, at least with the files in this order.
        row("tdcs_talentfile", "employee", employee, "datastatus", "0");
        row("tdcs_talentfile", "employee", employee, "datastatus", "1");
        row("tdcs_certdetail", "pid", employee.getLong("globalperson.id"), "groupid", groupId, "shastr", "s");

        new TalentFileCertSyncTask().execute(RequestContext.get(), new HashMap<>());

        assertEquals(1, Store.load("tdcs_certdetail", null, null, 0).size());
    }
}
