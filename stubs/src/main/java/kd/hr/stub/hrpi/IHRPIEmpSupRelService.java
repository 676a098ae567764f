/*
 * A small replacement of the suite's app hrpi: its superior-relation service. Superiors come from
 * the store's hrpi_empsuprel rows (see HRPIEmpSupRelServiceHelper); an org's charge persons are
 * rows of "hrpi_chargeperson": adminorg, employee, ismaincharge ("1" for the main one), and
 * startdate/enddate (a missing date leaves that side open).
 */
package kd.hr.stub.hrpi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.stub.Rows;
import kd.sdk.hr.hrpi.business.helper.HRPIEmpSupRelServiceHelper;

public class IHRPIEmpSupRelService {

    /** The orgs' main charge persons at the date: adminorg, employee, employee.name, employee.empnumber. */
    public List<Map<String, Object>> queryMainChargeInfoByOrg(List<Long> orgIds, Date date) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : Rows.maps("hrpi_chargeperson",
                "adminorg,employee,employee.name,employee.empnumber,startdate,enddate",
                new QFilter("adminorg", "in", orgIds), new QFilter("ismaincharge", "=", "1"))) {
            if (Rows.validAt(row.get("startdate"), row.get("enddate"), date)) {
                result.add(row);
            }
        }
        return result;
    }

    /** Each employee (the "employee" of each parameter map) to its superiors valid now. */
    public Map<Long, List<Map<String, Object>>> querySuperiors(List<Map<String, Object>> params) {
        List<Long> employeeIds = new ArrayList<>();
        params.forEach(param -> employeeIds.add(Store.toId(param.get("employee"))));
        return HRPIEmpSupRelServiceHelper.queryDirectSuperior(employeeIds, new Date());
    }

    public Map<Long, List<Map<String, Object>>> queryDirectSuperiorByEmpPosOrgRelId(List<Long> empPosOrgRelIds,
                                                                                   Date date) {
        return HRPIEmpSupRelServiceHelper.querySuperiorByEmpPosOrgRelId(empPosOrgRelIds, date);
    }
}
