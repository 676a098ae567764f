/*
 * A small replacement of the suite's app hrcs: its strategy service. The HR business units
 * (HRBU) are chosen by the store's "hrcs_strategy" rows: adminorg, businessfield, businesstype,
 * persongroup (empty: any person group) and hrbu.
 */
package kd.hr.stub.hrcs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class IHRCSStrategyService {

    private static final String STRATEGY = "hrcs_strategy";

    /**
     * {hrbu} of the org's strategy in the business field for the person group, else of its strategy
     * for any person group; empty when there is none.
     */
    public Map<String, Object> getHrbuFromManageEmpStrategy(Long orgId, Long personId, Long businessField,
                                                           Long perGroupId) {
        DynamicObject chosen = null;
        for (DynamicObject row : Store.load(STRATEGY, new QFilter[]{new QFilter("adminorg", "=", orgId),
                new QFilter("businessfield", "=", businessField)}, null, 0)) {
            long group = row.getLong("persongroup_id");
            if (perGroupId != null && group == perGroupId || group == 0L && chosen == null) {
                chosen = row;
            }
        }
        return hrbu(chosen);
    }

    /** {hrbu} of the first org's strategy in the business field for one of that org's business types. */
    public Map<String, Object> getHrBuByBusinessType(Map<Long, Set<Long>> orgId2BusinessType, Long businessField,
                                                     Long businessObjectId) {
        for (Map.Entry<Long, Set<Long>> org : orgId2BusinessType.entrySet()) {
            for (DynamicObject row : Store.load(STRATEGY, new QFilter[]{new QFilter("adminorg", "=", org.getKey()),
                    new QFilter("businessfield", "=", businessField),
                    new QFilter("businesstype", "in", org.getValue())}, null, 1)) {
                return hrbu(row);
            }
        }
        return new HashMap<>();
    }

    private static Map<String, Object> hrbu(DynamicObject strategy) {
        Map<String, Object> result = new HashMap<>(2);
        if (strategy != null && strategy.getDynamicObject("hrbu") != null) {
            result.put("hrbu", strategy.getDynamicObject("hrbu"));
        }
        return result;
    }

    /**
     * The HR business unit of each admin org, one {adminOrgId, hrBuId} map per org that has a
     * strategy row in one of its business fields. The business object does not narrow the answer.
     */
    public List<Map<String, Long>> getHrBuByBusinessType(Map<Long, Set<Long>> orgId2BusinessType, Long businessObjectId) {
        DynamicObject[] rows = new HRBaseServiceHelper(STRATEGY).queryOriginalArray("adminorg,businessfield,hrbu",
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
