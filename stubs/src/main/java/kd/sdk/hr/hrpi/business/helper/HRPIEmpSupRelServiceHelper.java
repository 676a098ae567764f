/*
 * Stand-in of the host platform: the hrpi superior-relation helper. Superior relations are rows
 * of "hrpi_empsuprel": employee (the superior), superioremployee (the employee it is the superior
 * of), empposorgrel (that employee's position), superioradminorg, and startdate/enddate (a missing
 * date leaves that side open). Charge relations are rows of "hrpi_chargeperson": adminorg,
 * employee (the one in charge), ismaincharge, and startdate/enddate (open in the same way).
 */
package kd.sdk.hr.hrpi.business.helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.stub.Rows;

public final class HRPIEmpSupRelServiceHelper {

    private static final String SUP_REL = "hrpi_empsuprel";

    private HRPIEmpSupRelServiceHelper() {
    }

    /** Employee id to the superiors valid at the date. */
    public static Map<Long, List<Map<String, Object>>> queryDirectSuperior(List<Long> employeeIds, Date date) {
        return superiors("superioremployee", employeeIds, date);
    }

    /** Position (empposorgrel) id to the superiors valid at the date. */
    public static Map<Long, List<Map<String, Object>>> querySuperiorByEmpPosOrgRelId(List<Long> empPosOrgRelIds,
                                                                                     Date date) {
        return superiors("empposorgrel", empPosOrgRelIds, date);
    }

    /** Employee id to the charge relations (adminorg, ismaincharge, startdate, enddate) valid at the date. */
    public static Map<Long, List<Map<String, Object>>> queryChargeByEmployeeIds(List<Long> employeeIds, Date date) {
        return Rows.validByKey("hrpi_chargeperson", "employee,adminorg,ismaincharge,startdate,enddate", "employee",
                employeeIds, date);
    }

    private static Map<Long, List<Map<String, Object>>> superiors(String keyField, List<Long> ids, Date date) {
        Map<Long, List<Map<String, Object>>> result = new HashMap<>();
        if (ids == null || ids.isEmpty()) {
            return result;
        }
        for (DynamicObject row : Store.load(SUP_REL, new QFilter[]{new QFilter(keyField, "in", ids)}, null, 0)) {
            if (!validAt(row, date)) {
                continue;
            }
            Map<String, Object> superior = new HashMap<>(8);
            superior.put("employee.id", row.getLong("employee.id"));
            superior.put("employee.name", row.getString("employee.name"));
            superior.put("employee.number", row.getString("employee.empnumber"));
            superior.put("employee.headsculpture", row.getString("employee.headsculpture"));
            superior.put("superioradminorg.name", row.getString("superioradminorg.name"));
            result.computeIfAbsent(row.getLong(keyField), key -> new ArrayList<>()).add(superior);
        }
        return result;
    }

    private static boolean validAt(DynamicObject row, Date date) {
        return Rows.validAt(row.get("startdate"), row.get("enddate"), date);
    }
}
