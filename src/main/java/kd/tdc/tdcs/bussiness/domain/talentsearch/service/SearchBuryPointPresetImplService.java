/*
 * Adds a fixed labour-relation-status condition to every talent search and prunes hidden fields
 * from each rendered result row. It also attaches three labelled HTML snippets, built from the
 * row's nested entity data, to that row; the other callbacks only log what they receive.
 * onRowRender drives the three private builders, each of which returns a map holding "name" (a
 * localized label) and "value" (an HTML span). Their list is stored on the target row as text
 * under "customline". Quick-search suggestions are replaced with one localized phrase, and no
 * state is kept between calls.
 */
package kd.tdc.tdcs.bussiness.domain.talentsearch.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.html.HtmlEscapers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.model.smartsearch.scene.SearchFieldBo;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchData;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchRowData;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.sdk.tdc.tdcs.business.extpoint.search.ITalentSearchExtPlugin;
import kd.sdk.tdc.tdcs.business.extpoint.search.QuickSearchTextEventArgs;
import kd.sdk.tdc.tdcs.business.extpoint.search.RowRenderEventArgs;
import kd.sdk.tdc.tdcs.business.extpoint.search.SearchEventArgs;
import kd.sdk.tdc.tdcs.business.extpoint.search.SearchFieldEventArgs;
import kd.sdk.tdc.tdcs.business.extpoint.search.SearchQFilterEventArgs;
import kd.sdk.tdc.tdcs.business.extpoint.search.ViewDetailEventArgs;

public class SearchBuryPointPresetImplService implements ITalentSearchExtPlugin {
    private static final Log logger = LogFactory.getLog(SearchBuryPointPresetImplService.class);

    @Override
    public void onSetSearchQFilter(SearchQFilterEventArgs eventArgs) {
        List<QFilter> qFilters = eventArgs.getQFilters();
        logger.info("SearchExtentImpl->setSearchQFilter, qFilters");
        // The condition compares the id of hrpi_empentrel's laborrelstatus with 1020L; it is
        // appended to the list the event returned, so it only applies if the caller reads that
        // same list back.
        QFilter qFilter = new QFilter("hrpi_empentrel.laborrelstatus.id", "=", 1020L);
        qFilters.add(qFilter);
    }

    @Override
    public void onSetSearchField(SearchFieldEventArgs eventArgs) {
        // The field list is only logged and left unchanged.
        List<String> fields = eventArgs.getFields();
        logger.info("SearchExtentImpl->setSearchField, fields：{}", fields);
    }

    @Override
    public void onRowRender(RowRenderEventArgs eventArgs) {
        SmartSearchRowData sourceRowData = eventArgs.getSourceRowData();
        Map<String, Object> targetRowData = eventArgs.getTargetRowData();
        logger.info("SearchExtentImpl->rowRender, begin");
        // The map is fetched under the "searchFieldMap" key of the target row, and entries removed
        // below disappear from that same map, so the caller sees the pruned version.
        Map<String,SearchFieldBo> searchFieldMap = (Map<String,SearchFieldBo>) targetRowData.get("searchFieldMap");
        if(!CollectionUtils.isEmpty(searchFieldMap)){
            // Looping over a copy of the key set is what allows removing entries from
            // searchFieldMap inside the loop without a ConcurrentModificationException.
            Set<String> fieldAliasSet = Sets.newHashSet(searchFieldMap.keySet());
            for(String fieldAlias:fieldAliasSet){
                SearchFieldBo searchFieldBo = searchFieldMap.get(fieldAlias);
                // Null entries are kept; only non-null fields whose isDisplayView is false are
                // dropped, so {a: shown, b: hidden, c: null} becomes {a, c}.
                if(!Objects.isNull(searchFieldBo)){
                    if(!searchFieldBo.isDisplayView()){
                        searchFieldMap.remove(fieldAlias);
                    }
                }
            }
        }
        Map<String, Object> reviewStrMap = buildReviewStr(sourceRowData);
        Map<String, Object> poolStrMap = buildTalentPoolStr(sourceRowData);
        Map<String, Object> performanceStrMap = buildPerformanceStr(sourceRowData);
        // The list order fixes the display order: review result, talent pool, then performance
        // grade.
        List<Map<String, Object>> strMapList = Lists.newArrayList(reviewStrMap, poolStrMap, performanceStrMap);

        // List.toString renders the maps in the form "[{name=..., value=...}, ...]"; key order
        // inside each HashMap is not fixed.
        targetRowData.put("customline", strMapList.toString());
    }

    /**
     * Takes only the first row of the nested "tdcs_performanceint" data and shows its
     * "entryentity1.grade" value in a red highlight span; without rows it emits a fixed text span
     * with another CSS class.
     */
    private Map<String,Object>  buildPerformanceStr(SmartSearchRowData sourceRowData) {
        Map<String, Object> strMap = Maps.newHashMap();
        String grade = ResManager.loadKDString("绩效等级：", "SearchBuryPointPresetImplService_2", "tdc-tdcs-business");
        StringBuilder performanceStrBuilder = new StringBuilder();
        List<SmartSearchRowData> tdcsPerformanceint = sourceRowData.getNestEntityData().get("tdcs_performanceint");
        if(HRCollUtil.isNotEmpty(tdcsPerformanceint)){
            performanceStrBuilder.append("<span class='highLight' style='color: red'>");
            Object valueObj = tdcsPerformanceint.get(0).getRowData().get("entryentity1.grade").getValue();
            // Escaping keeps the grade text from being read as markup inside the span; a null
            // value yields an empty highlight span.
            performanceStrBuilder.append(valueObj == null ? "" : HtmlEscapers.htmlEscaper().escape(valueObj.toString()));
            performanceStrBuilder.append("&nbsp &nbsp &nbsp &nbsp</span>");
        }else{
            performanceStrBuilder.append("<span class='tdcsTalentSearchResultCustom'>this is default value,this is default value,this is default value,this is default value,this is default value,this is default value,this is default value,this is default value</span>");
        }
        strMap.put("name", grade);
        strMap.put("value", performanceStrBuilder.toString());
        return strMap;
    }

    /**
     * Same pattern as the performance builder, reading "talentpool.name" from the first row of
     * nested "tdcs_reservetalent" data and falling back to a fixed span.
     */
    private Map<String, Object> buildTalentPoolStr(SmartSearchRowData sourceRowData) {
        Map<String, Object> strMap = Maps.newHashMap();
        String poolName = ResManager.loadKDString("人才池：", "SearchBuryPointPresetImplService_1", "tdc-tdcs-business");
        StringBuilder poolStrBuilder = new StringBuilder();
        List<SmartSearchRowData> tdcsReservetalent = sourceRowData.getNestEntityData().get("tdcs_reservetalent");
        if(HRCollUtil.isNotEmpty(tdcsReservetalent)){
            poolStrBuilder.append("<span class='highLight' style='color: red'>");
            Object valueObj = tdcsReservetalent.get(0).getRowData().get("talentpool.name").getValue();
            poolStrBuilder.append(valueObj == null ? "" : HtmlEscapers.htmlEscaper().escape(valueObj.toString()));
            poolStrBuilder.append("&nbsp &nbsp &nbsp &nbsp</span>");
        }else{
            poolStrBuilder.append("<span class='tdcsTalentSearchResultCustom'>----RCCBQCS----&nbsp &nbsp &nbsp &nbsp---RCCBQCS---</span>");
        }
        strMap.put("name", poolName);
        strMap.put("value", poolStrBuilder.toString());
        return strMap;
    }

    /**
     * Same pattern again, reading "reviewposition" from the first row of nested
     * "hrti_reviewresult" data; the escaped value goes inside the red highlight span.
     */
    private Map<String, Object> buildReviewStr(SmartSearchRowData sourceRowData) {
        Map<String, Object> strMap = Maps.newHashMap();
        String result = ResManager.loadKDString("人才盘点结果：", "SearchBuryPointPresetImplService_0", "tdc-tdcs-business");
        StringBuilder reviewStrBuilder = new StringBuilder();

        List<SmartSearchRowData> tdcsReviewresult = sourceRowData.getNestEntityData().get("hrti_reviewresult");
        if (HRCollUtil.isNotEmpty(tdcsReviewresult)) {
            reviewStrBuilder.append("<span class='highLight' style='color: red'>");
            Object valueObj = tdcsReviewresult.get(0).getRowData().get("reviewposition").getValue();
            reviewStrBuilder.append(valueObj == null ? "" : HtmlEscapers.htmlEscaper().escape(valueObj.toString()));

            reviewStrBuilder.append("&nbsp &nbsp &nbsp &nbsp</span>");
        } else {
            reviewStrBuilder.append("<span class='tdcsTalentSearchResultCustom'>------RCPDJG------&nbsp &nbsp &nbsp &nbsp</span>");
        }
        strMap.put("name", result);
        strMap.put("value", reviewStrBuilder.toString());
        return strMap;
    }

    @Override
    public void onSearch(SearchEventArgs eventArgs) {
        // Receives the map built by SearchBuryPointService.search and only logs it.
        logger.info("SearchExtentImpl->search,map:{}", eventArgs.getMap());
    }

    @Override
    public void onViewDetail(ViewDetailEventArgs eventArgs) {
        // Only logs the search id and employee id passed on from
        // SearchBuryPointService.viewDetail.
        logger.info("SearchExtentImpl->viewDetail,searchId:{},empId:{}", eventArgs.getSearchId(), eventArgs.getEmpId());
    }

    @Override
    public void onQuickSearchTextList(QuickSearchTextEventArgs eventArgs) {
        // The new list replaces whatever suggestions the event held, leaving exactly one localized
        // entry.
        List<String> quickSearchTextList = new ArrayList<>(32);
        quickSearchTextList.add(ResManager.loadKDString("有人工智能相关经验", "TalentSearchApplicationService_9", "tdc-tdcs-business"));
        eventArgs.setQuickSearchTextList(quickSearchTextList);
    }
}
