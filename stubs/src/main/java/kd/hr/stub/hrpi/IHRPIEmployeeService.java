/*
 * A small replacement of the suite's app hrpi: its employee service, answering from the store's
 * hrpi rows (hrpi_employee, hrpi_personuserrel, hrpi_empentrel, hrpi_perserlen, hrpi_empjobrel, and
 * the employee's attached entities with an "employee" field).
 */
package kd.hr.stub.hrpi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.stub.Rows;

public class IHRPIEmployeeService {

    /**
     * The users of these employees: flat hrpi_personuserrel rows with the employee and user ids.
     * The second argument is not used.
     */
    public List<DynamicObject> queryUsersByEmployeeIds(List<Long> employeeIds, Object options) {
        DynamicObject[] rows = new HRBaseServiceHelper("hrpi_personuserrel").queryOriginalArray("employee,user",
                new QFilter[]{new QFilter("employee", "in", employeeIds)});
        return new ArrayList<>(Arrays.asList(rows));
    }

    public List<Map<String, Object>> queryEmployees(Collection<Long> employeeIds) {
        return Rows.maps("hrpi_employee", "", new QFilter("id", "in", employeeIds));
    }

    /** The employee's current employment relation (hrpi_empentrel), or an empty map. */
    public Map<String, Object> getEmpentrel(long employeeId) {
        return Rows.one("hrpi_empentrel", new QFilter("employee", "=", employeeId),
                new QFilter("iscurrentdata", "=", "1"));
    }

    /** Each id (of the kind sign names: "employee" or "person") with a current employment relation: ishired. */
    public Map<Long, Boolean> checkEmployeeStatus(List<Object> ids, String sign) {
        Map<Long, Boolean> result = new HashMap<>();
        for (DynamicObject row : new HRBaseServiceHelper("hrpi_empentrel").queryOriginalArray(sign + ",ishired",
                new QFilter[]{new QFilter(sign, "in", ids), new QFilter("iscurrentdata", "=", "1")})) {
            result.putIfAbsent(row.getLong(sign), row.getBoolean("ishired"));
        }
        return result;
    }

    /**
     * {success, data}: data maps each id of signList to its current service lengths
     * (hrpi_perserlen: comserviceyear, workyear, socialworkage). sign names the kind of id: "0" a
     * company, "1" a person, else the field itself (e.g. "employee"). dateTime is not used.
     */
    public Map<String, Object> listPersonServiceAge(Map<String, Object> params) {
        String sign = String.valueOf(params.get("sign"));
        sign = "0".equals(sign) ? "company" : "1".equals(sign) ? "person" : sign;
        Map<Long, Map<String, Object>> data = new HashMap<>();
        for (Map<String, Object> row : Rows.maps("hrpi_perserlen", sign + ",comserviceyear,workyear,socialworkage",
                new QFilter(sign, "in", params.get("signList")), new QFilter("iscurrentdata", "=", "1"))) {
            data.put(Store.toId(row.get(sign)), row);
        }
        return Rows.response(true, data);
    }

    /** The hrpi_employee row, or an empty map. */
    public Map<String, Object> getEmployee(Long employeeId) {
        return Rows.one("hrpi_employee", new QFilter("id", "=", employeeId));
    }

    public List<Map<String, Object>> listEmployees(List<Long> employeeIds) {
        return Rows.maps("hrpi_employee", "", new QFilter("id", "in", employeeIds));
    }

    /** {success, data}: data lists the employees' current job relations (hrpi_empjobrel). */
    public Map<String, Object> listEmpJobRel(List<Long> employeeIds) {
        return Rows.response(true, Rows.maps("hrpi_empjobrel", "", new QFilter("employee", "in", employeeIds),
                new QFilter("iscurrentversion", "=", "1"), new QFilter("datastatus", "=", "1")));
    }

    /** The employees' rows of the attached entity that pass the filter. */
    public List<Map<String, Object>> listBatchEmployeeAttachs(List<Long> employeeIds, QFilter filter,
                                                               String attachEntity) {
        return Rows.maps(attachEntity, "", new QFilter("employee", "in", employeeIds), filter);
    }
}
