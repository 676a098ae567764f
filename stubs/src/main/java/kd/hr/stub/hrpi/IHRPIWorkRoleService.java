/*
 * A small replacement of the suite's app hrpi: its work-role service. A department post (depemp)
 * is a hrpi_empposorgrel row; superiors come from the store's hrpi_empsuprel rows.
 */
package kd.hr.stub.hrpi;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.sdk.hr.hrpi.business.helper.HRPIEmpSupRelServiceHelper;

public class IHRPIWorkRoleService {

    /** Each post's superiors valid now. */
    public Map<Long, List<Map<String, Object>>> getDirectSuperiorByDepempId(List<Long> depempIds) {
        return HRPIEmpSupRelServiceHelper.querySuperiorByEmpPosOrgRelId(depempIds, new Date());
    }
}
