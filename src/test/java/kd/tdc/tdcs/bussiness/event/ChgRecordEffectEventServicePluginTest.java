/*
 * Checks that the change-record effect handler copies an employee's current name and employee
 * number onto four kinds of documents that reference the employee: org users, certification group
 * member entries, talent files and reserve talents. The event carries the change record id as a
 * string, from which the handler is expected to reach the record's employee. The second test shows
 * that the writes form one unit: when the certification group write fails, the org user written
 * earlier keeps its old name. The members helper is shared with the quit-event test.
 */
package kd.tdc.tdcs.bussiness.event;

import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bec.model.EntityEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tdc.tdcs.TestData;

class ChgRecordEffectEventServicePluginTest {

    private DynamicObject employee;
    private DynamicObject chgRecord;

    @BeforeEach
    void setUp() {
        TestData.reset();
        // The employee holds the new values; every document below starts with the stale "Li" and
        // "E1".
        employee = row("hrpi_employee", "name", "Li Lei", "empnumber", "E1-A");
        chgRecord = row("hpfs_chgrecord", "employee", employee);
    }

    @Test
    void nameAndNumberReachAllFourDocuments() {
        DynamicObject user = row("tdcs_commorguser", "employee", employee, "name", "Li", "number", "E1");
        DynamicObject group = row("tdcs_certificationgroup", "certcentry",
                members(new Object[]{"employee", employee, "membername", "Li", "membernumber", "E1"}));
        DynamicObject file = row("tdcs_talentfile", "employee", employee, "name", "Li", "number", "E1");
        DynamicObject reserve = row("tdcs_reservetalent", "employee", employee, "name", "Li", "number", "E1");

        handle();

        for (DynamicObject doc : new DynamicObject[]{user, file, reserve}) {
            DynamicObject stored = load(doc.getDataEntityType().getName(), doc.getPkValue());
            // Name and number are joined so one assertion covers both fields.
            assertEquals("Li Lei/E1-A", stored.getString("name") + "/" + stored.getString("number"));
        }
        DynamicObject member = load("tdcs_certificationgroup", group.getPkValue())
                .getDynamicObjectCollection("certcentry").get(0);
        assertEquals("Li Lei/E1-A", member.getString("membername") + "/" + member.getString("membernumber"));
    }

    @Test
    void failingWriteRollsBackTheEarlierOnes() {
        DynamicObject user = row("tdcs_commorguser", "employee", employee, "name", "Li", "number", "E1");
        // a member row whose employee id is not a number makes the cert-group write fail
        row("tdcs_certificationgroup", "certcentry", members(new Object[]{"employee", employee},
                new Object[]{"employee.id", "x"}));

        assertThrows(RuntimeException.class, this::handle);

        // The user still has its old name, which shows the earlier write was rolled back.
        assertEquals("Li", load("tdcs_commorguser", user.getPkValue()).getString("name"));
    }

    private void handle() {
        new ChgRecordEffectEventServicePlugin().handleEvent(new EntityEvent(1L, "chgrecord_effect", "hpfs",
                "hpfs_chgrecord", Collections.singletonList(String.valueOf(chgRecord.getPkValue()))));
    }

    /**
     * Builds an entry collection with one row per array, each array read as field name and value
     * pairs; an array of odd length makes values[i + 1] go out of bounds.
     */
    static DynamicObjectCollection members(Object[]... rows) {
        DynamicObjectCollection entry = new DynamicObjectCollection();
        for (Object[] values : rows) {
            DynamicObject member = entry.addNew();
            for (int i = 0; i < values.length; i += 2) {
                member.set((String) values[i], values[i + 1]);
            }
        }
        return entry;
    }
}
