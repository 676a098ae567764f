/*
 * Wraps HR personnel (hrpi) lookups for callers in this application. Most methods pass their ids
 * to a named hrpi service method through HRMServiceHelper.invokeHRMPService and cast the untyped
 * result to the expected map or list. A few methods instead query the hrpi_assignment and
 * hrpi_empposorgrel entities directly, with QFilter conditions that keep only primary, current
 * records. Failure handling differs from method to method: some wrap any exception in
 * KDBizException, some log it and return an empty result, and some let it propagate. getCardField
 * combines both kinds: it finds the employee's primary assignment locally, then asks the remote
 * service for card fields keyed by assignment id.
 */
package kd.tdc.tdcs.bussiness.application.external;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * 获取人员信息接口
 */

public class HrpiService {

    private static final Log logger = LogFactory.getLog(HrpiService.class);

    /**
     * Bound to hrpi_empposorgrel and used only by getPrimaryEmpPosOrgRelByEmployeeIds; the other
     * empposorgrel queries below each build their own helper per call.
     */
    private static final HRBaseServiceHelper HRPI_EMPPOSORGREL = new HRBaseServiceHelper("hrpi_empposorgrel");
    /**
     * These two filters are shared static objects reused on every call of
     * getPrimaryEmpPosOrgRelByEmployeeIds, together with that method's per-call employee and
     * primary filters.
     */
    private static final QFilter IS_CURRENT_VERSION = new QFilter("iscurrentversion", "=", '1');
    private static final QFilter EFFECTIVE_DATA_STATUS = new QFilter("datastatus", "=", "1");
    /**
     * 任职经历关联查询其他实体的服务条件辅助类
     */
    public static final HRBaseServiceHelper ASSIGNMENT_HELPER =  new HRBaseServiceHelper("hrpi_assignment");

    /**
     * 查询主任职经历
     */
    public static DynamicObject[] queryPriAssignmentByEmpId(String selectProp, List<Long> employeeList) {
        // employeeList goes into an "in" condition on employee.id. A row is returned only if it
        // also meets all three conditions below: primary, not deleted, and assignmentstatus 1.
        QFilter qFilter = new QFilter("employee.id", "in", employeeList);
        QFilter priFilter = new QFilter("isprimary", "=", "1"); // 这里只取主任职啊！！
        QFilter isDelFilter = new QFilter("isdeleted", "=", "0");
        QFilter assignmentStatusFilter = new QFilter("assignmentstatus", "=", "1");
        return ASSIGNMENT_HELPER.query(selectProp, new QFilter[]{qFilter, priFilter, isDelFilter, assignmentStatusFilter});
    }

    public  Map<Object, Object> checkEmployeeStatus(List<Object> empIds) {
        Map<Object, Object> employeeStatus = Maps.newHashMap();
        try {
            // Sends empIds together with the literal "employee" as the two arguments. The empty
            // map created above is replaced by the remote result; on any failure the method throws
            // KDBizException carrying the original message rather than returning that map.
            employeeStatus = (Map<Object, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIEmployeeService", "checkEmployeeStatus", new Object[]{empIds, "employee"});
        } catch (Exception exception) {
            logger.error("IHRPIEmployeeService###checkEmployeeStatus#throw-exception,empId:{}", empIds, exception);
            throw new KDBizException(exception.getMessage());
        }
        logger.info("IHRPIEmployeeService###checkEmployeeStatus#empId:{},personBaseInfoMap:{}", empIds, employeeStatus);
        return employeeStatus;
    }

    public  Map<String, Object> getPersonInfo(long personId) {
        Map<String, Object> personBaseInfoMap = Maps.newHashMap();
        try {
            // The single personId is the only argument. Any exception is logged with the id and
            // rethrown as KDBizException, so callers never receive the placeholder map.
            personBaseInfoMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "getPersonInfo", new Object[]{personId});
        } catch (Exception exception) {
            logger.error("IHRPIPersonService###getPersonInfo#throw-exception,personId:{}", personId, exception);
            throw new KDBizException(exception.getMessage());
        }
        return personBaseInfoMap;
    }

    /** 获取人员卡片 */
    public Map<String,Object> getCardField(long employeeId)
    {
        // Selects only the id of the primary, active assignment, then reuses the batch
        // getCardFields with that one assignment.
        DynamicObject[] assignments = queryPriAssignmentByEmpId("id", Collections.singletonList(employeeId));
        if (ObjectUtils.isEmpty(assignments) || assignments.length == 0) {
            return Collections.emptyMap();
        }
        Map<Long, Map<String, Object>> listMaps = getCardFields(assignments);
        if (ObjectUtils.isEmpty(listMaps)) {
            return Collections.emptyMap();
        } else {
            // If several primary assignments match, only the first row's card is returned. The
            // lookup can yield null when the service result has no entry for that assignment id.
            return listMaps.get(assignments[0].getLong("id"));
        }
    }
    /**
     * Collects the assignment ids in array order and sends them in one call to queryCardFields;
     * the result is cast to a map keyed by assignment id. Unlike most methods here, a remote
     * failure is logged and answered with an empty map, so an empty result can mean either failure
     * or no data.
     */
    public Map<Long, Map<String, Object>> getCardFields(DynamicObject[] assignments) {
        if (ObjectUtils.isEmpty(assignments)) {
            return Collections.emptyMap();
        } else {
            // Presized placeholder that is replaced by the remote result whenever the call
            // succeeds.
            Map<Long, Map<String, Object>> cardFields = new HashMap<>(assignments.length);
            List<Long> assignmentIdList =
                    Arrays.stream(assignments).map(assignment -> assignment.getLong("id")).collect(Collectors.toList());
            try {
                cardFields = (Map<Long, Map<String, Object>>)HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIAssignmentService", "queryCardFields", new Object[]{assignmentIdList});
            } catch (Exception exception) {
                logger.error("IHRPIPersonService###getPersonInfo#throw-exception,assignmentIds:{}", assignmentIdList, exception);
                return Collections.emptyMap();
            }return cardFields;

        }

    }


    public  List<Map<String, Object>> listPersonInfo(List<Long> personIds) {
        List<Map<String, Object>> listPersonInfo = Lists.newArrayList();
        try {
            // Forwards the whole id list in one call to listPersonInfos; a failure becomes
            // KDBizException.
            listPersonInfo = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "listPersonInfos", new Object[]{personIds});
        } catch (Exception exception) {
            logger.error("IHRPIPersonService###listPersonInfos#throw-exception,personIds:{}", personIds, exception);
            throw new KDBizException(exception.getMessage());
        }
        return listPersonInfo;
    }

    public  Map<String, Object> getEmployee(Long employeeId) {
        Map<String, Object> resultMap = Maps.newHashMap();
        try {
            // On failure the exception is logged at info level and rethrown as KDBizException. On
            // success both the id and the full result map are logged.
            resultMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIEmployeeService", "getEmployee", new Object[]{employeeId});
        } catch (Exception exception) {
            logger.info("IHRPIEmployeeService###getEmployee#throw-exception#employeeId:{}", employeeId, exception);
            throw new KDBizException(exception.getMessage());
        }
        logger.info("IHRPIEmployeeService###getEmployee#employeeId:{} ,resultMap:{}", employeeId, resultMap);
        return resultMap;
    }

    public  List<Map<String, Object>> listEmployees(List<Long> employeeIds) {
        List<Map<String, Object>> resultList = Lists.newArrayList();
        try {
            // Batch form of getEmployee with the same logging and the same rethrow behaviour.
            resultList = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIEmployeeService", "listEmployees", new Object[]{employeeIds});
        } catch (Exception exception) {
            logger.info("IHRPIEmployeeService###listEmployees#throw-exception#employeeIds:{}", employeeIds, exception);
            throw new KDBizException(exception.getMessage());
        }
        logger.info("IHRPIEmployeeService###listEmployees#employeeIds:{} ,resultList:{}", employeeIds, resultList);
        return resultList;
    }

    public  List<Map<String, Object>> listBatchPropPersonAttach(List<Long> personIds, String selectProps, QFilter qFilter,String attachEntityName) {
        List<Map<String, Object>> resultList = Lists.newArrayList();
        try {
            // Passes personIds, selectProps, qFilter and attachEntityName unchanged to
            // listBatchPropPersonAttachs. A failure is not rethrown: the still-empty list is
            // returned instead.
            resultList = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("hrpi",
                    "IHRPIPersonService", "listBatchPropPersonAttachs", new Object[]{personIds, selectProps, qFilter,attachEntityName});
        } catch (Exception exception) {
            logger.info("IHRPIEmployeeService###listBatchPropPersonAttachs#throw-exception#employeeIds:{}", personIds, exception);
            return resultList;
        }
        logger.info("IHRPIEmployeeService###listBatchPropPersonAttachs#personIds:{} ,resultList:{}", personIds, resultList);
        return resultList;
    }

    /**
     * 根据组织id获取当前日期的主管信息
     * @param orgId 组织id
     */
    public  List<Map<String, Object>> getMainChargeInfoByOrg(long orgId) {
        logger.info("===========HrpiService=== call getMainChargeInfoByOrg===, orgId:{}",orgId);
        // Wraps the single orgId in a list and uses the current time as the query date. There is
        // no exception handling, so remote errors reach the caller.
        List<Map<String,Object>> mainChargeInfoList = (List<Map<String,Object>>)HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIEmpSupRelService", "queryMainChargeInfoByOrg",
                new Object[]{Lists.newArrayList(orgId),new Date()});
        return mainChargeInfoList;
    }

    /**
     * 查询员工的直接上级
     */
    public  Map<Long, List<Map<String,Object>>> getDirectSuperiorByDepempId(long depEmpLongId) {
        long stime = System.currentTimeMillis();
        // Wraps the single id in a one-element list and returns the service's map as-is; remote
        // errors propagate.
        Map<Long, List<Map<String,Object>>> directSuperiorList = (Map<Long, List<Map<String,Object>>>)HRMServiceHelper.invokeHRMPService("hrpi",
                "IHRPIWorkRoleService", "getDirectSuperiorByDepempId", new Object[]{Lists.newArrayList(depEmpLongId)});

        return directSuperiorList;
    }


    /**
     * 查询默认角色的上级
     */
    public Map<Long, List<Map<String,Object>>> getLeaderByRuleFromHRPI(List<Map<String, Object>> paramList){
        // An empty paramList returns a new empty map without making a remote call.
        if(CollectionUtils.isEmpty(paramList)){
            return Maps.newHashMapWithExpectedSize(1);
        }
        return (Map<Long, List<Map<String,Object>>>)HRMServiceHelper.invokeHRMPService("hrpi",
                "IHRPIEmpSupRelService", "querySuperiors", new Object[]{paramList});
    }

    /**
     * 根据任职经历查询对应的人员的直接上级
     */
    public  Map<Long, List<Map<String,Object>>> queryDirectSuperiorByEmpPosOrgRelId(List<Long> empPosOrgRelIds) {
        // The input is logged before the empty check, so empty calls are logged as well.
        logger.info("IHRPIEmpSupRelService###queryDirectSuperiorByEmpPosOrgRelId#empPosOrgRelIds:{}", empPosOrgRelIds);
        if(CollectionUtils.isEmpty(empPosOrgRelIds)){
            return new HashMap<>();
        }
        // Uses the current time as the reference date for the superior relations.
        Map<Long, List<Map<String,Object>>> ret = (Map<Long, List<Map<String,Object>>>)HRMServiceHelper.invokeHRMPService("hrpi",
                "IHRPIEmpSupRelService", "queryDirectSuperiorByEmpPosOrgRelId", new Object[]{empPosOrgRelIds,new Date()});
        logger.info("IHRPIEmpSupRelService###queryDirectSuperiorByEmpPosOrgRelId#empPosOrgRelIds:{} ,resultList:{}",
                empPosOrgRelIds,ret);
        return ret;
    }
    /**
     * 根据人员id查询人员的user信息（也可以用于批量查询）
     *
     * @param idMaps key=person,value=personid列表
     */
    public  List<Long> getUserIdByPersonInfo(Map<String, List<Long>> idMaps) {
        // idMaps maps a key such as "person" to a list of ids, as sendTemplateMessageWithPersonId
        // builds it. An empty map short-circuits to an empty list.
        if (CollectionUtils.isEmpty(idMaps)) {
            return new ArrayList<>();
        }
        Map<String, Object> userInfo =
                (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "getUserIdByPersonInfo", new Object[]{idMaps});

        // The response carries a "success" flag and a "data" map. Any response without success
        // yields an empty list.
        if (!(Boolean) userInfo.get("success")) {
            return new ArrayList<>();
        }
        Map<Long, Object> personMap = (HashMap<Long, Object>) userInfo.get("data");
        List<Long> idList = new ArrayList<>();
        Iterator<Map.Entry<Long, Object>> iterator = personMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Object> entry = iterator.next();
            Map<String, Long> value = (Map<String, Long>) entry.getValue();
            // Keeps only the "user" entry of each inner map, so each data entry adds at most one
            // id. For example, data {1 -> {user: 55}, 2 -> {user: 66}} gives [55, 66], in the data
            // map's iteration order.
            List<Long> userList = value.entrySet().stream()
                    .filter(x -> "user".equals(x.getKey())).map(a -> a.getValue())
                    .collect(Collectors.toList());
            idList.addAll(userList);
        }
        return idList;
    }

    /**
     * 根据员工id获取主任职相关信息
     */
    public Map<Long, Map<String, Long>> queryPrimaryEmpInfoByEmpIds(List<Long> empIds) {
        // Loads the primary, current rows with businessstatus 1 and turns each one into a map of
        // person, adminorg, position, stdposition and job ids.
        DynamicObject[] primaryEmpInfo = queryPrimaryEmpPosOrgRelByEmpIds(
                "id,person,employee,adminorg,position,stdposition,job", empIds);
        Map<Long, Map<String, Long>> resultMap = Maps.newHashMapWithExpectedSize(primaryEmpInfo.length);
        Arrays.stream(primaryEmpInfo).forEach(item -> {
            Map<String, Long> idMapping = Maps.newHashMap();
            idMapping.put("person", item.getLong("person"));
            idMapping.put("adminorg", item.getLong("adminorg"));
            idMapping.put("position", item.getLong("position"));
            idMapping.put("stdposition", item.getLong("stdposition"));
            idMapping.put("job", item.getLong("job"));
            // Keyed by employee id, so when an employee has several matching rows, the row
            // processed last overwrites the earlier ones.
            resultMap.put(item.getLong("employee"), idMapping);
        });
        return resultMap;
    }

    public DynamicObject[] queryPrimaryEmpPosOrgRelByEmpIds(String properties, List<Long> empIds) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
        // Filters on businessstatus 1, whereas getPrimaryEmpPosOrgRelByEmployeeIds filters on
        // datastatus 1; the two methods can therefore return different rows for the same
        // employees.
        return serviceHelper.queryOriginalArray(properties, new QFilter[] {new QFilter("employee", "in", empIds),
                new QFilter("iscurrentversion", "=", "1"), new QFilter("businessstatus", "=", "1"),
                new QFilter("isprimary", "=", "1")});
    }


    public static Map<String, Long> queryPrimaryEmpInfoByEmpId(Long empId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
        // Single-employee form using the same four conditions as queryPrimaryEmpPosOrgRelByEmpIds.
        DynamicObject primaryEmpInfo = serviceHelper.queryOriginalOne("id,person,employee,adminorg,position,stdposition,job",
                new QFilter[] {new QFilter("employee", "=", empId),
                        new QFilter("iscurrentversion", "=", "1"), new QFilter("businessstatus", "=", "1"),
                        new QFilter("isprimary", "=", "1")});


        Map<String, Long> resultMap = Maps.newHashMap();
        // When no row matches, an empty mutable map is returned instead of null.
        if (Objects.isNull(primaryEmpInfo)){
            return resultMap;
        }else {
            resultMap.put("person", primaryEmpInfo.getLong("person"));
            resultMap.put("adminorg", primaryEmpInfo.getLong("adminorg"));
            resultMap.put("position", primaryEmpInfo.getLong("position"));
            resultMap.put("stdposition", primaryEmpInfo.getLong("stdposition"));
            resultMap.put("job", primaryEmpInfo.getLong("job"));
            return resultMap;
        }



    }

    public Map<Long, List<DynamicObject>> getPrimaryEmpPosOrgRelByEmployeeIds(String selectProperties, List<Long> employeeIds){
        // An empty id list returns an immutable empty map without querying.
        if (CollectionUtils.isEmpty(employeeIds)){
            return Collections.emptyMap();
        }

        QFilter personIdsFilter = new QFilter("employee.id","in",employeeIds);
        QFilter isPrimaryFilter = new QFilter("isprimary","=","1");
        // Rows are ordered by startdate descending.
        DynamicObject[] empPosArr = HRPI_EMPPOSORGREL.query(selectProperties,new QFilter[]{personIdsFilter,IS_CURRENT_VERSION,EFFECTIVE_DATA_STATUS,isPrimaryFilter},"startdate DESC");
        if(Objects.isNull(empPosArr)||empPosArr.length ==0){
            return Collections.emptyMap();
        }
        // groupingBy keeps encounter order, so each employee's list starts with their most recent
        // primary record.
        Map<Long,List<DynamicObject>> result = Arrays.stream(empPosArr).collect(Collectors.groupingBy(p-> p.getLong("employee.id")));
        return result;
    }

    /** hrpi员工接口 listEmpJobRel  查询员工职位 */
    public Map<String,Object> listEmpJobRel(List<Long> employeeIds) {
        Map<String,Object> data = Maps.newHashMap();
        try {
            // A failure here is only logged; the method then returns the empty map instead of
            // throwing.
            data = (Map<String,Object> )HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIEmployeeService",
                    "listEmpJobRel", new Object[]{employeeIds});
        } catch (Exception exception) {
            logger.error("IHRPIEmployeeService###listEmpJobRel#throw-exception,employeeIds:{}", employeeIds, exception);
        }
        return data;
    }




}
