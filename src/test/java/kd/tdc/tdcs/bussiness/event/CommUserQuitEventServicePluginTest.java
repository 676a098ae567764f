/*
 * Checks that the quit-event handler marks an employee's org user and certification group
 * memberships as quit when a change record describes a leaving event. Each change record is built
 * with a chgcategory that points at a change event id, and an entry whose dataafter_tag JSON names
 * an hrpi_empposorgrel row of the employee. The employee is tied to system user 5001 through
 * hrpi_personuserrel. The second test shows that another event id, or keys that do not parse as
 * numbers, leave the user active.
 */
package kd.tdc.tdcs.bussiness.event;

import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static kd.tdc.tdcs.bussiness.event.ChgRecordEffectEventServicePluginTest.members;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bec.model.EntityEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.TestData;

class CommUserQuitEventServicePluginTest {

    private DynamicObject employee;
    private DynamicObject user;
    private DynamicObject group;

    @BeforeEach
    void setUp() {
        TestData.reset();
        employee = row("hrpi_employee", "name", "Li Lei");
        row("hrpi_personuserrel", "employee", employee, "user", 5001L);
        user = row("tdcs_commorguser", "employee", employee, "comm", row("tdcs_commorg"), "userstatus", "1");
        // A total of 1 counts the single active member; the test expects it to drop to 0 once that
        // member quits.
        group = row("tdcs_certificationgroup", "total", 1, "certcentry",
                members(new Object[]{"ctteeper", user, "userstatus", "1"}));
    }

    @Test
    void leavingEmployeeQuitsShopUsersAndCertGroups() {
        handle(chgRecord(1070L));

        assertEquals("0", load("tdcs_commorguser", user.getPkValue()).getString("userstatus"));
        DynamicObject storedGroup = load("tdcs_certificationgroup", group.getPkValue());
        assertEquals("0", storedGroup.getDynamicObjectCollection("certcentry").get(0).getString("userstatus"));
        assertEquals(0, storedGroup.getInt("total"));
    }

    @Test
    void otherChangeEventOrNonNumericKeysChangeNothing() {
        handle(chgRecord(1010L));
        // A record for event id 1070 exists, but the event names only "a1" and "", which are
        // expected to be skipped as non-numeric.
        chgRecord(1070L);
        new CommUserQuitEventServicePlugin().handleEvent(new EntityEvent(1L, "chg", "hpfs", "hpfs_chgrecord",
                Arrays.asList("a1", "")));

        assertEquals("1", load("tdcs_commorguser", user.getPkValue()).getString("userstatus"));
    }

    private DynamicObject chgRecord(long chgEventId) {
        DynamicObject position = row("hrpi_empposorgrel", "employee", employee);
        return row("hpfs_chgrecord",
                "chgcategory", row("hpfs_chgcategory", "chgevent", DynamicObject.pointer("hpfs_chgevent", chgEventId)),
                "entryentity", members(new Object[]{"chgentity", row("bos_entityobject", "number", "hrpi_empposorgrel"),
                        "dataafter_tag", "{\"id\":" + position.getPkValue() + "}"}));
    }

    private void handle(DynamicObject chgRecord) {
        new CommUserQuitEventServicePlugin().handleEvent(new EntityEvent(1L, "chg", "hpfs", "hpfs_chgrecord",
                Arrays.asList(" " + chgRecord.getPkValue() + " ")));
    }
}
