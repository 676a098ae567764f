/*
 * Stand-in of the smart-search engine: each user's search keywords per scene and search entity,
 * kept as rows of smartsearch_keyword ("user", "scene", "searchentity", "keyword", "searchtime").
 * A search that keeps its keyword records it once, with the time it was last searched; the
 * keywords are answered latest first.
 */
package kd.hr.hbp.business.service.smartsearch;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.hbp.common.api.HrApiResponse;

public final class SearchLogQueryService {

    static final String ENTITY = "smartsearch_keyword";

    private SearchLogQueryService() {
    }

    public static HrApiResponse<List<String>> queryUserTopKeywords(long sceneId, String searchEntityNumber, long userId) {
        return HrApiResponse.success(Store.load(ENTITY, filters(sceneId, searchEntityNumber, userId, null),
                "searchtime desc, id desc", 0).stream().map(row -> row.getString("keyword")).collect(Collectors.toList()));
    }

    public static void removeUserKeywords(Long sceneId, String searchEntityNumber, Long userId, String keyword) {
        delete(filters(sceneId, searchEntityNumber, userId, keyword));
    }

    public static void removeUserKeywords(Long sceneId, String searchEntityNumber, Long userId) {
        delete(filters(sceneId, searchEntityNumber, userId, null));
    }

    static void record(long sceneId, String searchEntityNumber, long userId, String keyword) {
        List<DynamicObject> rows = Store.load(ENTITY, filters(sceneId, searchEntityNumber, userId, keyword), null, 1);
        DynamicObject row = rows.isEmpty() ? new DynamicObject(new DynamicObjectType(ENTITY)) : rows.get(0);
        row.set("user", userId);
        row.set("scene", sceneId);
        row.set("searchentity", searchEntityNumber);
        row.set("keyword", keyword);
        row.set("searchtime", new Date());
        Store.save(row);
    }

    private static void delete(QFilter[] filters) {
        List<Object> ids = new ArrayList<>();
        Store.load(ENTITY, filters, null, 0).forEach(row -> ids.add(row.getPkValue()));
        Store.delete(ENTITY, ids);
    }

    /** Filters on the user, scene and entity, and on the keyword when one is given. */
    private static QFilter[] filters(Long sceneId, String searchEntityNumber, Long userId, String keyword) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("user", "=", userId));
        filters.add(new QFilter("scene", "=", sceneId));
        filters.add(new QFilter("searchentity", "=", searchEntityNumber));
        if (keyword != null) {
            filters.add(new QFilter("keyword", "=", keyword));
        }
        return filters.toArray(new QFilter[0]);
    }
}
