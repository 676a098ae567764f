/*
 * A small replacement of the suite's app hrpi: its charge-person service. An org's charge persons
 * are rows of "hrpi_chargeperson" (see IHRPIEmpSupRelService): adminorg, employee, ismaincharge,
 * and startdate/enddate (a missing date leaves that side open).
 */
package kd.hr.stub.hrpi;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.hr.stub.Rows;

public class IHRPIChargeService {

    /** Each org to its charge persons valid at the date, as their hrpi_chargeperson rows. */
    public Map<Long, List<Map<String, Object>>> queryChargePersonByOrgId(List<Long> orgIds, Date date) {
        return Rows.validByKey("hrpi_chargeperson", "", "adminorg", orgIds, date);
    }
}
