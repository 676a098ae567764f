/*
 * Gathers this program's calls into other HR applications and platform services in one class.
 * Direct database reads go through static HRBaseServiceHelper instances, each bound to one entity,
 * and remote calls go through HRMServiceHelper, whose untyped maps and lists are cast to the shape
 * each method expects. Static members cover permission filters, application parameters and
 * stateless lookups, while instance methods cover person, employee, position and change-record
 * queries. The class keeps no mutable state, so calls may come in any order. The change-detection
 * methods build on getChgInfoDetailByRecordId and queryPersonInfoByIds, comparing before and after
 * person rows.
 */
package kd.tdc.tdcs.bussiness.application.external;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.filter.PermissionFilterUtil;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.param.ParamOperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserService;
import kd.bos.time.TimeService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sdk.hr.hbp.business.helper.permission.HRPermissionServiceHelper;
import kd.sdk.hr.hrpi.business.helper.HRPIEmployeeServiceHelper;
import kd.tdc.tdcs.bussiness.infrastructure.client.org.IBizOrgUnitService;

/**
 * Has no instance fields, so a fresh instance and a shared one behave the same; static and
 * instance methods differ only in how callers reach them.
 */
public class ExternalService {

    private static final Log LOG = LogFactory.getLog(ExternalService.class);
    
    /**
     * Each helper is created once when the class loads and is shared by all callers; every query
     * made through a helper targets only the entity number it was built with.
     */
    private final static HRBaseServiceHelper HRPI_EMPPOSORGREL = new HRBaseServiceHelper("hrpi_empposorgrel");
    private final static HRBaseServiceHelper HRPI_EMPJOBREL_HELPER = new HRBaseServiceHelper("hrpi_empjobrel");
    private final static HRBaseServiceHelper HRPI_PERSON_HELPER = new HRBaseServiceHelper("hrpi_person");
    private final static HRBaseServiceHelper JOB_HELPER = new HRBaseServiceHelper("hbjm_jobhr");
    private final static HRBaseServiceHelper JOB_MANAGER_HELPER = new HRBaseServiceHelper("hbjm_standardjobseqhr");
    private final static HRBaseServiceHelper JOB_SEQ_HELPER = new HRBaseServiceHelper("hbjm_jobseqhr");
    private final static HRBaseServiceHelper HBJM_JOB_LEVEL_HELPER = new HRBaseServiceHelper("hbjm_joblevelhr");
    private final static HRBaseServiceHelper STD_POSITION_HELPER = new HRBaseServiceHelper("hbpm_stposition");
    private final static HRBaseServiceHelper TYPE_HELPER = new HRBaseServiceHelper("hbpm_positiontype");
    private final static HRBaseServiceHelper POSITION_HELPER = new HRBaseServiceHelper("hbpm_positionhrf7");
    private final static HRBaseServiceHelper HBSS_POS_TYPE_HELPER = new HRBaseServiceHelper("hbss_postype");
    private final static HRBaseServiceHelper HBSS_DIPLOMA_HELPER = new HRBaseServiceHelper("hbss_diploma");
    
    private final static String JOB_MANAGER = "1010_S";

    /**
     * Passed as the same argument on every hrcs strategy call below, so all HRBU lookups in this
     * class use one value.
     */
    private final static long BUSINESS_FIELD = 1180L;

    /**
     * Service coordinates reused by the remote calls that go to the hrpi application.
     */
    private static final String HRPI = "hrpi";
    
    private static final String LIST_PERSON_ATTACHS = "listPersonAttachs";
    
    private static final String IHRPI_PERSON_SERVICE = "IHRPIPersonService";
    
    private static final String IHRPI_EMPLOYEE_SERVICE = "IHRPIEmployeeService";

    /**
     * A single static filter instance shared by every caller. Combining it in place with and()
     * would add the extra condition to every later query that uses it, so it must only be passed
     * as it stands, as queryPrimaryEmpPosOrgRelUnlimited does.
     */
    public static final QFilter ISDELETED = new QFilter("isdeleted", "=", false);
    
    /**
     * Returns the filters the current user's queries on entityNumber must carry. A super user gets
     * an empty list; anyone else gets the data-rule filter and the special view-permission filter,
     * each added only when the permission layer returns one. An empty list can therefore mean
     * either a super user or that no rule applies.
     */
    public static List<QFilter> buildDataPermFilters(String appId, String entityNumber) {
		List<QFilter> qFilterList = new ArrayList<>();
		// Super users bypass data permission entirely, so the method returns before any rule
		// lookup is made.
		boolean superUser = PermissionServiceHelper.isSuperUser(RequestContext.get().getCurrUserId());
        if(superUser){
			return qFilterList;
    	}
        //设置数据权限规则过滤条件
        QFilter dataRuleFilter = HRPermissionServiceHelper.getDataRule(RequestContext.get().getCurrUserId(),
                AppMetadataCache.getAppInfo(appId).getId(), entityNumber,
                "47150e89000000ac", null);
        // getDataRule receives the internal app id resolved from appId through AppMetadataCache,
        // not appId itself. A null result means no data rule applies, and nothing is added.
        if(dataRuleFilter != null) {
        	qFilterList.add(dataRuleFilter);
        }
        //设置特殊权限过滤条件
        QFilter specialDataPermissionFilter = PermissionFilterUtil.getSpecialDataPermissionFilter(appId, entityNumber, "view", new TimeService(), new UserService());
        // The special filter is resolved for the "view" action only; a null result likewise adds
        // nothing to the list.
        if(specialDataPermissionFilter != null) {
        	qFilterList.add(specialDataPermissionFilter);
        }

		return qFilterList;
	}

    /**
     * Reads the whole parameter map of the application named by appKey from the parameter cache,
     * scoped to the root organization reported by IBizOrgUnitService. The single-key overload and
     * updateSystemParam build the same AppParam values (app id, "34", root org, 0L), so reads and
     * writes address the same parameter set.
     */
    public static Map<String,Object> getSystemParam(String appKey) {
        AppInfo appInfo = AppMetadataCache.getAppInfo(appKey);
        String appId = appInfo.getId();
        AppParam appParam = new AppParam(appId, "34", IBizOrgUnitService.getInstance().getRootOrgId(), 0L);
        Map<String,Object> appParameterMap = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
        return appParameterMap;
    }

    /**
     * Same cache lookup as the map overload but for one key. The value is logged together with
     * appKey and paramKey and returned unchanged.
     */
    public static Object getSystemParam(String appKey, String paramKey) {
        AppInfo appInfo = AppMetadataCache.getAppInfo(appKey);
        String appId = appInfo.getId();
        AppParam appParam = new AppParam(appId, "34", IBizOrgUnitService.getInstance().getRootOrgId(), 0L);
        Object result = SystemParamServiceHelper.loadAppParameterFromCache(appParam, paramKey);
        LOG.info("getSystemParam {} - {} , result : {}",appKey,paramKey,result);

        return result;
    }

    /**
     * Saves the given entries into the same scope the getSystemParam methods read from. Only the
     * success flag of ParamOperationResult is passed back; any other detail it holds is dropped.
     */
    public static boolean updateSystemParam(String appKey, Map<String, Object> param) {
        AppInfo appInfo = AppMetadataCache.getAppInfo(appKey);
        String appId = appInfo.getId();
        ParamOperationResult paramOperationResult =
            SystemParamServiceHelper.saveAppParameter("34", IBizOrgUnitService.getInstance().getRootOrgId(), 0L, appId, param);
        return paramOperationResult.isSuccess();
    }


    /**
     * 根据ID集合查询员工任职经历信息
     *
     * @param selectProperties 所需查询字段
     * @param pkIds ID集合
     */
    public Map<Long, DynamicObject> getEmpPosOrgRel(String selectProperties, List<Long> pkIds) {

        // An empty id list returns the immutable Collections.emptyMap without touching the
        // database, so callers must not add entries to the result.
        if (CollectionUtils.isEmpty(pkIds)) {
            return Collections.emptyMap();
        }

        QFilter idFilter = new QFilter("id", "in", pkIds);
        DynamicObject[] empPosArr = HRPI_EMPPOSORGREL.query(selectProperties, new QFilter[]{idFilter});

        if (Objects.isNull(empPosArr) || empPosArr.length == 0) {
            return Collections.emptyMap();
        }

        // Keys each row by its id. The merge function keeps the first row, so duplicate ids never
        // make toMap throw. Example: rows with ids 5, 7, 5 give a map with two entries, where 5
        // maps to the first such row.
        return Arrays.stream(empPosArr)
                .collect(Collectors.toMap(value -> value.getLong("id"), value -> value, (v1, v2) -> v1));
    }

    /**
     * Same as the two-argument version, but both filters apply together, so only rows whose
     * apositiontype equals positionType are returned.
     */
    public Map<Long, DynamicObject> getEmpPosOrgRel(String selectProperties, List<Long> pkIds, String positionType) {

        if (CollectionUtils.isEmpty(pkIds)) {
            return Collections.emptyMap();
        }

        QFilter idFilter = new QFilter("id", "in", pkIds);
        QFilter positionTypeFilter = new QFilter("apositiontype", "=", positionType);
        DynamicObject[] empPosArr = HRPI_EMPPOSORGREL.query(selectProperties, new QFilter[]{idFilter, positionTypeFilter});

        if (Objects.isNull(empPosArr) || empPosArr.length == 0) {
            return Collections.emptyMap();
        }

        return Arrays.stream(empPosArr)
                .collect(Collectors.toMap(value -> value.getLong("id"), value -> value, (v1, v2) -> v1));
    }

    /**
     * 通过人员在该组织范围内的事务处理策略获取最直接的HRBU
     *
     * @param orgId
     * @param personId
     * @param perGroupId
     * @return
     */
    public Map<String, Object> getHRBUFromManageEmpStrategy(Long orgId, Long personId, Long perGroupId) {
        // Asks hrcs for the HRBU chosen by the strategy that manages this person within orgId.
        // BUSINESS_FIELD is passed between personId and perGroupId, and the raw result map is
        // returned through an unchecked cast.
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSStrategyService",
                "getHrbuFromManageEmpStrategy", new Object[] {orgId, personId, BUSINESS_FIELD, perGroupId});
    }

    /**
     * 根据行政组织ID获取事务处理策略
     *
     * @param adminOrgId
     * @param personId
     * @param perGroupId
     * @return
     */
    public long getBuIdByAdminOrgId(long adminOrgId, long personId, long perGroupId) {

        // Makes the same remote call as getHRBUFromManageEmpStrategy, then reduces the map to the
        // id of the DynamicObject stored under "hrbu".
        Map<String, Object> map = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrcs",
                "IHRCSStrategyService", "getHrbuFromManageEmpStrategy",
                new Object[] {adminOrgId, personId, BUSINESS_FIELD, perGroupId});
        if (CollectionUtils.isEmpty(map)) {
            return 0L;
        }

        // 0L stands for "no HRBU". It is returned both for an empty response and for a missing
        // hrbu entry, so callers must treat 0 as not found.
        return map.get("hrbu") == null ? 0L : ((DynamicObject)(map.get("hrbu"))).getLong("id");
    }
    
    /**
     * 获取人员附件信息
     *
     * @param personId
     * @return
     */
    public List<Map<String, Object>> getEmpTrainInfo(long personId) {
        // Fetches the person's attachment rows for the hrpi_emptrainfile entity through hrpi's
        // listPersonAttachs. Each request and outcome is logged with the personId.
        LOG.info("hrpi-->IHRPIPersonService-->listPersonAttachs-->hrpi_emptrainfile-->personId:{}", personId);
        List<Map<String, Object>> result = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI,
                IHRPI_PERSON_SERVICE, LIST_PERSON_ATTACHS, new Object[] {personId, "hrpi_emptrainfile"});
        if (CollectionUtils.isEmpty(result)) {
            LOG.info("hrpi-->IHRPIPersonService-->listPersonAttachs-->hrpi_emptrainfile-->return is null");
            // An empty response becomes a new mutable list, so callers never receive an
            // empty-or-null ambiguity from this method.
            return new ArrayList<>();
        }
        LOG.info("hrpi-->IHRPIPersonService-->listPersonAttachs-->hrpi_emptrainfile-->return:{}", result);
        return result;
    }

    /**
     * Returns hrpi's person info map as delivered, with no check on its content.
     */
    public Map<String, Object> getPersonInfo(long personId) {
        LOG.info("hrpi-->getPersonInfo-->personId:{}", personId);
        Map<String, Object> personInfoMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI,
                IHRPI_PERSON_SERVICE, "getPersonInfo", new Object[] {personId});
        return personInfoMap;
    }

    public Map<String, Object> getEmployeeInfo(long employeeId) {
        LOG.info("hrpi-->getEmployeeInfo-->employeeId:{}", employeeId);
        // queryEmployees takes a collection of ids, so the single id is wrapped in a singleton set
        // and only the first map of the returned list is used; no employee gives an empty map.
        List<Map<String, Object>> employeeInfoMapList = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI,
            IHRPI_EMPLOYEE_SERVICE, "queryEmployees", new Object[] {Collections.singleton(employeeId)});
        return CollectionUtils.isEmpty(employeeInfoMapList) ? Collections.emptyMap() : employeeInfoMapList.get(0);
    }

    public DynamicObject getPositionInfo(long employeeId) {
        // Builds its own helper for hrpi_empjobrel rather than using HRPI_EMPJOBREL_HELPER; both
        // address the same entity.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_empjobrel");
        QFilter qFilterPersonId = new QFilter("employee","=",employeeId);
        QFilter qFilterIsCurrentVersion = new QFilter("iscurrentversion","=","1");
        QFilter qFilterDataStatus = new QFilter("datastatus","=","1");
        // Restricts the query to the employee's current-version rows with datastatus "1". queryOne
        // returns a single matching row holding the job fields named in selectFiled.
        QFilter[] qFilters = {qFilterPersonId,qFilterIsCurrentVersion,qFilterDataStatus};
        String selectFiled = "job,joblevel,jobgrade,jobclass,jobfamily,jobseq";
        DynamicObject result = helper.queryOne(selectFiled,qFilters);
        LOG.info("hrpi-->getPositionInfo-->result:{}", result);
        return result;
    }

    public List<Map<String, Object>> listPersonAttachs(long personId, String metaString) {
        LOG.info("ExternalService-->listPersonAttachs->personId:{},metaString:{}",personId,metaString);

        // A general form of getEmpTrainInfo in which metaString chooses the attachment entity. The
        // list is returned exactly as received, with no empty-list substitute.
        List<Map<String, Object>> resultList = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, IHRPI_PERSON_SERVICE, LIST_PERSON_ATTACHS,
            new Object[]{personId, metaString});
        LOG.info("ExternalService-->listPersonAttachs->personId:{},metaString:{}",personId,metaString);
        return resultList;
    }

    public long getHrBuByBusinessType(Map<Long, Set<Long>> orgId2BusinessType, Long businessObjectId) {
        // Asks hrcs for the HRBU by business type, passing the org-to-business-type map,
        // BUSINESS_FIELD and businessObjectId. An empty response map or a missing hrbu entry gives
        // 0L; otherwise the result is the id of the hrbu object.
        Map<String, Object> map = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrcs",
            "IHRCSStrategyService", "getHrBuByBusinessType", new Object[] {
                orgId2BusinessType, BUSINESS_FIELD, businessObjectId});
        return CollectionUtils.isEmpty(map) || map.get("hrbu") == null ? 0L : ((DynamicObject)(map.get("hrbu"))).getLong("id");
    }

    public DynamicObject[] queryEmpJobLevelByEmpIds(Set<Long> idSet){
        // Returns raw rows for the current-version job relations with datastatus "1" of the given
        // employees. Each row carries employee, jobgrade and joblevel, and rows are not keyed, so
        // callers group them by employee themselves.
        return HRPI_EMPJOBREL_HELPER.queryOriginalArray("id,employee,jobgrade,joblevel",new QFilter[]{new QFilter("employee", "in", idSet), new QFilter("datastatus", "=", "1"),
            new QFilter("iscurrentversion", "=", "1")});
    }

    public Map<Long, Map<String, Object>> getUserIdByPersonInfo(Map<String, List<Long>> idMaps) {
        LOG.info("getUserIdByPersonInfo param: {}",idMaps);
        Map<Long, Map<String, Object>> resultMap = Maps.newHashMap();

        Map<String, Object> result =  (Map<String, Object>)HRMServiceHelper
            .invokeHRMPService(HRPI, IHRPI_PERSON_SERVICE, "getUserIdByPersonInfo", new Object[] {idMaps});
        // The data map is taken only when the response is non-empty and its success flag is true.
        // A missing flag defaults to false, so every other outcome returns the empty map created
        // above.
        if (!CollectionUtils.isEmpty(result) && (boolean)result.getOrDefault("success", Boolean.FALSE)) {
            resultMap = (Map<Long, Map<String, Object>>)result.get("data");
        }

        LOG.info("getUserIdByPersonInfo result: {}", resultMap);

        return resultMap;
    }

    /**
     * 根据变动记录ID，获取变动对应的记录和原记录
     *
     * @param chgRecordId 变动记录ID
     * @return 变动对应的记录和原记录
     */
    public Map<String, Object> getPerIdByChgRecordId(Long chgRecordId) {
        // Reaches hpfs getChgInfoByRecordId through invokeBizService under "hr".
        // getPerIdByChgCategoryId calls the same method through invokeHRService and catches
        // failures; here any exception propagates to the caller.
        return (Map<String, Object>)HRMServiceHelper.invokeBizService("hr", "hpfs", "IHPFSPersonChgService",
            "getChgInfoByRecordId", new Object[]{chgRecordId});
    }

    /**
     * 根据人员ID，获取在任的雇佣关系信息
     *
     * @param employeeId 人员ID
     * @return 获取在任的雇佣关系信息
     */
    public Map<String, Object> getEmpentrel(long employeeId) {
        LOG.info("IHRPIEmployeeService-->getEmpentrel-->employeeId:{}", employeeId);
        // Returns hrpi's employment-relation map for the employee unchanged; both the request and
        // the response are logged.
        Map<String, Object> empentrelMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI,
                IHRPI_EMPLOYEE_SERVICE, "getEmpentrel", new Object[] {employeeId});

        LOG.info("HRApplicationService-->getEmpentrel-->returnMap:{}", empentrelMap);
        return empentrelMap;
    }

    /**
     * 根据变动记录ID查询对应的变动信息
     *
     * @param chgCategoryId 变动记录ID
     * @return
     */
    public Map<String, Object> getPerIdByChgCategoryId(Long chgCategoryId) {
        // Any exception from the remote call is logged and turned into a new empty map. As a
        // result, callers see a failure the same way as a call that found no data.
        try {
            LOG.info("IHPFSPersonChgService###getChgInfoByRecordId:#chgCategoryId:{}", chgCategoryId);

            Map<String, Object> returnMap = (Map<String, Object>)HRMServiceHelper.invokeHRService("hpfs",
                    "IHPFSPersonChgService", "getChgInfoByRecordId", new Object[] {chgCategoryId});

            LOG.info("IHPFSPersonChgService###getChgInfoByRecordId:#returnData:{}", returnMap);
            return returnMap;
        } catch (Exception exception) {
            LOG.error("IHPFSPersonChgService###getChgInfoByRecordId:#chgCategoryId:{};exception:{}", chgCategoryId,
                    exception);
            return Maps.newHashMap();
        }
    }

    /**
     * 根据变动记录ID获取明细
     *
     * @param recordId 变动记录ID
     * @return 变动明细
     */
    public Map<String, Object> getChgInfoDetailByRecordId(long recordId) {
        // Uses the same error handling as getPerIdByChgCategoryId. The change-detection methods
        // rely on this: an empty map from a failure fails their isEmpty check and is reported as
        // success false.
        try {
            LOG.info("IHPFSPersonChgService###getChgInfoDetailByRecordId:#recordId:{}", recordId);
            Map<String, Object> returnMap = (Map<String, Object>)HRMServiceHelper.invokeHRService("hpfs",
                    "IHPFSPersonChgService", "getChgInfoDetailByRecordId", new Object[] {recordId});
            LOG.info("IHPFSPersonChgService###getChgInfoDetailByRecordId:#returnData:{}", returnMap);
            return returnMap;
        } catch (Exception exception) {
            LOG.error("IHPFSPersonChgService###getChgInfoDetailByRecordId:#recordId:{};exception:{}", recordId, exception);
            return Maps.newHashMap();
        }
    }

    /**
     * 根据ID查询岗位信息
     * @param selectProperties 所需查询字段
     * @param pkValue ID
     */
    public DynamicObject queryPositionById(String selectProperties, Object pkValue) {
        // Reads one position row by id, returning only the requested fields.
        return POSITION_HELPER.queryOne(selectProperties, new QFilter[]{new QFilter("id","=",pkValue)});
    }

    /**
     * 根据ID查询职务信息
     * @param selectProperties 所需查询字段
     * @param pkId ID
     */
    public DynamicObject queryJobById(String selectProperties, Object pkId) {
        // Reads one job row by id, returning only the requested fields.
        return JOB_HELPER.queryOne(selectProperties, new QFilter[]{new QFilter("id","=",pkId)});
    }

    /**
     * 通过职务序列ID查询是否是管理序列
     * @return 是或否
     */
    public boolean isJobManager(Object pkId) {
        // Reads the standard sequence linked to the job sequence pkId.
        DynamicObject seqDynamic = JOB_SEQ_HELPER.queryOne("standardjobseq",
                new QFilter[]{new QFilter("id","=",pkId)});

        if (null == seqDynamic) {
            return false;
        } else {
            // A missing sequence row yields false. Otherwise the result is true only when the
            // linked standard sequence id equals 1010L.
            return 1010L == seqDynamic.getLong("standardjobseq.id");
        }

    }

    /**
     * 根据ID查询标准岗位信息
     * @param pkId ID
     */
    public DynamicObject queryStdPositionById(String selectProperties, Object pkId) {
        return STD_POSITION_HELPER.queryOne(selectProperties, new QFilter[]{new QFilter("id","=",pkId)});
    }

    /**
     * 通过岗位类别ID查询岗位类别是否为管理类
     * @return 是或否
     */
    public boolean isManager(Object pkId) {
        // Reads only ismanagetype for the position type pkId; a missing row yields false.
        DynamicObject dynamicObject = TYPE_HELPER.queryOne("ismanagetype",
                new QFilter[]{new QFilter("id","=",pkId)});

        if (null == dynamicObject) {
            return false;
        } else {
            // The flag is read as a string and compared with "1", so any other value, including
            // null, yields false.
            return "1".equals(dynamicObject.getString("ismanagetype"));
        }

    }
    
    /**
     * 通过过滤条件查询人员任职经历
     * @param selectProperties 所需查询字段
     * @param filters 筛选条件
     * @return 查询结果
     */
    public DynamicObject empPosOrgRelQueryOneByQFilter(String selectProperties, QFilter[] filters) {
        // Passes the caller's filters through unchanged, so any current-version or primary
        // restrictions are the caller's responsibility.
        return HRPI_EMPPOSORGREL.queryOne(selectProperties, filters);
    }

    public DynamicObject[] queryEmpExpOrderByStartDate(String selectProperties, QFilter[] filters) {
        // Raw rows sorted by startdate descending, so index 0 holds the latest start date among
        // the matches.
        return HRPI_EMPPOSORGREL.queryOriginalArray(selectProperties,filters,"startdate desc");
    }
    
    /**
     * 根据多个Person查询人员任职经历
     * @param selectProperties 所需查询字段
     * @param prIds person
     * @return 查询结果
     */
    public DynamicObject[] queryOriByPerIds(String selectProperties, Set<Long> prIds) {
        // Restricts the result to current-version, primary relations with businessstatus "1" for
        // the given persons. Rows are not keyed, so callers map them by person themselves.
        return HRPI_EMPPOSORGREL.queryOriginalArray(selectProperties,
                new QFilter[] {new QFilter("person", "in", prIds), new QFilter("iscurrentversion", "=", "1"),
                    new QFilter("isprimary", "=", "1"), new QFilter("businessstatus", "=", "1")});
    }

    /**
     * 更新消息消费状态
     * @param coordinationLog 消息对象
     */
    public void updateConsumeMsgInfo(DynamicObject coordinationLog) {
        // Builds the payload for hrcs updateConsumeMsgInfo. It carries the msgcenterbo id,
        // msgsubno copied as stored, businessTypeId 106010L and handleStatus "1".
        Map<String, Object> consumeMsgMap = Maps.newHashMap();
        consumeMsgMap.put("msgCenterId", coordinationLog.getLong("msgcenterbo"));
        consumeMsgMap.put("msgsubno", coordinationLog.get("msgsubno"));
        consumeMsgMap.put("businessTypeId", 106010L);
        consumeMsgMap.put("handleStatus", "1");
        // The message text is loaded from resource ExternalService_1 in the tdc-tdcs-business
        // project. The same text and status are sent on every call, whatever the log holds.
        consumeMsgMap.put("consumeMsg", ResManager.loadKDString("全部成功", "ExternalService_1", "tdc-tdcs-business", new Object[0]));
        HRMServiceHelper.invokeHRMPService("hrcs","IHRCSMsgService","updateConsumeMsgInfo",new Object[]{consumeMsgMap});
    }

    /**
     * 用于查询表单的标识和继承信息
     * @param formIds 表单标识
     * @return
     */
    public DynamicObject[] queryFormInfoByFormIds(List<String> formIds, List<String> cardNumber) {
        // Queries form metadata for the listed form ids, returning id, number, inheritpath and
        // type.
        HRBaseServiceHelper formMeta = new HRBaseServiceHelper("bos_formmeta");
        QFilter qFilter = new QFilter("id", "in", formIds);
        // The number condition is joined onto the id filter in place only when cardNumber is
        // non-empty. Otherwise every listed form id is returned.
        if (!CollectionUtils.isEmpty(cardNumber)) {
            qFilter.and(new QFilter("number", "in", cardNumber));
        }
        return formMeta.query("id,number,inheritpath,type", new QFilter[]{qFilter});
    }

    /**
     * 根据id集合查询人员信息
     * @param ids id集合
     * @return map
     */
    public Map<Long, DynamicObject> queryPersonInfoByIds(String selectProperties, List<Long> ids) {
        // Loads the requested person fields for all ids in a single query.
        QFilter idsQFilter = new QFilter("id", "in", ids);
        DynamicObject[] result = HRPI_PERSON_HELPER.query(selectProperties, new QFilter[]{idsQFilter});
        // Keys each person row by id, with the first row kept on duplicates. The change-detection
        // methods look up both sides of a change in this map.
        Map<Long, DynamicObject> map = Arrays.stream(result).collect(Collectors.toMap(p -> p.getLong("id"), p -> p, (v1, v2) -> v1));
        return map;
    }

    /**
     * 获取变动中的工号信息，判断是否存在工号改变
     * @param recordId 变动记录ID
     * @return
     */
    public Map<String,Object> getChgPersonNumberInfo(long recordId) {
        // The result starts with success true and isChange false. Every early return below keeps
        // these defaults, except the failure branch, which sets success false.
        Map<String,Object> result = new HashMap<>(16);
        result.put("isChange", Boolean.FALSE);
        result.put("success", Boolean.TRUE);
        Map<String, Object> returnData = this.getChgInfoDetailByRecordId(recordId);
        // A failed or empty detail response reports success false. The success entry is unboxed,
        // so a non-empty response must contain it.
        if (CollectionUtils.isEmpty(returnData) || !(boolean) returnData.get("success")) {
            result.put("success", Boolean.FALSE);
            return result;
        }

        // The detail payload nests the change rows under data.data. Each row names its entity and
        // a chgmode.
        Map<String, Object> data = ((Map<String, Object>) returnData.get("data"));
        List<Map<String, Object>> chgInfoData = (List<Map<String, Object>>) data.get("data");
        // Only hrpi_person rows matter here.
        List<Map<String, Object>> personDataList = chgInfoData.stream().filter(p -> p.get("entity").equals("hrpi_person")).collect(Collectors.toList());
        // Fewer than two person rows means there is no old-and-new pair to compare, so isChange
        // stays false.
        if (personDataList == null || personDataList.size() < 2) {
            return result;
        }
        // The first row with chgmode "1" is taken as the old person and the first with "0" as the
        // new one. Both must exist to continue.
        Optional<Map<String, Object>> oldDataOptional = personDataList.stream().filter(p -> p.get("chgmode").equals("1")).findFirst();
        Optional<Map<String, Object>> newDataOptional = personDataList.stream().filter(p -> p.get("chgmode").equals("0")).findFirst();
        if (!(oldDataOptional.isPresent() && newDataOptional.isPresent())) {
            return result;
        }
        Map<String, Object> oldDataMap = oldDataOptional.get(), newDataMap = newDataOptional.get();

        // Both ids come from each row's idafter, read through toString so that either a numeric or
        // a string value parses.
        Long oldPersonId = Long.valueOf(oldDataMap.get("idafter").toString());
        Long newPersonId = Long.valueOf(newDataMap.get("idafter").toString());

        List<Long> personIds = Arrays.asList(oldPersonId, newPersonId);
        // One query loads both persons, each then read from the map by its id.
        Map<Long, DynamicObject> personInfoMap = queryPersonInfoByIds("id,number", personIds);

        DynamicObject oldPersonInfo = personInfoMap.get(oldPersonId);
        DynamicObject newPersonInfo = personInfoMap.get(newPersonId);

        String oldNumber = "";
        String newNumber = "";
        // Numbers are compared only when both persons were found, and a null new number never
        // counts as a change. Example: old "E001" and new "E002" set isChange true. If either
        // person is missing, both numbers stay "" and isChange stays false.
        if (!(Objects.isNull(oldPersonInfo) || Objects.isNull(newPersonInfo))) {
            oldNumber = oldPersonInfo.getString("number");
            newNumber = newPersonInfo.getString("number");
            if (newNumber != null && !newNumber.equals(oldNumber)) {
                result.put("isChange", Boolean.TRUE);
            }
        }

        // Ids and numbers are added whenever the pair was found, even when the numbers are equal.
        result.put("oldPersonId", oldPersonId);
        result.put("newPersonId", newPersonId);
        result.put("oldNumber", oldNumber);
        result.put("newNumber", newNumber);

        return result;
    }

    /**
     *  获取变动中的姓名信息，判断是否存在姓名改变
     * @param recordId 变动记录ID
     * @return
     */
    public Map<String,Object> getChgPersonNameInfo(long recordId) {
        // Uses the same defaults and failure handling as getChgPersonNumberInfo.
        Map<String,Object> result = new HashMap<>(16);
        result.put("isChange", Boolean.FALSE);
        result.put("success", Boolean.TRUE);
        Map<String, Object> returnData = this.getChgInfoDetailByRecordId(recordId);
        if (CollectionUtils.isEmpty(returnData) || !(boolean) returnData.get("success")) {
            result.put("success", Boolean.FALSE);
            return result;
        }

        Map<String, Object> data = ((Map<String, Object>) returnData.get("data"));
        List<Map<String, Object>> chgInfoData = (List<Map<String, Object>>) data.get("data");
        List<Map<String, Object>> personDataList = chgInfoData.stream().filter(p -> p.get("entity").equals("hrpi_person")).collect(Collectors.toList());

        // 如果人员信息未发生变动，直接返回
        if (personDataList == null) {
            return result;
        }

        // Only the first person row with chgmode "1" is used.
        Optional<Map<String, Object>> optional = personDataList.stream().filter(p -> p.get("chgmode").equals("1")).findFirst();
        if (!optional.isPresent()) {
            return result;
        }

        // Unlike the number check, which pairs two rows, one row supplies both sides here:
        // vidbefore gives the before id and idafter gives the after id.
        Map<String, Object> changeDataMap = optional.get();
        Long beforePersonId = Long.valueOf(changeDataMap.get("vidbefore").toString());
        Long afterPersonId = Long.valueOf(changeDataMap.get("idafter").toString());
        // Both persons are loaded in one query, and their names are compared with equals. As in the
        // number check, a missing person or a null new name is no change.
        Map<Long, DynamicObject> personInfoMap = queryPersonInfoByIds("id,name", Arrays.asList(beforePersonId,afterPersonId));
        if (personInfoMap.get(beforePersonId) == null || personInfoMap.get(afterPersonId) == null) {
            return result;
        }
        String beforeName = personInfoMap.get(beforePersonId).getString("name");
        String afterName = personInfoMap.get(afterPersonId).getString("name");
        // Identical names return with isChange false and no ids or names attached, whereas a
        // change fills all four entries.
        if (afterName == null || afterName.equals(beforeName)) {
            return result;
        }

        result.put("isChange", Boolean.TRUE);
        result.put("beforePersonId", beforePersonId);
        result.put("afterPersonId", afterPersonId);
        result.put("beforeName", beforeName);
        result.put("afterName", afterName);
        return result;
    }

    public static List<Map<String, Object>> listDataEmpOrgrels(List<Long> depempIds) {
        // Returns hrpi's organization-relation rows for the given depemp ids as delivered.
        return (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService(HRPI,"IHRPIDepempService","listDataEmpOrgrels",
                new Object[]{depempIds});
    }

    public static DynamicObject[] queryPosTypeByIds(String selectProperties, List<Long> pkIds) {

        // A plain id-in query on the position types, returning the caller's fields.
        QFilter idsFilter = new QFilter("id", "in", pkIds);

        DynamicObject[] query = HBSS_POS_TYPE_HELPER.query(selectProperties, new QFilter[]{idsFilter});

        return query;
    }

    @Deprecated
    public static Map<Long,Boolean> checkEmployeeStatusByPersonIds(List<Long> personIds) {
        LOG.info("checkEmployeeStatusByPersonIds###personIds:{}", personIds);
        // Passes "person" alongside the ids to hrpi checkEmployeeStatus and returns its id-to-flag
        // map as received.
        Map<Long, Boolean> map = (Map<Long, Boolean>)HRMServiceHelper.invokeHRMPService(HRPI, IHRPI_EMPLOYEE_SERVICE, "checkEmployeeStatus",
                new Object[]{personIds, "person"});
        LOG.info("checkEmployeeStatusByPersonIds###result:{}", map);
        return map;
    }

    public static DynamicObject[] getJobSeq(List<Long> ids) {
        // Loads the job sequence objects for all ids in one call. getJobLevel and getDiploma do
        // the same for their own entities.
        return JOB_SEQ_HELPER.loadDynamicObjectArray(ids.toArray());
    }

    public static DynamicObject[] getJobLevel(List<Long> ids) {
        return HBJM_JOB_LEVEL_HELPER.loadDynamicObjectArray(ids.toArray());
    }

    public static DynamicObject[] getDiploma(List<Long> ids) {
        return HBSS_DIPLOMA_HELPER.loadDynamicObjectArray(ids.toArray());
    }

    /**
     * 获取员工的年资信息
     * @param employeeIds
     * @return
     */
    public static Map<String, Object> listPersonServiceAge(List<Long> employeeIds) {
        // Service age is requested as of the current time for the given employee ids, with "sign"
        // set to "employee".
        Map<String, Object> params = Maps.newHashMap();
        params.put("sign", "employee");
        params.put("signList", employeeIds);
        params.put("dateTime", new Date());
        LOG.info("ExternalService###listPersonServiceAge###params:{}", params);
        Map<String, Object> result;
        // A failed call is logged and yields an empty map.
        try {
            result = (Map<String, Object>)HRMServiceHelper.invokeHRMPService(HRPI, IHRPI_EMPLOYEE_SERVICE, "listPersonServiceAge",
                new Object[] {params});
        } catch (Exception exception) {
            LOG.error("ExternalService###listPersonServiceAge###error:", exception);
            return Maps.newHashMap();
        }
        LOG.info("ExternalService###listPersonServiceAge###result:{}", result);
        // A null response is also replaced with an empty map, so callers never receive null from
        // this method.
        return Optional.ofNullable(result).orElseGet(HashMap::new);
    }

    public static List<Map<String, Object>> listEmpposorgrels(Long personId) {
        LOG.info("ExternalService###listEmpposorgrels###personId:{}", personId);
        List<Map<String, Object>> result;
        // Same pattern as listPersonServiceAge: an exception is logged and gives an empty list,
        // and a null response becomes a new empty list.
        try {
            result = (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService(HRPI, IHRPI_PERSON_SERVICE,
                "listEmpposorgrels", new Object[]{personId});
        } catch (Exception exception) {
            LOG.error("ExternalService###listEmpposorgrels###error:", exception);
            return Lists.newArrayList();
        }
        LOG.info("ExternalService###listEmpposorgrels###result:{}", result);
        return Optional.ofNullable(result).orElseGet(ArrayList::new);
    }

    public static Map<Long, DynamicObject> queryPrimaryEmpPosOrgRelUnlimited(List<Long> employeeIds) {
        // An empty id list returns a new empty map without a database read.
        if (CollectionUtils.isEmpty(employeeIds)) {
            return Maps.newHashMap();
        }
        // Loads full objects for the given employees' non-deleted, current relations in which both
        // the assignment and the relation itself are primary.
        DynamicObject[] empPosRelOrgRelDys = HRPI_EMPPOSORGREL.loadDynamicObjectArray (new QFilter[]{
                new QFilter("employee", "in", employeeIds),
                ISDELETED, new QFilter("iscurrentdata", "=", "1"),
                new QFilter("assignment.isprimary", "=", "1"),
                new QFilter("isprimary", "=", "1")
        });
        if (Objects.isNull(empPosRelOrgRelDys) || empPosRelOrgRelDys.length == 0) {
            return Maps.newHashMap();
        }
        // Rows without an employee are dropped. Keys come from employee_id, and the first row wins
        // when an employee matches several; for example, two rows for employee 9 keep only the
        // first.
        Map<Long, DynamicObject> employee2EmpPosRelDy = Arrays.stream(empPosRelOrgRelDys)
            .filter(p -> p.get("employee") != null)
            .collect(Collectors.toMap(p -> p.getLong("employee_id"), p -> p, (v1, v2) -> v1));
        return employee2EmpPosRelDy;
    }

    public Map<Long, Long> getUserIdByEmpIdList(List<Long> empIdList) {
        LOG.info("getUserIdByEmpIdList param: {}",empIdList);
        // An empty list returns an empty map before any remote call is made.
        Map<Long, Long> resultMap = Maps.newHashMapWithExpectedSize(16);
        if (CollectionUtils.isEmpty(empIdList)) {
            return resultMap;
        }

        // queryUsersByEmployeeIds is called with null as its second argument.
        List<DynamicObject> dynamicObjects = (List<DynamicObject>)HRMServiceHelper
            .invokeHRMPService(HRPI, IHRPI_EMPLOYEE_SERVICE, "queryUsersByEmployeeIds", new Object[] {empIdList, null});

        // Each returned object maps its employee to its user. A later row for the same employee
        // overwrites the earlier one.
        for(DynamicObject dy : dynamicObjects){
            resultMap.put(dy.getLong("employee"),dy.getLong("user"));
        }
        LOG.info("getUserIdByEmpIdList result: {}", resultMap);

        return resultMap;
    }

    public Map<String, Object> getyEmployeeIdByUserIdList(List<Long> userIdList) {
        LOG.info("getyEmployeeByUserIdList param: {}",userIdList);
        // Queries employees by user id with "1" as the third argument.
        Map<String, Object> resultPerson  = HRPIEmployeeServiceHelper.queryEmployeeByUserIds(userIdList, null, "1");
        LOG.info("getPersonModelIdResp{}",resultPerson);
        // An empty response returns null, so callers must check for null rather than for an empty
        // map.
        if (resultPerson == null || resultPerson.size() == 0){
            LOG.warn("getPersonModelId is null");
            return null;
        }
        Map<String,Object> idData = (Map<String,Object>)resultPerson.get("data");
        LOG.info("idData{}",idData);
        // An empty data map, or one whose employee is 0L, also returns null. Otherwise the data
        // map itself is returned.
        if(idData == null || idData.size() == 0 || (Long)idData.get("employee")==0L){
            LOG.warn("idData is null :{}",idData);
            return null;
        }
        return idData;
    }


}
