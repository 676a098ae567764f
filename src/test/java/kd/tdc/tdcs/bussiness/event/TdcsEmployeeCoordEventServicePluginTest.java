/*
 * Checks that an employee-change business event turns waiting coordination bills of the
 * tdcs_empcoordination scene into talent files. Coordination object 1 maps its tdcs_talentfile
 * field group to the field number, and the bill carries that value in number_r81. The talent file
 * created from the bill is therefore expected to take the number E1. The bill's status "0" is what
 * makes it a waiting bill here.
 */
package kd.tdc.tdcs.bussiness.event;

import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.stub.Store;
import kd.tdc.tdcs.TestData;

class TdcsEmployeeCoordEventServicePluginTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void eventGeneratesTalentFilesFromWaitingBills() {
        DynamicObjectCollection groups = new DynamicObjectCollection();
        DynamicObject group = groups.addNew();
        group.set("groupnumber", "tdcs_talentfile");
        group.getDynamicObjectCollection("fieldentry").addNew().set("fieldnumber", "number");
        row("hrcs_coordbizobject81", "id", 1L, "fieldgroupentry", groups);
        row("hrcs_empcoordbill", "scene", "tdcs_empcoordination", "status", "0", "number_r81", "E1",
                "coordruleparam", row("tdcs_coordruleparam", "employee", row("hrpi_employee")));

        new TdcsEmployeeCoordEventServicePlugin().handleEvent(new KDBizEvent(7L, "employee_changed", "hrpi"));

        assertEquals("E1", Store.load("tdcs_talentfile", null, null, 0).get(0).getString("number"));
    }
}
