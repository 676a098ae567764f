/*
 * Stand-in of the smart-search engine: the search scenes. A scene is a row of smartsearch_scene
 * that the host puts into the store: "searchentity" and "appnumber" (the entity and app it serves),
 * "sceneversion", "searchobj" (the id of its smartsearch_object row) and "scenejson" (the JSON of
 * its SearchSceneBo). The row's id, version and search object are the scene's id, version and
 * search object id. Each query answers a new scene object.
 */
package kd.hr.hbp.business.service.smartsearch;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Permissions;
import kd.bos.stub.Store;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.model.smartsearch.scene.SearchFieldBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;

public final class SearchSceneService {

    static final String ENTITY = "smartsearch_scene";

    private SearchSceneService() {
    }

    /** The first scene, by id, of the entity and app. */
    public static HrApiResponse<SearchSceneBo> querySearchScene(String searchEntityNumber, String appNumber) {
        List<DynamicObject> rows = Store.load(ENTITY, new QFilter[]{new QFilter("searchentity", "=", searchEntityNumber),
                new QFilter("appnumber", "=", appNumber)}, "id", 1);
        return rows.isEmpty() ? HrApiResponse.fail("no search scene of entity " + searchEntityNumber + " in app " + appNumber)
                : HrApiResponse.success(toBo(rows.get(0)));
    }

    public static HrApiResponse<SearchSceneBo> querySearchScene(Long sceneId) {
        DynamicObject row = Store.loadById(ENTITY, sceneId);
        return row == null ? HrApiResponse.fail("no search scene " + sceneId) : HrApiResponse.success(toBo(row));
    }

    /**
     * The current user's permission on the search entity: the user's data rule on it and, unless
     * the user sees all orgs, the field alias in the user's permitted orgs. Null data: no limit.
     */
    public static HrApiResponse<QFilter> getPermQFilters(Long sceneId, String fieldAlias, String searchEntityNumber,
                                                         String appNumber) {
        long userId = RequestContext.get().getCurrUserId();
        QFilter filter = Permissions.dataRule(userId, searchEntityNumber);
        List<Long> orgs = Permissions.orgs(userId);
        if (orgs != null && fieldAlias != null && !fieldAlias.isEmpty()) {
            QFilter orgFilter = new QFilter(fieldAlias, "in", orgs);
            filter = filter == null ? orgFilter : filter.and(orgFilter);
        }
        return HrApiResponse.success(filter);
    }

    /** The label fields of the search object; none when the object is unknown. */
    public static HrApiResponse<List<SearchFieldBo>> queryAllLabelFields(long searchObjId) {
        List<SearchFieldBo> fields = new ArrayList<>();
        SearchObject object = SearchObject.load(searchObjId);
        if (object != null) {
            object.labelFields.forEach((alias, row) -> {
                SearchFieldBo field = new SearchFieldBo();
                field.setFieldAlias(alias);
                field.setDisplayName(row.getString("displayname"));
                field.setLabelField(true);
                fields.add(field);
            });
        }
        return HrApiResponse.success(fields);
    }

    /** The scene row of a version, or null. */
    static DynamicObject sceneByVersion(long sceneVersion) {
        List<DynamicObject> rows = Store.load(ENTITY, new QFilter[]{new QFilter("sceneversion", "=", sceneVersion)}, "id", 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static SearchSceneBo toBo(DynamicObject row) {
        String json = row.getString("scenejson");
        SearchSceneBo scene = json == null || json.trim().isEmpty() ? new SearchSceneBo()
                : JSON.parseObject(json, SearchSceneBo.class);
        scene.setSceneId(row.getLong("id"));
        scene.setSceneVersion(row.getLong("sceneversion"));
        scene.setSearchObjId(row.getLong("searchobj"));
        return scene;
    }
}
