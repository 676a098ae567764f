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
     * {adminOrgId, hrBuId} of each org's first strategy for one of that org's business types. The
     * business object is not used.
     */
    public List<Map<String, Long>> getHrBuByBusinessType(Map<Long, Set<Long>> orgId2BusinessType,
                                                         Long businessObjectId) {
        List<Map<String, Long>> result = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> org : orgId2BusinessType.entrySet()) {
            for (DynamicObject row : Store.load(STRATEGY, new QFilter[]{new QFilter("adminorg", "=", org.getKey()),
                    new QFilter("businesstype", "in", org.getValue())}, null, 1)) {
                Map<String, Long> hrbu = new HashMap<>(2);
                hrbu.put("adminOrgId", org.getKey());
                hrbu.put("hrBuId", row.getLong("hrbu.id"));
                result.add(hrbu);
            }
        }
        return result;
    }
}
