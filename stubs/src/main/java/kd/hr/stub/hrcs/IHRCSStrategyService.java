/*
 * A small replacement of the suite's app hrcs: its HR business unit strategy service, answering
 * from the store's hrcs_hrbustrategy rows (adminorg, businessfield, hrbu).
 */
package kd.hr.stub.hrcs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class IHRCSStrategyService {

    /**
     * The HR business unit of each admin org, one {adminOrgId, hrBuId} map per org that has a
     * strategy row in one of its business fields. The business object does not narrow the answer.
     */
    public List<Map<String, Long>> getHrBuByBusinessType(Map<Long, Set<Long>> orgId2BusinessType, Long businessObjectId) {
        DynamicObject[] rows = new HRBaseServiceHelper("hrcs_hrbustrategy").queryOriginalArray("adminorg,businessfield,hrbu",
                new QFilter[]{new QFilter("adminorg", "in", orgId2BusinessType.keySet())});
        List<Map<String, Long>> result = new ArrayList<>();
        for (DynamicObject row : rows) {
            long adminOrgId = row.getLong("adminorg");
            Set<Long> fields = orgId2BusinessType.get(adminOrgId);
            if (fields != null && fields.contains(row.getLong("businessfield"))) {
                Map<String, Long> map = new HashMap<>(2);
                map.put("adminOrgId", adminOrgId);
                map.put("hrBuId", row.getLong("hrbu"));
                result.add(map);
            }
        }
        return result;
    }
}
