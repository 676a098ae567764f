/*
 * A small replacement of the suite's app haos: its batch admin-org query service. The org tree is
 * made of the store's haos_adminorghrf7 rows and their parentorg.
 */
package kd.hr.stub.haos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.stub.Rows;

public class IHAOSBatchAdminOrgInfoQueryService {

    /** {orgId} of every org below these orgs, level by level. The date and the options are not used. */
    public List<Map<String, Object>> querySubOrgToList(List<Long> orgIds, Date date, Object options) {
        List<Map<String, Object>> result = new ArrayList<>();
        Set<Long> seen = new HashSet<>(orgIds);
        List<Long> parents = new ArrayList<>(orgIds);
        while (!parents.isEmpty()) {
            List<Long> children = new ArrayList<>();
            for (Map<String, Object> row : Rows.maps("haos_adminorghrf7", "id",
                    new QFilter("parentorg", "in", parents))) {
                long orgId = Store.toId(row.get("id"));
                if (seen.add(orgId)) {
                    children.add(orgId);
                    result.add(Collections.singletonMap("orgId", orgId));
                }
            }
            parents = children;
        }
        return result;
    }
}
