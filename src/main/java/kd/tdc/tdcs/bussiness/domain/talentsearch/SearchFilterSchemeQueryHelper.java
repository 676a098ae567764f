/*
 * Reads a user's filter schemes of a search scene (tdcs_myfilterscheme) in the order they were
 * made, each as a map the caller may change: schemeId, sceneId, sceneName, and
 * schemeSelectedFilter, the stored JSON read back as a list of filter maps.
 */
package kd.tdc.tdcs.bussiness.domain.talentsearch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class SearchFilterSchemeQueryHelper {

    private static final HRBaseServiceHelper FILTER_SCHEME_HELPER = new HRBaseServiceHelper("tdcs_myfilterscheme");

    public static List<Map<String, Object>> getMyFilterSchemes(long sceneId, Long userId) {
        DynamicObject[] schemes = FILTER_SCHEME_HELPER.queryOriginalArray("id,sceneid,scenename,schemeselectedfilter",
                new QFilter[]{new QFilter("sceneid", "=", sceneId), new QFilter("user", "=", userId)}, "id");
        List<Map<String, Object>> schemeList = new ArrayList<>(schemes.length);
        for (DynamicObject scheme : schemes) {
            Map<String, Object> schemeMap = new HashMap<>(8);
            schemeMap.put("schemeId", String.valueOf(scheme.getLong("id")));
            schemeMap.put("sceneId", String.valueOf(scheme.getLong("sceneid")));
            schemeMap.put("sceneName", scheme.getString("scenename"));
            String selectedFilter = scheme.getString("schemeselectedfilter");
            List<Map<String, Object>> selectedFilterList = HRStringUtils.isEmpty(selectedFilter) ? new ArrayList<>()
                    : JSON.parseObject(selectedFilter, new TypeReference<List<Map<String, Object>>>() {
                    });
            schemeMap.put("schemeSelectedFilter", selectedFilterList);
            schemeList.add(schemeMap);
        }
        return schemeList;
    }
}
