/*
 * Wraps the HR smart-search services behind static calls: loading a search scene, running a full
 * search or a following page, reading and removing the current user's search history, completing
 * label values, and mapping label-value entry ids to their text. Each call logs its inputs and the
 * elapsed milliseconds around the single service call it forwards to. Scene queries post-process a
 * successful response in place so that a filter value stored under key 0 moves to the "idiszero"
 * key. The two search calls turn any non-"200" response code into a KDBizException rather than
 * returning the failed response. History calls always act for the user taken from the current
 * RequestContext.
 */
package kd.tdc.tdcs.bussiness.application.external;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.service.smartsearch.HRSmartSearchService;
import kd.hr.hbp.business.service.smartsearch.LabelValCompletionService;
import kd.hr.hbp.business.service.smartsearch.SearchLogQueryService;
import kd.hr.hbp.business.service.smartsearch.SearchSceneService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.enums.smartsearch.FilterFieldTypeEnum;
import kd.hr.hbp.common.model.smartsearch.scene.SearchFilterBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompParam;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompResp;
import kd.hr.hbp.common.model.smartsearch.search.SearchParam;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchResp;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * <p>功能描述：智能搜索相关服务的封装：场景查询、检索、历史检索词及标签值补全</p>
 */
public class ExtSearchService
{

    /**
     * Shared by all static methods; each call logs its start and its cost in milliseconds.
     */
    private static final Log log = LogFactory.getLog(ExtSearchService.class);

    /**
     * <p>功能描述：查询场景列表</p>
     *
     * <p>示例</p>
     *
     * <p>- searchEntityNumber：搜索实体编码</p>
     * <p>- appNumber:应用编号</p>
     *
     * @param searchEntityNumber searchEntityNumber
     * @param appNumber appNumber
     * @return : SearchSceneBo
     */

    public static HrApiResponse<SearchSceneBo> querySearchScene(String searchEntityNumber, String appNumber)
    {
        // The arguments are only logged and forwarded; a null entity number or app number reaches
        // SearchSceneService unchanged.
        log.info("ExtSearchService.querySearchScene start searchEntityNumber={},appNumber={}", searchEntityNumber,
            appNumber);
        // Wall-clock milliseconds taken right before and after the service call, so the logged
        // cost covers only that call, not the later post-processing.
        Long startTime = System.currentTimeMillis();
        HrApiResponse<SearchSceneBo> data = SearchSceneService.querySearchScene(searchEntityNumber, appNumber);
        Long endTime = System.currentTimeMillis();
        log.info("ExtSearchService.querySearchScene cost = {} ms", (endTime - startTime));
        // The zero-key rewrite runs only on success, and it changes the returned scene object
        // itself, so every caller of this method sees "idiszero" in place of key 0.
        if (data.isSuccess()) {
            log.info("ExtSearchService.querySearchScene updateSthFromData start.");
            updateSthFromData(data);
        }
        return data;
    }

    /**
     * <p>功能描述：根据场景ID查询场景信息</p>
     *
     * <p>示例</p>
     *
     * <p>- sceneId:场景编号</p>
     *
     * @param sceneId sceneId
     * @return : SearchSceneBo
     */
    public static HrApiResponse<SearchSceneBo> querySearchScene(long sceneId)
    {
        log.info("ExtSearchService.querySearchScene start sceneId={}", sceneId);
        Long startTime = System.currentTimeMillis();
        // The primitive id is boxed so the Long overload of SearchSceneService.querySearchScene is
        // the one called.
        HrApiResponse<SearchSceneBo> data = SearchSceneService.querySearchScene(Long.valueOf(sceneId));
        Long endTime = System.currentTimeMillis();
        log.info("ExtSearchService.querySearchScene cost = {} ms", (endTime - startTime));
        // Same in-place rewrite as the entity-and-app overload, but without its extra start log
        // line.
        if (data.isSuccess()) {
            updateSthFromData(data);
        }
        return data;
    }

    /**
     * <p>功能描述：场景检索-全量检索</p>
     *
     * <p>示例</p>
     *
     * <p>- searchParam 搜索参数</p>
     * <p>- searchField：检索字段：为元数据的字段编号</p>
     * <p>- qFilters：自定义过滤条件</p>
     * <p>- highLightPreTag 高亮-前缀</p>
     * <p>- highLightPostTag:高亮-后缀</p>
     * <p>- start:查询起始行</p>
     * <p>- limit：查询数据行数</p>
     *
     * @param searchParam searchParam
     * @param searchField searchField
     * @param qFilters qFilters
     * @param highLightPreTag highLightPreTag
     * @param highLightPostTag highLightPostTag
     * @param start start
     * @param limit limit
     * @return : SmartSearchResp
     */
    public static HrApiResponse<SmartSearchResp> search(SearchParam searchParam, List<String> searchField,
        QFilter[] qFilters, String highLightPreTag, String highLightPostTag, int start, int limit)
    {
        log.info("ExtSearchService.search -> start");
        log.info("ExtSearchService.search -> searchParam={}", searchParam);
        log.info("ExtSearchService.search -> searchField={}", searchField);
        // Only the filter count is logged, not the filter contents, and nothing is logged when
        // qFilters is null.
        if (qFilters != null) {
            log.info("ExtSearchService.search -> qFilters={}", qFilters.length);
        }
        Long startTime = System.currentTimeMillis();
        // start and limit pass through unchanged as the first row and the row count of an
        // offset-based page; searchAfter below pages by sort values instead.
        HrApiResponse<SmartSearchResp> data =
            HRSmartSearchService.search(searchParam, searchField, qFilters, highLightPreTag, highLightPostTag, start,
                limit);
        Long endTime = System.currentTimeMillis();
        log.info("ExtSearchService.search code = {} cost = {} ms", data.getCode(), (endTime - startTime));
        // The response code is compared as the string "200"; any other code, including null, means
        // failure and throws instead of returning the response.
        if (!"200".equals(data.getCode())) {
            log.info("ExtSearchService.search error!");
            String errorMessage = data.getErrorMessage();
            // When the service message mentions "custom filter error", the user gets a localized
            // message asking them to check the selected conditions of the filter scheme and save
            // it again before searching, rather than the raw service text.
            if (HRStringUtils.isNotEmpty(errorMessage) && errorMessage.contains("custom filter error")) {
                throw new KDBizException(ResManager.loadKDString("当前过滤方案的条件已发生变更，请确认当前已选条件无误，并重新保存后再执行查询。", "ExtSearchService_0", "tdc-tdcs-business"));
            }
            // Every other failure is thrown with the service's own error message.
            throw new KDBizException(errorMessage);
        }
        return data;
    }

    /**
     * <p>功能描述：查询下一页</p>
     *
     * <p>示例</p>
     *
     * <p>- searchParam 搜索参数</p>
     * <p>- searchField：检索字段：为元数据的字段编号</p>
     * <p>- qFilters：自定义过滤条件</p>
     * <p>- highLightPreTag 高亮-前缀</p>
     * <p>- highLightPostTag:高亮-后缀</p>
     * <p>- sortValues:排序值</p>
     * <p>- limit：查询数据行数</p>
     *
     * @param searchParam searchParam
     * @param searchField searchField
     * @param qFilters qFilters
     * @param highLightPreTag highLightPreTag
     * @param highLightPostTag highLightPostTag
     * @param sortValues sortValues
     * @param limit limit
     * @return : SmartSearchResp
     */
    public static HrApiResponse<SmartSearchResp> searchAfter(SearchParam searchParam, List<String> searchField,
        QFilter[] qFilters, String highLightPreTag, String highLightPostTag, Object[] sortValues, int limit)
    {
        log.info("ExtSearchService.searchAfter -> start");
        log.info("ExtSearchService.searchAfter -> searchParam={}", searchParam);
        Long startTime = System.currentTimeMillis();
        HrApiResponse<SmartSearchResp> data =
            HRSmartSearchService.searchAfter(searchParam, searchField, qFilters, highLightPreTag, highLightPostTag,
                sortValues, limit);
        Long endTime = System.currentTimeMillis();
        log.info("ExtSearchService.searchAfter code = {} cost = {} ms", data.getCode(), (endTime - startTime));
        // Unlike search, there is no special message for filter errors; any non-"200" code is
        // thrown with the service message.
        if (!"200".equals(data.getCode())) {
            log.info("ExtSearchService.searchAfter error!");
            throw new KDBizException(data.getErrorMessage());
        }
        return data;
    }

    /**
     * <p>功能描述：历史检索记录查询（当前用户）</p>
     *
     * <p>示例</p>
     *
     * <p>- sceneId 场景编号</p>
     * <p>- searchEntityNumber:搜索实体编号</p>
     *
     * @param sceneId sceneId
     * @param searchEntityNumber searchEntityNumber
     * @return : HrApiResponse<List<String>>
     */
    public static HrApiResponse<List<String>> getHisRecords(long sceneId, String searchEntityNumber)
    {
        log.info("ExtSearchService-getHisRecords-start-sceneId:{},searchEntityNumber:{}", sceneId, searchEntityNumber);
        Long startTime = System.currentTimeMillis();
        // History is always read for the user id of the current RequestContext, so one user cannot
        // read another's keywords through this method.
        HrApiResponse<List<String>> data =
            SearchLogQueryService.queryUserTopKeywords(sceneId, searchEntityNumber, RequestContext.get().getCurrUserId());
        Long endTime = System.currentTimeMillis();
        log.info("ExtSearchService-getHisRecords-cost:{} ms,data:{}", (endTime - startTime), data);
        return data;
    }

    /**
     * <p>功能描述：移除当前用户的历史检索词</p>
     *
     * <p>示例</p>
     *
     * <p>- sceneId:场景编号</p>
     * <p>- searchEntityNumber:搜索实体编号</p>
     * <p>- hisRecord：需移除的检索词</p>
     *
     * @param sceneId sceneId
     * @param searchEntityNumber searchEntityNumber
     * @param hisRecord hisRecord
     */
    public static void deleteHisRecord(long sceneId, String searchEntityNumber, String hisRecord)
    {
        log.info("ExtSearchService-deleteHisRecord-start-sceneId:{},searchEntityNumber:{},hisRecord:{}", sceneId,
            searchEntityNumber, hisRecord);
        Long startTime = System.currentTimeMillis();
        // Removes only the single keyword hisRecord; clearHisRecords calls the overload without a
        // keyword to remove all of them.
        SearchLogQueryService.removeUserKeywords(Long.valueOf(sceneId), searchEntityNumber,
            Long.valueOf(RequestContext.get().getCurrUserId()), hisRecord);
        Long endTime = System.currentTimeMillis();
        log.info("ExtSearchService-deleteHisRecord-cost:{} ms", (endTime - startTime));
    }

    /**
     * <p>功能描述：清空当前用户的历史检索词</p>
     *
     * <p>示例</p>
     *
     * <p>- sceneId:场景编号</p>
     * <p>- searchEntityNumber:搜索实体编号</p>
     *
     * @param sceneId sceneId
     * @param searchEntityNumber searchEntityNumber
     */
    public static void clearHisRecords(long sceneId, String searchEntityNumber)
    {
        log.info("ExtSearchService-clearHisRecords-start-sceneId:{},searchEntityNumber:{}", sceneId, searchEntityNumber);
        Long startTime = System.currentTimeMillis();
        // Calling removeUserKeywords without a keyword removes every history entry of the current
        // user for this scene and entity.
        SearchLogQueryService.removeUserKeywords(Long.valueOf(sceneId), searchEntityNumber,
            Long.valueOf(RequestContext.get().getCurrUserId()));
        Long endTime = System.currentTimeMillis();
        log.info("ExtSearchService-clearHisRecords-cost:{} ms", (endTime - startTime));
    }

    /**
     * <p>功能描述：标签值补全</p>
     *
     * <p>示例</p>
     *
     * <p>- labelValCompParam 补全参数：LabelValCompParam</p>
     *
     * @param labelValCompParam labelValCompParam
     * @return : List<LabelValCompResp>
     */
    public static HrApiResponse<List<LabelValCompResp>> searchAnnotation(LabelValCompParam labelValCompParam)
    {
        // labelValCompParam must not be null, because toString is called on it for this log line
        // before the service is reached.
        log.info("ExtSearchService-searchAnnotation-start-labelValCompParam:{}", labelValCompParam.toString());
        Long startTime = System.currentTimeMillis();
        HrApiResponse<List<LabelValCompResp>> completion = LabelValCompletionService.completion(labelValCompParam);
        Long endTime = System.currentTimeMillis();
        log.info("ExtSearchService-searchAnnotation-cost:{} ms,completion:{}", (endTime - startTime), completion);
        return completion;
    }

    /**
     * <p>功能描述：将枚举/布尔类型过滤项中键为 0 的值改存到 "idiszero" 键下</p>
     *
     * @param data SearchSceneBo
     */
    private static void updateSthFromData(HrApiResponse<SearchSceneBo> data)
    {
        // Assumes a successful response carries a scene with a filter list, since neither is
        // checked for null here.
        List<SearchFilterBo> searchFilterList = data.getData().getSearchFilterList();
        searchFilterList.forEach(searchFilterBo -> {
            // Example for an ENUM filter: a map {"0": A, "1": B} becomes {"1": B, "idiszero": A};
            // the entry is moved only when key "0" exists with a non-null value.
            if (FilterFieldTypeEnum.ENUM.equals(searchFilterBo.getFilterFieldType())) {
                Map<Object, Object> valMap = searchFilterBo.getPartFilterValMap();
                Object idIsZero = valMap.get("0");
                if (!Objects.isNull(idIsZero)) {
                    valMap.put("idiszero", idIsZero);
                    valMap.remove("0");
                }
            }
            // The BOOLEAN branch looks up and removes the Character '0', not the String "0", so it
            // moves an entry only when the map holds a Character key.
            if (FilterFieldTypeEnum.BOOLEAN.equals(searchFilterBo.getFilterFieldType())) {
                Map<Object, Object> valMap = searchFilterBo.getPartFilterValMap();
                Object idIsZero = valMap.get('0');
                if (!Objects.isNull(idIsZero)) {
                    valMap.put("idiszero", idIsZero);
                    valMap.remove('0');
                }
            }
        });

    }

    /**
     * Maps each label-value entry id, as a decimal string, to its label value text; no matches
     * give an empty map, and a repeated id keeps the value seen last.
     */
    public static Map<String, String> getLabelValue(Object entryIds){
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_label");
        // entryIds goes straight into an "in" filter, so it may be one id or a collection of ids.
        DynamicObject[] dys = helper.query("entryentitylabelvalue.labelvalue,entryentitylabelvalue.id",
                new QFilter[] { new QFilter("entryentitylabelvalue.id", "in", entryIds) });
        // { ID : 标签 }
        Map<String, String> idNameMapping = Maps.newHashMap();
        // Walks every loaded label and then each of its label-value entry rows to build the
        // id-to-text map.
        for (DynamicObject dy : dys) {
            DynamicObjectCollection entryEntity = dy.getDynamicObjectCollection("entryentitylabelvalue");
            for (DynamicObject entryDy : entryEntity) {
                idNameMapping.put(String.valueOf(entryDy.getLong("id")),entryDy.getString("labelvalue"));
            }
        }
        return idNameMapping;
    }
}
