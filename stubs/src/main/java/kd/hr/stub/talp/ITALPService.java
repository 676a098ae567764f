/*
 * A small replacement of the suite's app talp: its talent service, answering from the store's
 * talp_talentrecommend rows.
 */
package kd.hr.stub.talp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ITALPService {

    /** The selected fields of each recommendation, keyed by its id; unknown ids are absent. */
    public Map<Long, Map<String, Object>> queryRecommendInfoByIds(String selectField, List<Long> recommendIds) {
        DynamicObject[] rows = new HRBaseServiceHelper("talp_talentrecommend").queryOriginalArray("id," + selectField,
                new QFilter[]{new QFilter("id", "in", recommendIds)});
        Map<Long, Map<String, Object>> result = new HashMap<>();
        for (DynamicObject row : rows) {
            Map<String, Object> info = new HashMap<>();
            for (String name : Store.selectNames(selectField)) {
                info.put(name, row.get(name));
            }
            result.put(row.getLong("id"), info);
        }
        return result;
    }
}
