/*
 * Drives the talent search service through a minimal form view that keeps its page cache in a map
 * and records shown forms, messages and client pushes in a list. Tests write config rows with cfg
 * and build a search scene over employees with scene(). They then call search and the follow,
 * filter-scheme, history and talent-file methods, and check the returned page, the stored rows and
 * what the view recorded. All calls in a test share one view, so the scene that scene() caches in
 * it is there for each later search.
 */
package kd.tdc.tdcs.bussiness.application.service;

import static kd.tdc.tdcs.TestData.USER_ID;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.Permissions;
import kd.bos.stub.Store;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;
import kd.tdc.tdcs.TestData;
import kd.tdc.tdcs.bussiness.application.external.ExtSearchService;
import kd.tdc.tdcs.common.bo.talentsearch.FilterConditionVo;
import kd.tdc.tdcs.common.bo.talentsearch.FilterOptionVo;
import kd.tdc.tdcs.common.bo.talentsearch.SearchPage;
import kd.tdc.tdcs.common.bo.talentsearch.SearchRangeVo;
import kd.tdc.tdcs.common.bo.talentsearch.SearchResultTableHead;
import kd.tdc.tdcs.common.bo.talentsearch.SearchResultVO;
import kd.tdc.tdcs.common.bo.talentsearch.SearchSceneVo;

public class TalentSearchApplicationServiceTest {

    /**
     * Scene definition parsed by the service and the tests. It has four result fields, with
     * talentlabel marked as a label field, and four filters of the ENUM, BASE_DATA, NUMBER and
     * STRING types spread over groups 10 and 20. It also has a custom age rule keyed young and one
     * fuzzy search range on name. The tests expect group 10 first even though its filter is listed
     * second.
     */
    private static final String SCENE = """
            {"sceneName":"人才搜索","defCategory":"ALL","defSearchKeyLogic":"AND","filterGrpEnable":true,
             "searchFieldList":[{"fieldAlias":"name","displayName":"姓名","displayView":true},
              {"fieldAlias":"empnumber","displayName":"工号","displayView":true},
              {"fieldAlias":"position","displayName":"岗位","displayView":true},
              {"fieldAlias":"talentlabel","displayName":"人才标签","displayView":true,"labelField":true}],
             "searchFilterList":[
              {"displayName":"性别","filterFieldType":"ENUM","fieldAlias":"gender","primaryKey":1,
               "filterGroupBo":{"primaryKey":20,"name":"基本","index":2},"partFilterValMap":{"0":"无","1":"男"}},
              {"displayName":"部门","filterFieldType":"BASE_DATA","fieldAlias":"adminorg.name","primaryKey":2,
               "realEntityNumber":"haos_adminorghr","filterGroupBo":{"primaryKey":10,"name":"任职","index":1}},
              {"displayName":"年龄","filterFieldType":"NUMBER","fieldAlias":"age","primaryKey":3,
               "filterGroupBo":{"primaryKey":20,"name":"基本","index":2},
               "searchCustomFilterList":[{"key":"young","name":"30岁以下","filterRule":"< 30"}]},
              {"displayName":"姓名","filterFieldType":"STRING","fieldAlias":"name","primaryKey":4,
               "filterGroupBo":{"primaryKey":20,"name":"基本","index":2},"partFilterValMap":{"a":"A"}}],
             "searchRangeList":[{"displayName":"按姓名","searchTargetType":"FIELD","primaryKey":5,
              "searchRangFieldList":[{"rangeNumber":"name","searchMode":"FUZZY"}]}]}""";

    private final TalentSearchApplicationService service = new TalentSearchApplicationService();
    /**
     * One view shared by all calls in a test, so cached scene data and the shown list carry over
     * from call to call.
     */
    private final View view = new View();
    /**
     * Ids filled in by scene(); tests that skip it leave them at 0.
     */
    private long sceneId;
    private long objectId;
    private long org;
    private long java;
    private long e1;
    private long e2;

    @BeforeEach
    void setUp() {
        // Empties the store, config rows included, so each test sets its own switches with cfg.
        TestData.reset();
    }

    /** A search object over employees with a label field, a scene, three employees (the third not in service). */
    private void scene() {
        // Label with two values. Only the first, Java, is given to an employee; Jakarta exists
        // alongside it for the suggestion test.
        DynamicObject label = BusinessDataServiceHelper.newDynamicObject("hrcs_label");
        label.getDynamicObjectCollection("entryentitylabelvalue").addNew().set("labelvalue", "Java");
        label.getDynamicObjectCollection("entryentitylabelvalue").addNew().set("labelvalue", "Jakarta");
        new HRBaseServiceHelper("hrcs_label").save(label);
        // Id of the Java value, stored on e1 as text and used as the label filter id.
        java = label.getDynamicObjectCollection("entryentitylabelvalue").get(0).getLong("id");
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject("smartsearch_object");
        object.set("entity", "hrpi_employee");
        // Joins employee relation rows by their employee field, which lets searches filter on
        // their laborrelstatus.
        DynamicObject nest = object.getDynamicObjectCollection("nestentry").addNew();
        nest.set("entity", "hrpi_empentrel");
        nest.set("joinprop", "employee");
        DynamicObject labelField = object.getDynamicObjectCollection("labelentry").addNew();
        labelField.set("fieldalias", "talentlabel");
        labelField.set("displayname", "人才标签");
        labelField.set("label", label);
        new HRBaseServiceHelper("smartsearch_object").save(object);
        objectId = object.getLong("id");
        // Scene row at version 7, the version that event() puts into every search request.
        sceneId = row("smartsearch_scene", "searchentity", "hrpi_employee", "appnumber", "tdcs", "sceneversion", 7L,
                "searchobj", object.getPkValue(), "scenejson", SCENE).getLong("id");
        org = row("haos_adminorghr", "name", "研发部").getLong("id");
        DynamicObject orgRow = TestData.load("haos_adminorghr", org);
        // e1 meets each filter in eachFilterTypeBecomesItsQFilter: label Java, gender 0, age 28,
        // birthday on the range day, and a name containing the searched fragment.
        e1 = row("hrpi_employee", "name", "张三", "empnumber", "001", "position", "工程师", "age", 28, "gender", "0",
                "birthday", "1995-05-05", "adminorg", orgRow, "talentlabel", String.valueOf(java)).getLong("id");
        e2 = row("hrpi_employee", "name", "张四", "empnumber", "002", "age", 35, "gender", "1", "adminorg", orgRow).getLong("id");
        long e3 = row("hrpi_employee", "name", "张五", "empnumber", "003", "adminorg", orgRow).getLong("id");
        // Only e3's relation has 1030, and each search shown adds a laborrelstatus 1020 filter, so
        // e3 never appears in results.
        row("hrpi_empentrel", "employee", e1, "laborrelstatus", 1020L);
        row("hrpi_empentrel", "employee", e2, "laborrelstatus", 1020L);
        row("hrpi_empentrel", "employee", e3, "laborrelstatus", 1030L);
        // Stores the scene built for this view in its page cache as JSON under searchSceneBo, so
        // the view holds it before any search runs.
        view.cache.put("searchSceneBo", JSON.toJSONString(service.querySearchScene(view,
                ExtSearchService.querySearchScene("hrpi_employee", "tdcs")).get("data")));
    }

    /**
     * Config switch stored as a tdcs_cfgparam row; the service looks these up by number.
     */
    private static void cfg(String number, String value) {
        row("tdcs_cfgparam", "number", number, "value", value);
    }

    /**
     * Client event as the form sends it. The keyword and filters are spliced into the JSON text as
     * they are, so they must stay valid inside it. Scene version 7 matches the row that scene()
     * stores.
     */
    private static Map<String, Object> event(boolean isAll, String keyword, String filters) {
        return JSON.parseObject("{\"isAll\":" + isAll + ",\"qFilters\":" + filters + ",\"searchParam\":{\"searchContent\":\""
                + keyword + "\",\"sceneVersion\":\"7\",\"category\":\"all\",\"searchKeyLogic\":\"and\"}}");
    }

    /**
     * Asks for the first page with up to ten rows.
     */
    private SearchPage<SearchResultVO> search(Map<String, Object> event) {
        SearchPage<SearchResultVO> page = new SearchPage<>();
        page.setPageindex(1);
        page.setPagerows(10);
        return service.search(page, event, view);
    }

    @Test
    void searchPageShowsFiltersGroupsRangesAndSwitches() {
        // Three switches this test reads back: talent pool shown, home type, and expanded filters.
        cfg("talentsearch_enable_talentpool", "1");
        cfg("talentsearch_home_type", "1");
        cfg("tdcs_talentsearch_expandfilter", "2");
        scene();
        // The expand-filter code 2 matches the config. The assertions below expect isExpandFilter
        // to be true and no EXPANDFILTERCODE left in the cache.
        service.setPageCacheExpandFilter(view, "2");
        HrApiResponse<SearchSceneBo> response = ExtSearchService.querySearchScene("hrpi_employee", "tdcs");
        Map<String, Object> data = service.querySearchScene(view, response);

        assertEquals("200", data.get("code"));
        assertEquals(Boolean.TRUE, data.get("hasTalentpool"));
        assertEquals(Boolean.FALSE, data.get("hasAttention"));
        assertEquals(Boolean.TRUE, data.get("isExpandFilter"));
        assertNull(view.cache.get("EXPANDFILTERCODE"));
        SearchSceneVo vo = (SearchSceneVo) data.get("data");
        // Maps each filter number to the ids of its options, in order.
        Map<String, List<String>> options = vo.getFilterCondition().stream().collect(Collectors.toMap(FilterConditionVo::getNumber,
                f -> f.getFilterOption().stream().map(FilterOptionVo::getId).collect(Collectors.toList())));
        // The option ids mix the scene's own keys (gender's 0 and 1, age's custom young) with ids
        // the service adds; name's partial value a does not appear.
        assertEquals(Arrays.asList("0", "1", "idiszero"), options.get("gender"));
        assertEquals(Arrays.asList("0", "young", "-1"), options.get("age"));
        assertEquals(Collections.singletonList("0"), options.get("name"));
        // Filters are grouped by filter group, with group 10 first although its filter is listed
        // second, and scene order is kept inside a group.
        assertEquals(Arrays.asList("10:adminorg.name", "20:gender", "20:age", "20:name"), vo.getGroupFilterCondition().stream()
                .flatMap(g -> g.getFilterConditionList().stream().map(f -> g.getGroupId() + ":" + f.getNumber())).collect(Collectors.toList()));
        // Range 5 is the scene's own; range 1 comes first and is not in the scene.
        assertEquals(Arrays.asList("1", "5"), vo.getSearchRange().stream().map(SearchRangeVo::getPrimaryKey).collect(Collectors.toList()));
        // No cfg row or scene entry supplies this quick-search text.
        assertEquals(Collections.singletonList("有人工智能相关经验"), vo.getQuickSearchTextList());
        Map<String, Object> home = service.querySearchSceneHome(response, "home");
        assertEquals(Boolean.TRUE, home.get("homeType"));
        assertEquals("home", home.get("eventKey"));
        // A failed scene response yields an empty map rather than an exception.
        assertTrue(service.querySearchSceneHome(HrApiResponse.fail("x"), "home").isEmpty());
    }

    @Test
    void searchBuildsTableAndCardsOverAllAndFollowed() {
        // Turns on attention, makes name a hyperlink, sets card property position with its icon
        // and a default icon, and switches the search-line column off.
        cfg("talentsearch_enable_attention", "1");
        cfg("talentsearch_hyperlinkproperties", "name");
        cfg("talentsearch_cardprops", "position=icon-pos");
        cfg("search_default_field_icon", "icon-def");
        cfg("talentsearch_show_searchline", "0");
        scene();
        // The test user follows e1 only.
        row("tdcs_myattention", "user", USER_ID, "employeeid", e1);

        // Keyword 张 plus the one org: e1 and e2 match, and e3 is left out by the laborrelstatus
        // filter, giving 2.
        SearchPage<SearchResultVO> page = search(event(true, "张",
                "[{\"filedType\":\"base_data\",\"type\":\"1\",\"number\":\"adminorg.name\",\"selected\":[{\"id\":\"" + org + "\"}]}]"));

        assertEquals(2L, page.getDatacount());
        // Of the two hits, only e1 is followed.
        assertEquals(1L, page.getMyattiondatacount());
        assertEquals("研发部", page.getIdNameMapping().get(String.valueOf(org)));
        SearchResultVO result = page.getSmartSearchResp();
        // The label column is coded label, not talentlabel, and the search column comes before
        // position.
        assertEquals(Arrays.asList("name", "empnumber", "label", "search", "position"),
                result.getTableHead().stream().map(SearchResultTableHead::getCode).collect(Collectors.toList()));
        SearchResultTableHead name = result.getTableHead().get(0);
        assertTrue(name.isHyperlink() && name.isLock());
        List<Map<String, Object>> rows = result.getValueList();
        // isAttention is 1 for the followed e1 and 2 for e2.
        assertEquals(Arrays.asList("1", "2"), rows.stream().map(r -> r.get("isAttention")).collect(Collectors.toList()));
        assertEquals("张三", rows.get(0).get("name"));
        // The stored label id text resolves to its label value.
        assertEquals(Collections.singleton("Java"), rows.get(0).get("label"));
        // The search column shows the field's display name, then the value with the keyword
        // fragment wrapped in a highlight span.
        assertEquals(Collections.singletonList("姓名-<span class='highLight' style='color: red'>张</span>三"), rows.get(0).get("search"));
        assertTrue(String.valueOf(rows.get(0).get("customline")).contains("人才池："));
        Map<String, Object> card = result.getCardList().get(0);
        assertEquals("001", card.get("empnumber"));
        // Card details list the configured card properties: position with its scene display name
        // and the icon taken from talentsearch_cardprops.
        assertEquals(Collections.singletonList(Map.of("code", "position", "val", "工程师", "desc", "岗位", "icon", "icon-pos")),
                card.get("detailList"));
        // With talentsearch_show_searchline at 0, dealShowTable drops the search column from the
        // head.
        service.dealShowTable(page);
        assertFalse(result.getTableHead().stream().anyMatch(h -> "search".equals(h.getCode())));

        // isAll false with no keyword limits the search to followed employees, so only e1 comes
        // back.
        SearchPage<SearchResultVO> followed = search(event(false, "", "[]"));
        assertEquals(Collections.singletonList("张三"), followed.getSmartSearchResp().getValueList().stream()
                .map(r -> r.get("name")).collect(Collectors.toList()));
    }

    @Test
    void eachFilterTypeBecomesItsQFilter() {
        scene();
        // One filter of each client type: type 1 selects ids, 2 picks a custom rule, 3 gives a
        // small/large range, and 4 gives free text.
        String filters = "[{\"filedType\":\"base_data\",\"type\":\"1\",\"number\":\"adminorg.name\",\"selected\":[{\"id\":\"" + org + "\"}]},"
                + "{\"filedType\":\"label\",\"type\":\"1\",\"number\":\"talentlabel\",\"selected\":[{\"id\":\"" + java + "\"}]},"
                + "{\"filedType\":\"enum\",\"type\":\"1\",\"number\":\"gender\",\"selected\":[{\"id\":\"idiszero\"}]},"
                + "{\"filedType\":\"number\",\"type\":\"2\",\"number\":\"age\",\"selected\":[{\"id\":\"young\",\"filterRule\":\"< 30\"}]},"
                + "{\"filedType\":\"number\",\"type\":\"3\",\"number\":\"age\",\"selected\":[{\"small\":\"20\",\"large\":\"30\"}]},"
                + "{\"filedType\":\"datetime\",\"type\":\"3\",\"number\":\"birthday\",\"selected\":[{\"small\":\"1995-05-05\",\"large\":\"1995-05-05\"}]},"
                + "{\"filedType\":\"string\",\"type\":\"4\",\"number\":\"name\",\"selected\":[{\"value\":\"三\"}]}]";

        SearchPage<SearchResultVO> page = search(event(true, "", filters));

        // Expected QFilters come in request order, with the laborrelstatus 1020 filter appended
        // last. Base data filters by id rather than name, enum idiszero becomes 0, and the custom
        // rule keeps its key as age$young. A datetime range spans from the start of the small day
        // to 23:59:59 of the large day. Date values are formatted here so they can be compared as
        // text.
        assertEquals(Arrays.asList("(adminorg.id in [" + org + "])", "(talentlabel in [" + java + "])", "(gender in [0])",
                "(age$young = < 30)", "(age >= 20)", "(age <= 30)", "birthday >= 1995-05-05 00:00:00", "birthday <= 1995-05-05 23:59:59",
                "(name like %三%)", "(hrpi_empentrel.laborrelstatus.id = 1020)"), Arrays.stream(page.getqFilters())
                .map(f -> f.getValue() instanceof java.util.Date ? f.getProperty() + " " + f.getCP() + " "
                        + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(f.getValue()) : f.toString())
                .collect(Collectors.toList()));
        // Only e1 passes all of the filters.
        assertEquals(1L, page.getDatacount());
        assertEquals("张三", page.getSmartSearchResp().getValueList().get(0).get("name"));
    }

    @Test
    void changedCustomRuleAndFailedSearchBecomeModuleErrors() {
        scene();
        // The request's young rule is < 25 while the scene's is < 30, so the search refuses the
        // changed condition.
        KDBizException changed = assertThrows(KDBizException.class, () -> search(event(true, "",
                "[{\"filedType\":\"number\",\"type\":\"2\",\"number\":\"age\",\"selected\":[{\"id\":\"young\",\"filterRule\":\"< 25\"}]}]")));
        assertTrue(changed.getMessage().startsWith("当前过滤方案的条件已发生变更"));
        // No scene exists at version 8, which the next line sets.
        Map<String, Object> unknown = event(true, "张", "[]");
        ((Map<String, Object>) unknown.get("searchParam")).put("sceneVersion", "8");
        KDBizException failed = assertThrows(KDBizException.class, () -> search(unknown));
        assertEquals("no search scene of version 8", failed.getMessage());
        cfg("talentsearch_enable_attention", "1");
        // With attention on, the same failure surfaces with the same message.
        assertEquals("no search scene of version 8", assertThrows(KDBizException.class, () -> search(unknown)).getMessage());
    }

    @Test
    void appNumberOfOneFormDoesNotReachTheNextCallOnTheThread() {
        // The number a service reports when its form passed no appNum.
        String published = service.getAppNumber();
        View other = new View();
        other.getFormShowParameter().setCustomParam("appNum", "tlmg");
        TalentSearchApplicationService otherService = new TalentSearchApplicationService();
        otherService.setView(other);
        // otherService's own view carries appNum tlmg, so it reports tlmg.
        otherService.getAppNumFromParam(other);
        assertEquals("tlmg", otherService.getAppNumber());
        // service's view has no appNum, so it keeps the default.
        service.setView(view);
        assertEquals(published, service.getAppNumber());

        // Reading other's param through service changes neither service nor a new instance on the
        // same thread.
        service.getAppNumFromParam(other);
        assertEquals(published, new TalentSearchApplicationService().getAppNumber());
        assertEquals(published, service.getAppNumber());
    }

    @Test
    void followAndUnfollow() {
        // Plugin bound to the view, so forms and messages opened through it land in view.shown.
        Plugin plugin = new Plugin();
        plugin.setView(view);
        // Without the reason switch, following saves rows at once, in the given order, and shows a
        // success message.
        service.attentionByEmpIds(plugin, Arrays.asList(11L, 12L), "attention");
        assertEquals(Arrays.asList(11L, 12L), Arrays.stream(service.getAttentionByUserId(USER_ID))
                .map(a -> a.getLong("employeeid.id")).collect(Collectors.toList()));
        assertEquals("已关注成功。", view.shown.get(0));
        // Unfollowing 11 removes its row while 12 stays.
        service.cancelAttentionOpera(Collections.singletonList(11L));
        assertNull(service.getAttention(11L));
        assertEquals(12L, service.getAttention(Collections.singletonList(12L))[0].getLong("employeeid.id"));
        // An empty id list is rejected with a missing-parameter message.
        KDBizException missing = assertThrows(KDBizException.class, () -> service.cancelAttentionOpera(new ArrayList<>()));
        assertEquals("缺失参数", missing.getMessage());

        // With needattentionreason at 1, following opens the attention bill form to ask for a
        // reason instead. It passes the ids and a close callback carrying the action id. No row is
        // saved, so the count stays at 1.
        cfg("needattentionreason", "1");
        service.attentionByEmpIds(plugin, Collections.singletonList(13L), "attention");
        BillShowParameter reason = (BillShowParameter) view.shown.get(1);
        assertEquals("tdcs_myattention", reason.getFormId());
        assertEquals(Collections.singletonList(13L), reason.getCustomParam("customEmployeeIds"));
        assertEquals("attention", reason.getCloseCallBack().getActionId());
        assertEquals(1, service.getAttentionByUserId(USER_ID).length);
    }

    @Test
    void tableFollowRerunsSearchAndPushesPage() {
        cfg("talentsearch_enable_attention", "1");
        scene();
        Plugin plugin = new Plugin();
        plugin.setView(view);
        Map<String, Object> event = event(true, "张", "[]");
        // Follows e2 from the table; the page fields let the service rerun the same search.
        event.put("employeeids", Collections.singletonList(String.valueOf(e2)));
        event.put("pageindex", 1);
        event.put("pagerows", 10);

        service.tableAttentionByEmpIds(plugin, JSON.toJSONString(event), "refresh");

        // The push arrives through setEntryProperty, which the view records in shown.
        Map<String, Object> pushed = (Map<String, Object>) view.shown.get(0);
        assertEquals(Collections.singletonList(String.valueOf(e2)), pushed.get("employeeList"));
        SearchPage<SearchResultVO> page = (SearchPage<SearchResultVO>) pushed.get("data");
        // Row order is unchanged, e1 then e2, but now e2 is followed (1) and e1 is not (2).
        assertEquals(Arrays.asList("2", "1"), page.getSmartSearchResp().getValueList().stream()
                .map(r -> r.get("isAttention")).collect(Collectors.toList()));
        // Cancelling from the table removes the follow and ends with a notification.
        service.tableCancelAttention(view, JSON.toJSONString(event), "refresh");
        assertEquals(0, service.getAttentionByUserId(USER_ID).length);
        assertEquals("已取消关注。", view.shown.get(view.shown.size() - 1));
    }

    @Test
    void filterSchemesPerUserAndSceneInGroups() {
        // A null id creates a scheme; passing that id back updates the same row and returns its
        // id.
        Long id = service.saveScheme(null, 1L, "人才搜索", "[{\"number\":\"age\"}]");
        assertEquals(id, service.saveScheme(id, 1L, "人才搜索", "[{\"number\":\"age\"},{\"number\":\"adminorg.name\"}]"));
        // An id of 0 also creates a new scheme, here for scene 2.
        Long other = service.saveScheme(0L, 2L, "其他", "[{\"number\":\"x\"}]");
        // A scheme of another user on scene 1, which the current user's list must leave out.
        row("tdcs_myfilterscheme", "user", 99L, "sceneid", 1L, "schemeselectedfilter", "[]");
        List<Map<String, Object>> schemes = service.getMyFilterSchemes(1L);
        assertEquals(1, schemes.size());

        SearchSceneBo scene = JSON.parseObject(SCENE, SearchSceneBo.class);
        // Spreads each scheme's selected filters over the scene's filter groups, putting group 10
        // before 20 although age was saved first.
        service.categoryMyGroupFilterSchemes(scene, schemes);
        List<Map<String, Object>> groups = (List<Map<String, Object>>) schemes.get(0).get("schemeGroupSelectedFilter");
        assertEquals(Arrays.asList("任职:adminorg.name", "基本:age"), groups.stream().map(g -> g.get("groupName") + ":"
                + ((List<Map<String, Object>>) g.get("filterConditionList")).get(0).get("number")).collect(Collectors.toList()));
        service.deleteFilterScheme(id);
        assertTrue(service.getMyFilterSchemes(1L).isEmpty());
        assertEquals(1, service.getMyFilterSchemes(2L).size());
        // schemeId comes back as a String.
        assertEquals(other, Long.valueOf((String) service.getMyFilterSchemes(2L).get(0).get("schemeId")));
    }

    @Test
    void searchHistoryAndLabelSuggestions() {
        // Shows two history records and one association suggestion.
        cfg("search_his_record_size", "2");
        cfg("search_association_size", "1");
        scene();
        Arrays.asList("张", "三", "四").forEach(keyword -> search(event(true, keyword, "[]")));
        // History is listed newest first and cut to two.
        assertEquals(Arrays.asList("四", "三"), history());
        ExtSearchService.deleteHisRecord(sceneId, "hrpi_employee", "四");
        // After deleting 四 the older 张 shows again, so it was still stored and only the display
        // was cut to two.
        assertEquals(Arrays.asList("三", "张"), history());
        ExtSearchService.clearHisRecords(sceneId, "hrpi_employee");
        assertEquals(Collections.emptyList(), history());

        // Label suggestions for JA over the talentlabel field; only Java is returned, one
        // suggestion as search_association_size allows.
        List<Map<String, Object>> suggestions = service.buildAnnotationData(ExtSearchService.searchAnnotation(service.buildLabelValCompParam(
                JSON.parseObject("{\"searchObjId\":\"" + objectId + "\",\"associationText\":\"JA\",\"searchTargetType\":\"label\","
                        + "\"searchRangFieldList\":[{\"rangeNumber\":\"talentlabel\",\"searchMode\":\"fuzzy\"}]}"))));
        assertEquals(Collections.singletonList(Map.of("associationText", "Java", "associationId", String.valueOf(java),
                "labelFilterProp", "talentlabel", "fieldAlias", "talentlabel")), suggestions);
        // Merging the suggestion's fields into searchParam finds the one employee labelled Java.
        Map<String, Object> event = event(true, "", "[]");
        ((Map<String, Object>) event.get("searchParam")).putAll(suggestions.get(0));
        assertEquals(1L, search(event).getDatacount());
    }

    private List<Object> history() {
        // Text of each history record, in the order the service returns them.
        return service.buildHisRecordData(ExtSearchService.getHisRecords(sceneId, "hrpi_employee")).stream()
                .map(r -> r.get("hisRecordText")).collect(Collectors.toList());
    }

    @Test
    void talentFormsFromAHitForSuperUserAndOrgUser() {
        // Employee whose assignment key 501 links it to the assignment and position rows below.
        long emp = row("hrpi_employee", "name", "张三", "assignment", 501L).getLong("id");
        DynamicObject assignment = row("hrpi_assignment", "isprimary", "1", "assignmentstatus", "1", "isdeleted", "0");
        DynamicObject empPos = row("hrpi_empposorgrel", "isprimary", true, "iscurrentdata", true, "isdeleted", false, "assignment", 501L);
        // Three talent files: the primary one at org 100000 with current assignment and position
        // rows, an ended one at org 200000, and another active one at org 200000.
        long primary = row("tdcs_talentfile", "employee", emp, "org", 100000L, "datastatus", "1", "assignment", assignment,
                "empposrel", empPos).getLong("id");
        long ended = row("tdcs_talentfile", "employee", emp, "org", 200000L, "datastatus", "0", "enddate", TestData.day(-9)).getLong("id");
        long other = row("tdcs_talentfile", "employee", emp, "org", 200000L, "datastatus", "1").getLong("id");

        // No new-form permission has been granted yet.
        assertFalse(service.hasNewEntryPoolPerm());
        Permissions.grant(USER_ID, "talp_entryexitpoolbase", "new");
        Permissions.grant(USER_ID, "talp_talentrecommend", "new");
        assertTrue(service.hasNewEntryPoolPerm() && service.hasNewRecommendPerm());
        service.showTalentPoolForm(view, Collections.singletonList(emp));
        service.showTalpTalentrecommend(view, Collections.singletonList(emp));
        // Both forms open for the primary talent file.
        assertEquals(Arrays.asList("talp_entryexitpoolbase:" + primary, "talp_talentrecommend:" + primary), view.shown.stream()
                .map(f -> ((FormShowParameter) f).getFormId() + ":" + ((FormShowParameter) f).getCustomParam("talentfile")).collect(Collectors.toList()));
        assertEquals(0L, service.queryTalentFile(200000L, emp));
        FormShowParameter portrait = (FormShowParameter) service.getTalentPortraitForm(emp).getData();
        assertEquals("TALA_1010_S", portrait.getCustomParam("sceneNumber"));
        HRMServiceResult file = service.getTalentForm(primary);
        assertEquals("search", ((FormShowParameter) file.getData()).getCustomParam("source"));

        // Opening a talent file needs both the permission and an org covering one of the files;
        // either one alone gives false.
        assertFalse(service.hasOpenTalentFilePerm(emp));
        Permissions.grant(USER_ID, "tlmg_talentfile", "47150e89000000ac");
        assertFalse(service.hasOpenTalentFilePerm(emp));
        Permissions.setOrgs(USER_ID, Collections.singletonList(200000L));
        assertTrue(service.hasOpenTalentFilePerm(emp));
        // With org 200000 permitted, the active file there is picked.
        assertEquals(other, service.getTalentFileIdByEmployeeId(emp));
        Permissions.setDataRule(USER_ID, "tlmg_talentfile", new QFilter("datastatus", "=", "0"));
        // A data rule on datastatus 0 switches the pick to the ended file.
        assertEquals(ended, service.getTalentFileIdByEmployeeId(emp));
        Permissions.setSuperUser(USER_ID);
        // A super user sees all three files and gets the primary one.
        assertEquals(3, service.getTalentFileDynamicArray(emp, true).length);
        assertEquals(primary, service.getTalentFileIdByEmployeeId(emp));
    }

    @Test
    void operationLogOfTheForm() {
        // Logs against the view's form id; the assertion checks the form, the key, both names and
        // the current user in the stored row.
        TalentSearchLogApplicationService.recordOpLogWithNoOp(view, "attention", new MultiLangEnumBridge("关注", "k0", "tdc-tdcs-business"),
                new MultiLangEnumBridge("关注了人员", "k1", "tdc-tdcs-business"));
        DynamicObject log = Store.load("bos_operationlog", null, null, 0).get(0);
        assertEquals(Arrays.asList("tdcs_talentsearch", "attention", "关注", "关注了人员", USER_ID), Arrays.asList(log.getString("bizobj"),
                log.getString("opkey"), log.getString("opname"), log.getString("opdescription"), log.getLong("user")));
    }

    /** The talent search form as the host gives it: its page cache, shown forms, messages and pushes to the client. */
    public static class View implements IFormView, IPageCache, IClientViewProxy {

        /**
         * Page cache contents, read and written through get, put and remove.
         */
        public final Map<String, String> cache = new HashMap<>();
        /**
         * Everything the form showed, in order: forms, notification texts and values pushed with
         * setEntryProperty.
         */
        public final List<Object> shown = new ArrayList<>();
        private final FormShowParameter parameter = new FormShowParameter();

        public View() {
            // Form id that the operation log records as bizobj.
            parameter.setFormId("tdcs_talentsearch");
        }

        public String getPageId() {
            return "page-1";
        }

        /**
         * The view is its own page cache, so cache keys land in the cache map.
         */
        public IPageCache getPageCache() {
            return this;
        }

        public FormShowParameter getFormShowParameter() {
            return parameter;
        }

        /**
         * No controls exist, so callers get null.
         */
        public Object getControl(String key) {
            return null;
        }

        /**
         * Answers service requests with the view itself, which works only for the interfaces it
         * implements; Class.cast throws for any other class.
         */
        public <T> T getService(Class<T> serviceClass) {
            return serviceClass.cast(this);
        }

        public void showForm(FormShowParameter showParameter) {
            shown.add(showParameter);
        }

        public void showSuccessNotification(String message) {
            shown.add(message);
        }

        public String get(String key) {
            return cache.get(key);
        }

        public void put(String key, String value) {
            cache.put(key, value);
        }

        public void remove(String key) {
            cache.remove(key);
        }

        /**
         * Only the value is kept; the key and the property are dropped.
         */
        public void setEntryProperty(String key, String property, Object value) {
            shown.add(value);
        }
    }

    /**
     * Empty form plugin, so service calls that need a plugin reach the view through setView.
     */
    private static class Plugin extends AbstractFormPlugin {
    }
}
