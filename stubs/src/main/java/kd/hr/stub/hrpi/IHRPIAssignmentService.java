/*
 * A small replacement of the suite's app hrpi: its assignment service, answering from the store's
 * hrpi_assignment and hrpi_employee rows.
 */
package kd.hr.stub.hrpi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.stub.Rows;

public class IHRPIAssignmentService {

    /** Each assignment's card: the hrpi_employee row of its employee. */
    public Map<Long, Map<String, Object>> queryCardFields(List<Long> assignmentIds) {
        Map<Long, Map<String, Object>> result = new HashMap<>();
        for (DynamicObject row : new HRBaseServiceHelper("hrpi_assignment").queryOriginalArray("id,employee",
                new QFilter[]{new QFilter("id", "in", assignmentIds)})) {
            result.put(row.getLong("id"), Rows.one("hrpi_employee", new QFilter("id", "=", row.getLong("employee"))));
        }
        return result;
    }
}
