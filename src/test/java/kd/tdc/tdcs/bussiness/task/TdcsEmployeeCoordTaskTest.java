/*
 * Builds one hrcs_empcoordbill with status 0 and the field-group setup it refers to, then runs
 * TdcsEmployeeCoordTask twice. It checks that exactly one tdcs_talentfile results, named from the
 * bill and linked to its employee and position, and that the bill's status ends as 1.
 */
package kd.tdc.tdcs.bussiness.task;

import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.stub.Store;
import kd.tdc.tdcs.TestData;

class TdcsEmployeeCoordTaskTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void eachWaitingBillBecomesOneTalentFile() {
        DynamicObjectCollection groups = new DynamicObjectCollection();
        DynamicObject group = groups.addNew();
        group.set("groupnumber", "tdcs_talentfile");
        // getDynamicObjectCollection stores an empty collection on the row when the property is
        // absent, so this addNew lands in the group's own fieldentry. The only field it lists is
        // name.
        group.getDynamicObjectCollection("fieldentry").addNew().set("fieldnumber", "name");
        row("hrcs_coordbizobject81", "id", 1L, "fieldgroupentry", groups);
        DynamicObject employee = row("hrpi_employee", "name", "Li Lei");
        DynamicObject position = row("hrpi_empposorgrel", "employee", employee);
        DynamicObject bill = row("hrcs_empcoordbill", "scene", "tdcs_empcoordination", "status", "0",
                "name_r81", "Li Lei", "empposorgrel", position,
                "coordruleparam", row("tdcs_coordruleparam", "employee", employee));

        new TdcsEmployeeCoordTask().execute(RequestContext.get(), new HashMap<>());
        // The second run checks that a bill already handled adds no second file.
        new TdcsEmployeeCoordTask().execute(RequestContext.get(), new HashMap<>());

        List<DynamicObject> files = Store.load("tdcs_talentfile", null, null, 0);
        assertEquals(1, files.size());
        assertEquals("Li Lei", files.get(0).getString("name"));
        // employee.id walks the file's employee reference to its id, so the file must point at the
        // same employee row that the bill's rule parameter and position carry.
        assertEquals(employee.getPkValue(), files.get(0).getLong("employee.id"));
        assertEquals(position.getPkValue(), files.get(0).getLong("empposrel.id"));
        assertEquals("1", load("hrcs_empcoordbill", bill.getPkValue()).getString("status"));
    }
}
