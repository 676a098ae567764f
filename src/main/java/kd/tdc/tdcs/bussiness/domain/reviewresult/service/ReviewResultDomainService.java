/*
 * Reads and writes talent review results (hrti_reviewresult) through one shared repository. Query
 * methods look up results by employee, admin organization, activity or map key. The write path
 * expects callers to first call queryReviewResultDBData with the incoming rows, then pass the same
 * rows and that result to addNewReviewResult and updateReviewResult. Both methods key every row by
 * talent file id, activity id and map key joined as text. They create records for keys not yet
 * stored and update in place the ones already stored. setBizField and the get*Value helpers turn
 * loosely typed map values into record properties.
 */
package kd.tdc.tdcs.bussiness.domain.reviewresult.service;

import com.google.common.collect.Lists;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class ReviewResultDomainService {

    private static final Log logger = LogFactory.getLog(ReviewResultDomainService.class);
    /**
     * One helper instance shared by every method and every instance of this class.
     */
    private static final HRBaseServiceHelper REPOSITORY = new HRBaseServiceHelper("hrti_reviewresult");

    public DynamicObject queryDefaultMapLatestReviewResult(List<Long> adminOrgIds, Long activityId) {
        // Only rows flagged as default map are considered; admin org and activity narrow the
        // search further only when given.
        QFilter filter = new QFilter("isdefaultmap","=",true);
        if (!CollectionUtils.isEmpty(adminOrgIds)) {
            QFilter adminOrgFilter = new QFilter("adminorg", "in", adminOrgIds);
            filter.and(adminOrgFilter);
        }
        if(activityId != null) {
            QFilter activityIdFilter = new QFilter("activityid", "=", activityId);
            filter.and(activityIdFilter);
        }
        // Sorted by actfinishdate descending, so loadOne returns the most recently finished
        // review; only three properties are requested.
        return REPOSITORY.loadOne(String.join(",", "activityid","mapkey","gridmap_tag"), new QFilter[]{filter}, "actfinishdate desc");
    }

    public DynamicObject[] queryReviewResults(List<Long> adminOrgIds, Long activityId, String mapKey) {
        QFilter mapKeyFilter = new QFilter("mapkey", "=", mapKey);
        // activityId is used even when null.
        QFilter activityIdFilter = new QFilter("activityid", "=", activityId);
        if (!CollectionUtils.isEmpty(adminOrgIds)) {
            QFilter adminOrgFilter = new QFilter("adminorg", "in", adminOrgIds);
            // The admin org condition is and-ed into the activity filter, and the array elements
            // are combined as well, so all three conditions must match.
            activityIdFilter.and(adminOrgFilter);
        }
        return REPOSITORY.load(String.join(",", "positionnumber","employee"), new QFilter[]{mapKeyFilter, activityIdFilter});
    }

    public DynamicObject[] queryReviewResultDBData(List<Map<String, Object>> talentReviewData) {
        // Null or 0 ids are dropped by the helpers, so rows lacking a talent file or activity
        // never reach the query; a non-numeric id throws NumberFormatException.
        List<Long> talentFileIds = getTalentFileId(talentReviewData);
        List<Long> activityIds = getActivityId(talentReviewData);
        logger.info("ReviewResultDomainService.queryReviewResultDBData params: talentFileIds = {}, activityIds = {}",
                talentFileIds, activityIds);
        // Both lists are matched independently with "in", so a stored row may pair one input row's
        // talent file with another's activity; the composite key in add/update only matches exact
        // triples, so such rows are ignored there.
        return queryReviewResult(talentFileIds, activityIds);
    }

    public DynamicObject[] queryReviewResultByEmployeeId(Long employeeId) {
        // No finish date bound.
        return queryReviewResultByEmployeeId(employeeId, null);
    }

    public DynamicObject[] queryReviewResultByEmployeeId(Long employeeId, Date actFinishDate) {
        QFilter employeeIdFilter = new QFilter("employee","=", employeeId);
        QFilter[] qFilters = new QFilter[]{employeeIdFilter};
        if(actFinishDate != null){
            // Inclusive bound: results finished on or before actFinishDate.
            QFilter finishDateFilter = new QFilter("actfinishdate","<=", actFinishDate);
            qFilters = new QFilter[]{employeeIdFilter,finishDateFilter};
        }
        return REPOSITORY.query("id,employee,talentfile,activityid,activitynumber,activityname,sessionid,reviewtypename,actfinishdate,xdimname,ydimname,positionnumber,reviewposition,gridmap_tag",qFilters);
    }

    public DynamicObject[] queryReviewResult(List<Long> talentFileIds, List<Long> activityIds) {
        QFilter fileIdFilter = new QFilter("talentfile", "in", talentFileIds);
        QFilter actIdFilter = new QFilter("activityid", "in", activityIds);
        return REPOSITORY.query("id,employee,talentfile,activityid,activitynumber,activityname,mapkey,reviewtypename,actfinishdate,xdimname,ydimname,positionnumber,reviewposition,gridmap_tag,modifytime,modifier,sessionid,isdefaultmap,adminorg", new QFilter[]{fileIdFilter, actIdFilter});
    }

    public void addNewReviewResult(List<Map<String, Object>> talentReviewData, DynamicObject[] reviewResultDBData) {
        // Input rows and stored rows are keyed the same way, so matching becomes a string set
        // operation; a repeated key keeps its first occurrence on both sides.
        Map<String,Map<String, Object>> talentReviewDataMap = getTalentReviewDataMap(talentReviewData);
        Map<String, DynamicObject> reviewResultDBDataMap = getReviewResultDBDataMap(reviewResultDBData);

        List<Map<String, Object>> addNewTalentReviewData = filterAddNewTalentReviewData(talentReviewDataMap, reviewResultDBDataMap);
        List<DynamicObject> reviewResultList = Lists.newArrayListWithExpectedSize(addNewTalentReviewData.size());
        for(Map<String, Object> reviewDataMap : addNewTalentReviewData){
            DynamicObject resultObj = REPOSITORY.generateEmptyDynamicObject();
            // Rows without a talent file or activity id are skipped, not saved.
            boolean setFieldSuccess = setBizField(reviewDataMap, resultObj);
            if(!setFieldSuccess){
                continue;
            }
            // New records get their system fields here; the update path uses setModifyField
            // instead.
            HRBaseUtils.setSysField(resultObj);
            reviewResultList.add(resultObj);
        }
        // Saves all collected records in one call; the array may be empty when every row was
        // skipped or already stored.
        REPOSITORY.save(reviewResultList.toArray(new DynamicObject[0]));
    }

    /**
     * 用盘点数据更新数据库中已有的盘点结果，保留原盘点完成日期
     *
     * @param talentReviewData 盘点数据
     * @param reviewResultDBData 数据库中的盘点结果
     */
    public void updateReviewResult(List<Map<String, Object>> talentReviewData, DynamicObject[] reviewResultDBData) {
        Map<String,Map<String, Object>> talentReviewDataMap = getTalentReviewDataMap(talentReviewData);
        Map<String, DynamicObject> reviewResultDBDataMap = getReviewResultDBDataMap(reviewResultDBData);
        Set<String> updateReviewDataKeySet = filterUpdateTalentReviewData(talentReviewDataMap, reviewResultDBDataMap);
        List<DynamicObject> reviewResultList = Lists.newArrayListWithExpectedSize(updateReviewDataKeySet.size());
        for(String key : updateReviewDataKeySet){
            Map<String, Object> reviewDataMap = talentReviewDataMap.get(key);
            DynamicObject resultDBData = reviewResultDBDataMap.get(key);
            // Captured before setBizField overwrites it from the input, which defaults to the
            // current time, and written back right after, so an update never moves the finish
            // date.
            Date actFinishDate = resultDBData.getDate("actfinishdate");
            boolean setFieldSuccess = setBizField(reviewDataMap, resultDBData);
            resultDBData.set("actfinishdate", actFinishDate);
            // On false, setBizField returned before setting anything, so the object is unchanged
            // and left out of the update.
            if(!setFieldSuccess){
                continue;
            }
            HRBaseUtils.setModifyField(resultDBData);
            reviewResultList.add(resultDBData);
        }
        // Updates the loaded objects themselves; stored rows not matched by any input key are
        // untouched.
        REPOSITORY.update(reviewResultList.toArray(new DynamicObject[0]));
    }

    private boolean setBizField(Map<String, Object> talentReviewDataMap, DynamicObject resultObj){
        // 职员
        Long employeeId = getLongValueOrNull(talentReviewDataMap.get("employee"));
        // 人才档案
        Long talentFileId = getLongValueOrNull(talentReviewDataMap.get("talentfile"));
        // 方案id
        Long activityId = getLongValueOrNull(talentReviewDataMap.get("activityid"));
        // 期间id
        Long sessionId = getLongValueOrNull(talentReviewDataMap.get("sessionid"));
        // Talent file and activity are required because the row key depends on them. Employee and
        // session may be null, and a null is written as null, while 0 is skipped by
        // setPropertyValue.
        if(talentFileId == null || talentFileId == 0 || activityId == null || activityId == 0){
            logger.error("ReviewResultService.setBizField: talentFileId is null or activityId is null, talentFileId={}, activityId={}",
                    talentFileId, activityId);
            return false;
        }
        // 方案编号
        String activityNumber = getStringValue(talentReviewDataMap.get("activitynumber"));
        // 盘点方案名称
        ILocaleString activityName = getLocaleStringValue(talentReviewDataMap.get("activityname"));
        // 盘点方式人才盘点名称
        ILocaleString reviewTypeName = getLocaleStringValue(talentReviewDataMap.get("reviewtypename"));
        // 盘点完成日期（盘点方案日期）
        Date activityFinishDate = getDateValue(talentReviewDataMap.get("actfinishdate"));
        // x轴名称
        ILocaleString xDimName = getLocaleStringValue(talentReviewDataMap.get("xdimname"));
        // y轴名称
        ILocaleString yDimName = getLocaleStringValue(talentReviewDataMap.get("ydimname"));
        // 当前岗位
        String positionNumber = getStringValue(talentReviewDataMap.get("positionnumber"));
        // 盘点岗位
        String reviewPosition = getStringValue(talentReviewDataMap.get("reviewposition"));
        // 矩阵图字典表
        String gridMap = getStringValue(talentReviewDataMap.get("gridmap_tag"));
        // 矩阵图名称
        String mapKey = getStringValue(talentReviewDataMap.get("mapkey"));
        // 默认盘点矩阵
        String isDefaultMap = getStringValue(talentReviewDataMap.get("isdefaultmap"));
        // 行政组织
        Long adminOrgId = getLongValue(talentReviewDataMap.get("adminorg"));

        // Missing strings arrive as "" and missing locale texts as empty values, so an update
        // overwrites stored values with blanks.
        setPropertyValue(resultObj, "employee", employeeId);
        setPropertyValue(resultObj, "talentfile", talentFileId);
        setPropertyValue(resultObj, "activityid", activityId);
        setPropertyValue(resultObj, "sessionid", sessionId);
        setPropertyValue(resultObj, "activitynumber", activityNumber);
        setPropertyValue(resultObj, "activityname", activityName);
        setPropertyValue(resultObj, "reviewtypename", reviewTypeName);
        // A missing date has already become the current time in getDateValue.
        setPropertyValue(resultObj, "actfinishdate", activityFinishDate);
        setPropertyValue(resultObj, "xdimname", xDimName);
        setPropertyValue(resultObj, "ydimname", yDimName);
        setPropertyValue(resultObj, "positionnumber", positionNumber);
        setPropertyValue(resultObj, "reviewposition", reviewPosition);
        setPropertyValue(resultObj, "gridmap_tag", gridMap);
        setPropertyValue(resultObj, "mapkey", mapKey);
        setPropertyValue(resultObj, "isdefaultmap", isDefaultMap);
        // Admin org uses getLongValue, so a missing one becomes 0 and setPropertyValue leaves the
        // stored admin org as it was.
        setPropertyValue(resultObj, "adminorg", adminOrgId);
        return true;
    }

    private List<Long> getActivityId(List<Map<String, Object>> talentReviewData) {
        // null maps to 0 and 0 is filtered out, so the list holds only real ids; duplicates are
        // kept.
        return talentReviewData.stream().map(dataMap -> getLongValue(dataMap.get("activityid")))
                .filter(activityId -> !activityId.equals(0L))
                .collect(Collectors.toList());
    }

    private List<Long> getTalentFileId(List<Map<String, Object>> talentReviewData) {
        return talentReviewData.stream().map(dataMap -> getLongValue(dataMap.get("talentfile")))
                .filter(fileId -> !fileId.equals(0L))
                .collect(Collectors.toList());
    }

    private void setPropertyValue(DynamicObject dyObject, String propertyName, Object value) {
        // Properties the entity type does not declare are skipped without error, so extra keys in
        // the input never throw here.
        if (dyObject.getDynamicObjectType().getProperties().containsKey(propertyName)) {
            // 值为Long且为0，则不赋值
            if(value instanceof Long && ((Long)value) == 0){
                // Long 0 means "no value" throughout this class, so the property keeps what it
                // had; a null Long is not an instance of Long and is written.
                return;
            }
            dyObject.set(propertyName, value);
        }
    }

    private String getStringValue(Object value){
        if(value == null){
            // null becomes an empty string rather than null.
            return "";
        }
        return value.toString();
    }

    private Long getLongValue(Object value){
        if(value == null){
            // null becomes 0, which setPropertyValue and the id filters treat as absent. Example:
            // "345" gives 345, and a missing key gives 0.
            return 0L;
        }
        return Long.valueOf(value.toString());
    }

    private Long getLongValueOrNull(Object value){
        if(value == null){
            // Unlike getLongValue, keeps null so setBizField can tell a missing value from 0.
            return null;
        }
        return Long.valueOf(value.toString());
    }


    private Date getDateValue(Object value){
        if(value == null){
            // A missing date defaults to the moment of the call.
            return new Date();
        }
        if(value instanceof Date){
            return (Date)value;
        }
        Date date = new Date();
        try {
            // Strings must match yyyy-MM-dd HH:mm:ss; on ParseException the current time set above
            // is kept and an error is logged.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value.toString());
        } catch (ParseException e) {
            logger.error("ReviewResultService.getDateValue: parse date error.", e);
        }
        return date;
    }

    private ILocaleString getLocaleStringValue(Object value){
        if(value == null){
            return new LocaleString();
        }
        if(value instanceof ILocaleString){
            return (ILocaleString)value;
        }
        @SuppressWarnings("unchecked")
        Map<String, String> valueMap = (Map<String, String>) SerializationUtils.fromJsonString(value.toString(), Map.class);
        LocaleString localeString = new LocaleString();
        for(Map.Entry<String, String> entry : valueMap.entrySet()){
            localeString.setItem(entry.getKey(), entry.getValue());
        }
        return localeString;
    }

    private Map<String, DynamicObject> getReviewResultDBDataMap(DynamicObject[] reviewResultDBData) {
        // The key is talent file id, activity id and map key concatenated with no separator; e.g.
        // talent file 12, activity 345 and map key A give "12345A". (v1, v2) -> v1 keeps the first
        // row for a repeated key.
        return Arrays.stream(reviewResultDBData)
                .collect(Collectors.toMap(
                        resultData -> resultData.getString("talentfile.id")
                                + resultData.getString("activityid")
                                + resultData.getString("mapkey"),
                        resultData -> resultData, (v1, v2) -> v1));
    }

    private Map<String, Map<String, Object>> getTalentReviewDataMap(List<Map<String, Object>> talentReviewData) {
        // Must produce the same text as the stored-row key. Ids come from getLongValue, so a
        // missing one becomes "0", and a missing map key becomes "". For example, talentfile 12,
        // activityid 345 and no mapkey give "12345".
        return talentReviewData.stream()
                .collect(Collectors.toMap(
                        dataMap -> getLongValue(dataMap.get("talentfile"))
                                + String.valueOf(getLongValue(dataMap.get("activityid")))
                                + getStringValue(dataMap.get("mapkey")),
                        dataMap -> dataMap, (v1, v2) -> v1));
    }

    private List<Map<String, Object>> filterAddNewTalentReviewData(Map<String,Map<String, Object>> talentReviewDataMap,
                                                                   Map<String, DynamicObject> reviewResultDBDataMap) {
        Set<String> reviewDataKeySet = talentReviewDataMap.keySet();
        Set<String> resultDBDataKeySet = reviewResultDBDataMap.keySet();
        // keySet is a live view, so removeAll deletes the stored keys from talentReviewDataMap
        // itself, and get below still finds the remaining ones. The map is built per call, so the
        // caller's list is not affected.
        reviewDataKeySet.removeAll(resultDBDataKeySet);
        List<Map<String, Object>> addNewTalentReviewData = Lists.newArrayListWithExpectedSize(reviewDataKeySet.size());
        reviewDataKeySet.forEach(key -> addNewTalentReviewData.add(talentReviewDataMap.get(key)));
        return addNewTalentReviewData;
    }

    private Set<String> filterUpdateTalentReviewData(Map<String,Map<String, Object>> talentReviewDataMap,
                                                     Map<String, DynamicObject> reviewResultDBDataMap) {
        Set<String> reviewDataKeySet = talentReviewDataMap.keySet();
        Set<String> resultDBDataKeySet = reviewResultDBDataMap.keySet();
        // retainAll likewise trims talentReviewDataMap to the keys also stored, and the returned
        // set is that same view.
        reviewDataKeySet.retainAll(resultDBDataKeySet);
        return reviewDataKeySet;
    }

    public DynamicObject[] getReviewResultByEmployeeId(Long employeeId, String properties) {
        QFilter employeeIdFilter = new QFilter("employee", "=", employeeId);
        // Null or empty properties take the loadDynamicObjectArray branch; otherwise only the
        // named properties are loaded.
        if(HRStringUtils.isEmpty(properties)){
            return REPOSITORY.loadDynamicObjectArray(properties, new QFilter[]{employeeIdFilter});
        }
        return REPOSITORY.load(properties, new QFilter[]{employeeIdFilter});
    }

}
