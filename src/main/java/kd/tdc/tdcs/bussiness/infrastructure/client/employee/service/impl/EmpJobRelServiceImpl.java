/*
 * Answers the job-relation lookups in two ways: direct HRBaseServiceHelper queries on
 * hrpi_empjobrel and hrpi_empposorgrel, and remote calls through
 * HRMServiceHelper.invokeHRMPService into hrpi person, charge and employee services.
 * Current-version attachment lookups share one private path that adds iscurrentversion=1, fetches
 * through IEmployeeService and indexes rows by employee. Person attribute lookups do the same
 * through listBatchPropPersonAttachs, indexing by person. Maps built from rows keep the later row
 * when a key repeats, and failed or empty answers become empty maps.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.impl;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IEmpJobRelService;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IEmployeeService;
import kd.tdc.tdcs.bussiness.infrastructure.utils.ObjectUtil;

import org.apache.commons.collections.MapUtils;

/**
 * 人员信息-业务关系表新增快捷说明：
 * 当前任职 看 生效日期：start date后活跃
 * 最新现任职 看 isseqlatestrecord 字段
 * 当前现任职 看 iscurrentversion 字段
 * 注意：如果查询历史的，跟生效时间相关的 必须加上生效时间作为过滤条件。例如
 * 入职时间、上次任职信息、司龄等
 */
public class EmpJobRelServiceImpl implements IEmpJobRelService {

    private static final Log LOGGER = LogFactory.getLog(EmpJobRelServiceImpl.class);

    /**
     * Shared helper for hrpi_empjobrel, used by getEmpJobRelByEmpIds and empJobLevelQueryByFilter;
     * the other entities get a new helper per call.
     */
    private static final HRBaseServiceHelper HRPI_EMPJOBREL_HELPER = new HRBaseServiceHelper("hrpi_empjobrel");

    /**
     *
     * @param employeeIds
     * @param qFilter
     * @param attachEntityName
     * @return key:员工id，value:员工当前版本的附属信息
     */
    private Map<Long, Map<String, Object>> getCurrentAttachInfoByEmployeeIds(List<Long> employeeIds, QFilter qFilter, String attachEntityName) {
        // Every lookup through this path is limited to current-version rows; a caller's filter can
        // only narrow that further.
        QFilter currentFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        if (qFilter != null) {
            currentFilter.and(qFilter);
        }
        List<Map<String, Object>> rpcData = IEmployeeService.getInstance().listBatchEmployeeAttachs(employeeIds, currentFilter, attachEntityName);
        // A null or empty result becomes an empty map, so callers never get null from this path.
        if (CollectionUtils.isEmpty(rpcData)) {
            return Collections.emptyMap();
        }
        // Keys each row by its employee value as Long; for two rows of employee 7 at list
        // positions 0 and 2, only the row at position 2 remains.
        return rpcData.stream()
                .collect(Collectors.toMap(empAttachInfoMap -> ObjectUtil.getLongValOfObject(empAttachInfoMap.get("employee"))
                        , empAttachInfoMap -> empAttachInfoMap
                        , (oldValue, newValue) -> newValue));
    }


    @Override
    public Map<Long, Map<String, Object>> getEmpjobrelByEmployeeIds(List<Long> employeeIds) {
        return getCurrentAttachInfoByEmployeeIds(employeeIds, null, "hrpi_empjobrel");
    }

    @Override
    public DynamicObject[] getEmpJobRelByEmpIds(List<Long> employeeIds, String selectProperties, Date date) {
        QFilter filter = new QFilter("employee", QCP.in, employeeIds);
        // A null date means today, from HRDateTimeUtils.curDate.
        if (date == null){
            date = HRDateTimeUtils.curDate();
        }
        // Both bounds are inclusive: a row whose enddate equals the query date still matches, and
        // one starting the next day does not.
        filter.and(new QFilter("startdate", QCP.less_equals, date));
        filter.and(new QFilter("enddate", QCP.large_equals, date));
        // No field list loads whole objects; a field list queries only those fields, so the
        // objects carry different properties.
        return HRStringUtils.isEmpty(selectProperties)
                ? HRPI_EMPJOBREL_HELPER.loadDynamicObjectArray(filter.toArray())
                : HRPI_EMPJOBREL_HELPER.query(selectProperties, filter.toArray());
    }

    @Override
    public Map<Long, Map<String, Object>> getEmpentrelByEmployeeIds(List<Long> employeeIds) {
        return getCurrentAttachInfoByEmployeeIds(employeeIds, null, "hrpi_empentrel");
    }

    /**
     * key：employee; value:empposorgrel
     * @param assigmengId
     * @param selectProperties
     * @return
     */
    @Override
    public Map<Long,DynamicObject> getEmpposorgrelByEmployeeIds(List<Long> assigmengId, String selectProperties){
        // Rows are selected by assignment id but the result is keyed by employee.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
        // Keeps rows that are current data, not deleted and latest in their sequence.
        QFilter idFilter =
                new QFilter("assignment", QCP.in, assigmengId).and("iscurrentdata", QCP.equals, "1").and("isdeleted", QCP.equals, "0")
                        .and("isseqlatestrecord", QCP.equals, "1");
        DynamicObject[] empposorgrels;
        // The key below reads employee.id, so a custom field list needs employee.
        if (HRStringUtils.isEmpty(selectProperties)){
            empposorgrels = serviceHelper.loadDynamicObjectArray(new QFilter[] { idFilter });
        }else {
            empposorgrels = serviceHelper.query(selectProperties,new QFilter[] { idFilter });
        }
        if (HRArrayUtils.isEmpty(empposorgrels)){
            return Collections.emptyMap();
        }
        // An employee matched under several of the given assignments keeps the last row returned.
        return Stream.of(empposorgrels).collect(Collectors.toMap(dy -> dy.getLong("employee.id"), dy -> dy, (oldValue, newValue) -> newValue));
    }

    @Override
    public List<Map<String, Object>> listBatchPropPersonAttachs(List<Long> personIds, String selectProps, QFilter qFilter, String attachEntityName) {
        // Forwards the four arguments in this order to the hrpi IHRPIPersonService method of the
        // same name and casts the untyped reply.
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "listBatchPropPersonAttachs", new Object[]{personIds, selectProps, qFilter, attachEntityName});

    }

    @Override
    public Map<Long, Map<String, Object>> getPersonNonPropByPersonIds(List<Long> personIds) {
        QFilter currentFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        // person must stay in the field list because it becomes the map key.
        List<Map<String, Object>> rpcData = listBatchPropPersonAttachs(personIds
                , "person,birthday,servicelen"
                , currentFilter
                , "hrpi_pernontsprop");
        if (CollectionUtils.isEmpty(rpcData)) {
            return Collections.emptyMap();
        }
        // A repeated person keeps the later row.
        return rpcData.stream()
                .collect(Collectors.toMap(perAttachInfoMap -> ObjectUtil.getLongValOfObject(perAttachInfoMap.get("person"))
                        , perAttachInfoMap -> perAttachInfoMap
                        , (oldValue, newValue) -> newValue));
    }

    @Override
    public Map<Long, Long> getHighestEducationByPersonIds(List<Long> personIds) {
        QFilter currentFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        // Only rows flagged as the highest degree are read.
        currentFilter.and("ishighestdegree", QCP.equals, "1");
        List<Map<String, Object>> rpcData = listBatchPropPersonAttachs(personIds
                , "person,education"
                , currentFilter
                , "hrpi_pereduexp");
        if (CollectionUtils.isEmpty(rpcData)) {
            return Collections.emptyMap();
        }
        // Maps person to the education id; several highest-degree rows for one person leave the
        // later one's education.
        return rpcData.stream()
                .collect(Collectors.toMap(perAttachInfoMap -> ObjectUtil.getLongValOfObject(perAttachInfoMap.get("person"))
                        , perAttachInfoMap -> ObjectUtil.getLongValOfObject(perAttachInfoMap.get("education"))
                        , (oldValue, newValue) -> newValue));
    }


    @Override
    public Map<Long, Map<String, Object>> getUserInfosById(String personType, List<Long> ids) {

        // The remote method takes a map from lookup type to ids, so the given type, such as person
        // or mobilephone, is its only key.
        Map<String, List<Long>> idMaps = new HashMap<>(4);
        idMaps.put(personType, ids);
        Map<String, Object> rpcResult = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "getUserIdByPersonInfo", new Object[]{idMaps});
        // success goes through toString and Boolean.parseBoolean, so only a value printing as
        // true, in any letter case, counts.
        if (!Boolean.parseBoolean(rpcResult.get("success").toString())) {
            // A failed call is logged with the whole reply and ends as an empty map, not an
            // exception.
            LOGGER.error("Fail getUserIdByPersonInfo :{}", rpcResult);
            return Collections.emptyMap();
        }
        return (Map<Long, Map<String, Object>>) rpcResult.get("data");
    }

    @Override
    public Map<Long, Long> getUserIdByPersonId(List<Long> personIds) {
        Map<Long, Map<String, Object>> dataMap = getUserInfosById("person", personIds);
        // An empty answer, including the failure case of getUserInfosById, is logged with the
        // requested ids.
        if (CollectionUtils.isEmpty(dataMap)) {
            LOGGER.info("getUserIdByPersonInfo data is empty :{}", personIds);
            return Collections.emptyMap();
        }
        // Each value map's user entry becomes a Long; keys stay as the reply gave them.
        return dataMap.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> ObjectUtil.getLongValOfObject(entry.getValue().get("user"))
                        , (oldValue, newValue) -> newValue));
    }

    @Override
    public Map<Long, List<Map<String, Object>>> queryChargePersonByOrgId(List<Long> orgIds, Date queryDate) {
        // Pass-through to IHRPIChargeService; the reply is cast without checks.
        return (Map<Long, List<Map<String, Object>>>) HRMServiceHelper.invokeHRMPService("hrpi"
                , "IHRPIChargeService"
                , "queryChargePersonByOrgId", new Object[]{orgIds, queryDate});
    }

    @Override
    public Map<Long, Map<String, Object>> listPersonServiceAge(String sign, List<Long> signList, Date queryDate, String queryResult) {
        Map<String, Object> paramsMap = new HashMap<>(8); // {sign:0,signList:[],dateTime:1554304417047, queryResult:"year"}
        // sign：  0：公司信息；1：个人信息
        //signList：返回信息集合（和传入sign 值对应的返回信息集合）
        paramsMap.put("sign", sign);
        paramsMap.put("signList", signList);
        // dateTime is sent as epoch milliseconds, so queryDate must not be null.
        paramsMap.put("dateTime", queryDate.getTime());
        // Without queryResult the key is left out and the remote side chooses what to return.
        if (HRStringUtils.isNotEmpty(queryResult)) {
            paramsMap.put("queryResult", queryResult);
        }
        LOGGER.info("listPersonServiceAge.paramsMap:{}", paramsMap);
        Map<String, Object> res = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi",
                "IHRPIEmployeeService", "listPersonServiceAge", new Object[]{paramsMap});
        LOGGER.info("listPersonServiceAge.res:{}", res);
        // A null reply or a success flag that is not true is logged and returns an empty map.
        if (res == null || !MapUtils.getBoolean(res, "success")) {
            LOGGER.error("listPersonServiceAge.error.res:{}", res);
            return Collections.EMPTY_MAP;
        }
        return (Map<Long, Map<String, Object>>) res.get("data");
    }



    @Override
    public DynamicObject[] empJobLevelQueryByFilter(QFilter[] filters, String selectProperties) {
        // Same split as getEmpJobRelByEmpIds, but the filters are used as given, with no date or
        // version condition added.
        if (HRStringUtils.isEmpty(selectProperties)) {
            return HRPI_EMPJOBREL_HELPER.loadDynamicObjectArray(filters);
        }
        return HRPI_EMPJOBREL_HELPER.query(selectProperties, filters);
    }
}
