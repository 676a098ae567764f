/*
 * A small replacement of the suite's app hrpi: its service for an employee's department posts
 * (depemp), which are the store's hrpi_empposorgrel rows.
 */
package kd.hr.stub.hrpi;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.hr.stub.Rows;

public class IHRPIDepempService {

    public List<Map<String, Object>> listDataEmpOrgrels(List<Long> depempIds) {
        return Rows.maps("hrpi_empposorgrel", "", new QFilter("id", "in", depempIds));
    }
}
