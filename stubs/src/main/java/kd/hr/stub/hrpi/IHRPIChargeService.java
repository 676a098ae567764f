/*
 * A small replacement of the suite's app hrpi: its charge-person service. An org's charge persons
 * are rows of "hrpi_chargeperson" (see IHRPIEmpSupRelService): adminorg, employee, ismaincharge,
 * and startdate/enddate (a missing date leaves that side open).
 */
package kd.hr.stub.hrpi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.stub.Rows;

public class IHRPIChargeService {

    /** Each org to its charge persons valid at the date, as their hrpi_chargeperson rows. */
    public Map<Long, List<Map<String, Object>>> queryChargePersonByOrgId(List<Long> orgIds, Date date) {
        Map<Long, List<Map<String, Object>>> result = new HashMap<>();
        for (Map<String, Object> row : Rows.maps("hrpi_chargeperson", "", new QFilter("adminorg", "in", orgIds))) {
            if (Rows.validAt(row.get("startdate"), row.get("enddate"), date)) {
                result.computeIfAbsent(Store.toId(row.get("adminorg")), key -> new ArrayList<>()).add(row);
            }
        }
        return result;
    }
}
