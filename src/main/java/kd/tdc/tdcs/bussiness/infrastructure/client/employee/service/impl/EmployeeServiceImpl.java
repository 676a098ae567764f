/*
 * Assembles flat per-employee profile maps and answers related lookups against the HR personnel
 * entities: employee, labor relation, contact, credential, education, assignment, service length
 * and position records. The main path, getCardField, creates one mutable map per employee id and
 * passes that shared result map through a fixed sequence of helpers. Each helper queries one
 * entity by employee or assignment ids and copies fields only into maps of employees already
 * present. Base-data references are flattened by setBaseData into name, _number and _id entries.
 * The public query helpers return maps keyed by employee id, keeping one record per employee,
 * while superior, charge and attachment data come from HR platform services.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.impl;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hrpi.business.helper.HRPIEmpSupRelServiceHelper;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IEmployeeService;
import kd.tdc.tdcs.enums.common.EmpUserMappingEnum;

/**
 * Holds no state besides the logger, so every call is independent and time-dependent lookups take
 * the current date at the moment of the call.
 */
public class EmployeeServiceImpl implements IEmployeeService {
    private static final Log LOG = LogFactory.getLog(EmployeeServiceImpl.class);

    /**
     * 查询员工信息
     *
     * @param empIds
     * @return key=empId, value=员工信息
     */
    @Override
    public Map<Long, Map<String, Object>> getCardField(List<Long> empIds) {
        // Shared across all steps; later steps only add keys to maps created by the first step, so
        // an employee missing from the employee query never appears in the result.
        Map<Long, Map<String, Object>> resultMap = Maps.newConcurrentMap();
        // 根据员工id查询员工基本信息
        Set<Long> assignmentIds = setEmployeeAndAttInfo(empIds, resultMap);
        // When none of the ids match a non-deleted employee there is nothing to enrich, so the
        // empty map is returned without running the later queries.
        if (CollectionUtils.isEmpty(resultMap)) {
            return resultMap;
        }
        // 根据任职经历id 查询员工所属组织 行政组织 员工类别 国家
        getCardFieldsByAssignment(assignmentIds, resultMap);
        // 设置员工任职信息 分部 部门 岗位 岗位族 岗位状态 岗位性质 工作地点
        setEmpPosInfo(resultMap, assignmentIds);
        // 上级信息
        setSuperiorInfo(empIds, resultMap);
        //默认部门、默认职位、管理岗位、管理部门
        setOrgRelationInfo(empIds, resultMap);
        return resultMap;
    }

    /**
     * 根据任职岗位id获取上一级员工信息
     *
     * @param empposorgrelIds 任职id
     * @return key=empId, value=上级员工信息
     */
    @Override
    public Map<Long, List<Map<String, Object>>> querySuperiorByEmpPosOrgRelId(List<Long> empposorgrelIds) {
        // Passes the current time as the effective date, so only relations valid now are returned.
        Map<Long, List<Map<String, Object>>> superiorInfoMap = HRPIEmpSupRelServiceHelper.querySuperiorByEmpPosOrgRelId(empposorgrelIds, new Date());
        return superiorInfoMap;
    }

    /**
     * 设置条件查询字段 id、name、empnumber
     * 查询员工信息、劳动关系、联系方式、证件信息、最高学历
     * 将信息封装到map集合中
     *
     * @param empIds
     * @param resultMap
     * @return 任职经历id集合
     */
    private Set<Long> setEmployeeAndAttInfo(List<Long> empIds,
                                            Map<Long, Map<String, Object>> resultMap) {
        // assignment is selected so its id can be collected for the assignment-based queries that
        // run later in getCardField.
        String empField = "id,assignment,name,empnumber,headsculpture,birthday,age,"
                + "nationality,gender,globalperson,procreatstatus,marriagestatus";

        // Ids are deduplicated through the set, and the isdeleted filter excludes deleted employee
        // records.
        DynamicObject[] empDys = new HRBaseServiceHelper("hrpi_employee")
                .query(empField, new QFilter[]{new QFilter("id", "in", Sets.newHashSet(empIds)),
                        new QFilter("isdeleted", "=", "0")});
        if (HRArrayUtils.isEmpty(empDys)) {
            return Sets.newHashSet();
        }
        // Employees sharing one assignment collapse to a single id in this set.
        Set<Long> assignmentIds = Arrays.stream(empDys).map(empDy -> empDy.getLong("assignment.id"))
                .collect(Collectors.toSet());
        Arrays.stream(empDys).forEach(empDy -> {
            long empId = empDy.getLong("id");
            // Reuses a map already present for the id, so a duplicate row updates the same entry
            // instead of replacing it.
            Map<String, Object> empInfo = resultMap.getOrDefault(empId, Maps.newHashMap());
            empInfo.put("name", empDy.getString("name"));
            empInfo.put("empnumber", empDy.getString("empnumber"));
            // 兼容原有
            empInfo.put("number", empDy.getString("empnumber"));
            String headPicture = empDy.getString("headsculpture");
            // An empty portrait value falls back to a fixed default image path, so callers always
            // get a displayable value.
            empInfo.put("headsculpture", HRStringUtils.isEmpty(headPicture)
                    ? "images/pc/emotion/default_person_82_82.png" : headPicture);
            // Each reference field expands into up to three keys, for example gender,
            // gender_number and gender_id; a null reference adds none.
            setBaseData("gender", empDy.getDynamicObject("gender"), empInfo);
            setBaseData("nationality", empDy.getDynamicObject("nationality"), empInfo);
            setBaseData("marriagestatus", empDy.getDynamicObject("marriagestatus"), empInfo);
            setBaseData("procreatstatus", empDy.getDynamicObject("procreatstatus"), empInfo);
            empInfo.put("globalperson_id", empDy.getLong("globalperson.id"));
            empInfo.put("age", empDy.getInt("age"));
            empInfo.put("birthday", empDy.getDate("birthday"));
            resultMap.put(empId, empInfo);
        });
        // 劳动关系
        Map<Long, DynamicObject> empEntRelMap = queryEmpEntRelMap(empIds, null);
        // Only employees already in resultMap are filled; labor relation rows for ids that failed
        // the employee query are ignored.
        empEntRelMap.forEach((empId, empEntRelDy) -> {
            Map<String, Object> objectMap = resultMap.get(empId);
            if (HRMapUtils.isNotEmpty(objectMap)) {
                setBaseData("laborrelstatus", empEntRelDy.getDynamicObject("laborrelstatus"), objectMap);
                setBaseData("laborreltype", empEntRelDy.getDynamicObject("laborreltype"), objectMap);
                setBaseData("enterprise", empEntRelDy.getDynamicObject("enterprise"), objectMap);
                // These dates can be replaced later by setEmpPosInfo, which writes the same keys
                // from the primary position.
                objectMap.put("startdate", empEntRelDy.getDate("startdate"));
                objectMap.put("enddate", empEntRelDy.getDate("enddate"));
                objectMap.put("entrydate", empEntRelDy.getDate("entrydate"));
            }
        });
        // 联系方式
        Map<Long, DynamicObject> perContactsMap = queryPerContactsMap(empIds, null);
        perContactsMap.forEach((empId, perContactsDy) -> {
            Map<String, Object> objectMap = resultMap.get(empId);
            if (HRMapUtils.isNotEmpty(objectMap)) {
                objectMap.put("phone", perContactsDy.getString("phone"));
                objectMap.put("peremail", perContactsDy.getString("peremail"));
            }
        });
        // 证件信息
        Map<Long, DynamicObject> primaryPerCreMap = queryPrimaryPerCreMap(empIds, null);
        primaryPerCreMap.forEach((empId, primaryPerCreDy) -> {
            Map<String, Object> objectMap = resultMap.get(empId);
            if (HRMapUtils.isNotEmpty(objectMap)) {
                setBaseData("credentialstype", primaryPerCreDy.getDynamicObject("credentialstype"), objectMap);
                // The credential's own number field is exposed under identitynumber, so it does
                // not clash with the employee number keys.
                objectMap.put("identitynumber", primaryPerCreDy.getString("number"));
            }
        });
        // 最高教育经历
        Map<Long, DynamicObject> highestDegreeMap = queryHighestDegree(empIds, null);
        highestDegreeMap.forEach((empId, highestDegreeDy) -> {
            Map<String, Object> objectMap = resultMap.get(empId);
            if (HRMapUtils.isNotEmpty(objectMap)) {
                setBaseData("graduateschool", highestDegreeDy.getDynamicObject("graduateschool"), objectMap);
                setBaseData("education", highestDegreeDy.getDynamicObject("education"), objectMap);
                setBaseData("degree", highestDegreeDy.getDynamicObject("degree"), objectMap);
                objectMap.put("admissiondate", highestDegreeDy.getDate("admissiondate"));
                objectMap.put("gradutiondate", highestDegreeDy.getDate("gradutiondate"));
                objectMap.put("isfulltime", highestDegreeDy.getBoolean("isfulltime"));
                objectMap.put("major", highestDegreeDy.getString("major"));
            }
        });
        // Returns the assignment ids even when the follow-up queries found nothing, since they
        // depend only on the employee rows.
        return assignmentIds;
    }

    /**
     * 设置员工司龄、工龄、社会工龄
     *
     * @param assignmentIds
     * @param resultMap
     */
    private void setAssignmentAttInfo(Collection<Long> assignmentIds,
                                      Map<Long, Map<String, Object>> resultMap) {
        // Only current rows are read; each row is matched back to the result through its employee
        // reference, not its assignment.
        DynamicObject[] perSerLensInfo = new HRBaseServiceHelper("hrpi_perserlen")
                .query("employee,comserviceyear,workyear,socialworkage", new QFilter[]{
                        new QFilter("assignment", "in", assignmentIds), new QFilter("iscurrentdata", "=", "1")});
        if (HRArrayUtils.isEmpty(perSerLensInfo)) {
            return;
        }
        for (DynamicObject dy : perSerLensInfo) {
            if (dy == null) {
                continue;
            }
            Long empId = dy.getLong("employee.id");
            Map<String, Object> objectMap = resultMap.get(empId);
            if (HRMapUtils.isNotEmpty(objectMap)) {
                // Service lengths are stored as the BigDecimal values read from the row.
                objectMap.put("comserviceyear", dy.getBigDecimal("comserviceyear"));
                objectMap.put("workyear", dy.getBigDecimal("workyear"));
                objectMap.put("socialworkage", dy.getBigDecimal("socialworkage"));
            }
        }
    }

    /**
     * 查询员工任职信息
     *
     * @param resultMap
     * @param assignmentIds
     */
    private void setEmpPosInfo(Map<Long, Map<String, Object>> resultMap, Set<Long> assignmentIds) {
        // Restricts to current, primary, non-deleted position relations of the given assignments,
        // so each employee normally contributes one row.
        DynamicObject[] primaryEmpPosDys =
                new HRBaseServiceHelper("hrpi_empposorgrel").query("id,employee,company,adminorg,position,"
                                + "job,startdate,enddate,workplace,contractworkplace,postype,posstatus,orgrelseq,isprimary,"
                                + "location",
                        new QFilter[]{new QFilter("assignment", "in", assignmentIds),
                                new QFilter("iscurrentdata", "=", "1"),
                                new QFilter("isprimary", "=", "1"),
                                new QFilter("isdeleted", "=", "0")});
        // If an employee still has several rows, the last one read wins.
        Map<Long, DynamicObject> empIdEmpPosMapping = Stream.of(primaryEmpPosDys)
                .collect(
                        Collectors.toMap(dy -> dy.getLong("employee.id"), dy -> dy, (oldValue, newValue) -> newValue));
        // Workplace ids are gathered so all workplaces can be loaded in one batched call instead
        // of one per employee.
        List<Long> workPlaceIds =
                empIdEmpPosMapping.values().stream().map(dy -> dy.getLong("workplace.id")).collect(Collectors.toList());

        // Starts as an empty map so the lookups below still work when no workplace ids exist.
        Map<Long, DynamicObject> workPlacesMap = new HashMap<>(resultMap.size());
        if (!CollectionUtils.isEmpty(workPlaceIds)) {
            DynamicObject[] workPlaces = BusinessDataServiceHelper.load("hbss_workplace",
                    "id,name,number,country", new QFilter[]{new QFilter("id", "in", workPlaceIds)});
            // Duplicate workplace ids keep the first loaded object.
            workPlacesMap =
                    Stream.of(workPlaces).collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy, (k1, k2) -> k1));
        }
        // The lambda below needs an effectively final variable, and workPlacesMap is reassigned
        // above, so a final copy is captured instead.
        Map<Long, DynamicObject> finalWorkPlacesMap = workPlacesMap;
        empIdEmpPosMapping.forEach((empId, primaryEmpPosOrgRel) -> {
            Map<String, Object> objectMap = resultMap.get(empId);
            if (HRMapUtils.isEmpty(objectMap)) {
                return;
            }
            if (primaryEmpPosOrgRel != null) {
                objectMap.put("empposorgrel_id", primaryEmpPosOrgRel.get("id"));
                objectMap.put("orgrelseq", primaryEmpPosOrgRel.get("orgrelseq"));
                objectMap.put("startdate", primaryEmpPosOrgRel.get("startdate"));
                objectMap.put("enddate", primaryEmpPosOrgRel.get("enddate"));
                setBaseData("company", primaryEmpPosOrgRel.getDynamicObject("company"), objectMap);
                setBaseData("adminorg", primaryEmpPosOrgRel.getDynamicObject("adminorg"), objectMap);
                setBaseData("position", primaryEmpPosOrgRel.getDynamicObject("position"), objectMap);
                setBaseData("job", primaryEmpPosOrgRel.getDynamicObject("job"), objectMap);
                setBaseData("posstatus", primaryEmpPosOrgRel.getDynamicObject("posstatus"), objectMap);
                setBaseData("postype", primaryEmpPosOrgRel.getDynamicObject("postype"), objectMap);
                // The workplace reference is published under the location key, giving location,
                // location_number and location_id.
                setBaseData("location", primaryEmpPosOrgRel.getDynamicObject("workplace"), objectMap);
                objectMap.put("isprimary", primaryEmpPosOrgRel.getBoolean("isprimary"));
                long workPlaceId = primaryEmpPosOrgRel.getLong("workplace.id");
                DynamicObject workPlaceDy = finalWorkPlacesMap.get(workPlaceId);
                if (workPlaceDy != null) {
                    // Country fields come from the separately loaded workplace, since the position
                    // row only carries its id; nothing is added when the workplace was not loaded,
                    // and a workplace without a country gives null country fields.
                    ILocaleString countryName = workPlaceDy.getLocaleString("country.name");
                    objectMap.put("location_country", countryName == null ? null : countryName.getLocaleValue());
                    objectMap.put("location_country_id", workPlaceDy.get("country.id"));
                    objectMap.put("location_country_number", workPlaceDy.get("country.number"));
                }
            }
        });
    }

    /**
     * 任职经历
     *
     * @param assignmentIds
     * @param resultMap
     */

    private void getCardFieldsByAssignment(Collection<Long> assignmentIds, Map<Long, Map<String, Object>> resultMap) {
        DynamicObject[] assignmentInfo = new HRBaseServiceHelper("hrpi_assignment").query(
                "id,employee,org," + "isprimary,country,adminorg,persongroup",
                new QFilter[]{new QFilter("id", "in", assignmentIds)});
        // With no assignments found, the service-length step is skipped as well.
        if (HRArrayUtils.isEmpty(assignmentInfo)) {
            return;
        }
        for (DynamicObject assignmentDy : assignmentInfo) {
            Long employeeId = assignmentDy.getLong("employee.id");
            Map<String, Object> objectMap = resultMap.get(employeeId);
            if (HRMapUtils.isEmpty(objectMap)) {
                continue;
            }
            Long assignmentId = assignmentDy.getLong("id");
            objectMap.put("assignment_id", assignmentId);
            setBaseData("org", assignmentDy.getDynamicObject("org"), objectMap);
            // The assignment's admin org goes under affiliateadminorg so it does not collide with
            // adminorg, which setEmpPosInfo fills from the primary position.
            setBaseData("affiliateadminorg", assignmentDy.getDynamicObject("adminorg"), objectMap);
            setBaseData("persongroup", assignmentDy.getDynamicObject("persongroup"), objectMap);
            setBaseData("country", assignmentDy.getDynamicObject("country"), objectMap);
            objectMap.put("assignment_isprimary", assignmentDy.getBoolean("isprimary"));
        }
        // Service years are queried with the same assignment ids, and only after the assignment
        // fields have been set.
        setAssignmentAttInfo(assignmentIds, resultMap);
    }

    /**
     * Attaches each employee's direct superiors, valid at the current date, as a deduplicated list
     * under superiorinfo; employees without superiors get no such key.
     */
    private void setSuperiorInfo(List<Long> empIds, Map<Long, Map<String, Object>> resultMap) {
        Map<Long, List<Map<String, Object>>> superiorInfoMap = HRPIEmpSupRelServiceHelper.queryDirectSuperior(empIds, new Date());
        if (superiorInfoMap == null || superiorInfoMap.isEmpty()) {
            return;
        }
        // Logs the whole returned map at info level, so the log size grows with the number of
        // employees queried.
        LOG.info("superiorInfoMap.size():{}, superiorInfoMap:{}", superiorInfoMap.size(), superiorInfoMap);
        superiorInfoMap.forEach((employeeId, value) -> {
            Map<String, Object> objectMap = resultMap.get(employeeId);
            if (HRMapUtils.isEmpty(objectMap) || HRCollUtil.isEmpty(value)) {
                return;
            }
            // 用于存放要显示的上级信息
            List<Map<String, Object>> tmpList = new ArrayList<>(value.size());
            // 按上级员工id去重
            Set<Long> superiorEmployeeSet = new HashSet<>(value.size());
            // Each raw superior row is reduced to a small display map holding only id, name,
            // number, portrait and admin org name.
            value.forEach(sup -> {
                // employee: 上级人员id，superioremployee: 当前人员id
                Long superiorEmployeeId = (Long) sup.get("employee.id");
                // add returns false for an id already seen, so only the first row per superior is
                // kept; for superior ids 7, 7 and 9 the list gets two entries.
                if (superiorEmployeeSet.add(superiorEmployeeId)) {
                    Map<String, Object> simpleMap = new HashMap<>(16);
                    // 上级员工id
                    simpleMap.put("id", superiorEmployeeId);
                    // 姓名
                    simpleMap.put("name", sup.get("employee.name"));
                    // 员工编号
                    simpleMap.put("number", sup.get("employee.number"));
                    // 头像
                    simpleMap.put("headsculpture", sup.get("employee.headsculpture"));
                    // 行政组织
                    simpleMap.put("adminorg.name", sup.get("superioradminorg.name"));
                    tmpList.add(simpleMap);
                }
            });
            // value was checked non-empty, so the stored list always has at least one entry.
            objectMap.put("superiorinfo", tmpList);
        });
    }

    /**
     * 取默认部门，默认岗位，管理岗位，管理部门的信息
     *
     * @param empIds
     * @param resultMap
     */
    private void setOrgRelationInfo(List<Long> empIds, Map<Long, Map<String, Object>> resultMap) {
        Map<Long, List<Map<String, Object>>> empPosIdChargeInfoMap =
                HRPIEmpSupRelServiceHelper.queryChargeByEmployeeIds(empIds, new Date());
        // Only employees present in the result receive chargeinfo, and the helper's list object is
        // stored directly.
        empPosIdChargeInfoMap.forEach((empId, value) -> {
            Map<String, Object> objectMap = resultMap.get(empId);
            if (HRMapUtils.isNotEmpty(objectMap)) {
                objectMap.put("chargeinfo", empPosIdChargeInfoMap.get(empId));
            }
        });

    }

    /**
     * 设置基础资料到map中
     *
     * @param mapKey   map的key
     * @param baseData 基础资料动态对象
     * @param map      存储基础资料的map
     */
    private void setBaseData(String mapKey, DynamicObject baseData, Map<String, Object> map) {
        // A null reference leaves the map untouched, so absent fields simply have no keys.
        if (null != baseData) {
            DataEntityPropertyCollection properties = baseData.getDataEntityType().getProperties();
            // The entity type's properties are checked first because not every base-data type
            // defines name or number.
            if (null != properties.get("name")) {
                Object name = baseData.get("name");
                // Multilingual names resolve to the current locale and fall back to Simplified
                // Chinese when that value is empty; plain names are read as strings.
                if (name instanceof ILocaleString) {
                    String localeValue = ((ILocaleString) name).getLocaleValue();
                    // 若根据当前语言环境取不到值，则取中文值
                    if (HRStringUtils.isEmpty(localeValue)) {
                        localeValue = ((ILocaleString) name).getLocaleValue_zh_CN();
                    }
                    map.put(mapKey, localeValue);
                } else {
                    map.put(mapKey, baseData.getString("name"));
                }
            }
            if (null != properties.get("number")) {
                map.put(mapKey + "_number", baseData.getString("number"));
            }
            // The id key is always written for a non-null reference, even when name and number are
            // absent.
            map.put(mapKey + "_id", baseData.getLong("id"));
        }
    }

    /**
     * 查询员工劳动关系数据
     *
     * @param employeeIds
     * @param properties   字段 多个用“,”分割，不传则查询默认字段employee,laborrelstatus,laborreltype,enterprise,startdate,enddate,entrydate
     * @return key = employeeId, value = DynamicObject对象
     */
    @Override
    public Map<Long, DynamicObject> queryEmpEntRelMap(Collection<Long> employeeIds, String properties) {
        // Custom field lists get employee appended when missing, because the result is keyed by
        // employee.id.
        if (HRStringUtils.isNotEmpty(properties)) {
            if (!properties.contains("employee")) {
                properties += ",employee";
            }
        } else {
            properties = "employee,laborrelstatus,laborreltype,enterprise,startdate,enddate,entrydate";
        }
        // Only current labor relation rows are read.
        DynamicObject[] empEntRelInfo = new HRBaseServiceHelper("hrpi_empentrel")
                .query(properties,
                        new QFilter[]{
                                new QFilter("employee", "in", employeeIds),
                                new QFilter("iscurrentdata", "=", "1")});
        // 未查到劳动关系时返回空map
        if (empEntRelInfo == null || empEntRelInfo.length == 0) {
            // An empty mutable map is returned, so callers can iterate over it without null
            // checks.
            return new HashMap<>(0);
        }

        // Several current rows for one employee collapse to the last one read.
        return Stream.of(empEntRelInfo).collect(
                Collectors.toMap(empEntRelDy -> empEntRelDy.getLong("employee.id"), empEntRelDy -> empEntRelDy,
                        (oldValue, newValue) -> newValue));
    }

    /**
     * 查询员工联系方式数据
     *
     * @param employeeIds
     * @param properties  字段 多个用“,”分割，不传则查询默认字段 id,employee,phone,peremail
     * @return key = employeeId, value = DynamicObject对象
     */
    @Override
    public Map<Long, DynamicObject> queryPerContactsMap(Collection<Long> employeeIds, String properties) {
        if (HRStringUtils.isNotEmpty(properties)) {
            if (!properties.contains("employee")) {
                properties += ",employee";
            }
        } else {
            properties = "id,employee,phone,peremail";
        }
        // No currency filter is applied here, so every contact row of an employee is read and the
        // last one per employee is kept.
        DynamicObject[] perContactInfo = new HRBaseServiceHelper("hrpi_percontact")
                .query(properties,
                        new QFilter[]{
                                new QFilter("employee", "in", employeeIds)});
        if (perContactInfo == null || perContactInfo.length == 0) {
            return new HashMap<>(0);
        }
        return Stream.of(perContactInfo)
                .collect(Collectors.toMap(perContact -> perContact.getLong("employee.id"), perContact -> perContact,
                        (oldValue, newValue) -> newValue));
    }

    /**
     * 查询员工主要证件类型
     *
     * @param employeeIds 查询的员工id
     * @param properties  需要查询得到字段 格式为 id,number,identitynumber 多个字段用“,”分割 不传则查询默认字段id,employee,credentialstype,number
     * @return 员工对应的主要证件 key = employeeId，value = DynamicObject对象
     */
    @Override
    public Map<Long, DynamicObject> queryPrimaryPerCreMap(Collection<Long> employeeIds, String properties) {
        // As in the sibling queries, employee is appended to a supplied field list that lacks it,
        // so the map key can be read.
        properties = HRStringUtils.isNotEmpty(properties) ? properties : "id,employee,credentialstype,number";
        if (!properties.contains("employee")) {
            properties += ",employee";
        }
        DynamicObject[] primaryPerCreInfo = new HRBaseServiceHelper("hrpi_percre")
                .query(properties,
                        new QFilter[]{
                                new QFilter("employee", "in", employeeIds),
                                // 0 不是主要证件，1是主要证件
                                new QFilter("ismajor", "=", "1")});
        if (primaryPerCreInfo == null || primaryPerCreInfo.length == 0) {
            return new HashMap<>(0);
        }
        return Stream.of(primaryPerCreInfo).collect(
                Collectors.toMap(primaryPerCreDy -> primaryPerCreDy.getLong("employee.id"),
                        primaryPerCreDy -> primaryPerCreDy,
                        (oldValue, newValue) -> newValue));
    }

    /**
     * 查询员工最高教育经历
     *
     * @param employeeIds 查询的员工
     * @param properties  需要查询的字段 格式为 id,employee,school 多个字段用“,”分割 不传则查询默认字段 id,employee,graduateschool,education,degree,admissiondate,gradutiondate,major,isfulltime
     * @return key = employeeId, value = 最高学历DynamicObject对象
     */
    @Override
    public Map<Long, DynamicObject> queryHighestDegree(Collection<Long> employeeIds, String properties) {
        if (HRStringUtils.isNotEmpty(properties)) {
            if (!properties.contains("employee")) {
                properties += ",employee";
            }
        } else {
            properties = "id,employee,graduateschool,education,degree,admissiondate,gradutiondate,major,isfulltime";
        }
        // Only highest-degree rows are read; if an employee has more than one, the last row read
        // is kept by the merge below.
        DynamicObject[] preEduExpDys = new HRBaseServiceHelper("hrpi_pereduexp")
                .query(properties,
                        new QFilter[]{
                                new QFilter("employee", "in", employeeIds),
                                new QFilter("ishighestdegree", "=", "1"),
                        });
        if (preEduExpDys == null || preEduExpDys.length == 0) {
            return new HashMap<>(0);
        }
        return Stream.of(preEduExpDys)
                .collect(Collectors.toMap(preEduExpDy -> preEduExpDy.getLong("employee.id"), preEduExpDy -> preEduExpDy,
                        (oldValue, newValue) -> newValue));
    }

    /**
     * 查询员工是否在职
     *
     * @param empIds 员工id
     * @return key = employeeId, value = 是否在职
     */
    @Override
    public Map<Long, Boolean> checkEmployeeStatusByEmpIds(List<Long> empIds) {
        LOG.info("checkEmployeeStatusByEmpIds###empIds:{}", empIds);

        // Reads raw rows, so employee is taken as the plain id column rather than through a
        // reference path.
        DynamicObject[] dys = new HRBaseServiceHelper("hrpi_empentrel").queryOriginalArray("employee,ishired",
                new QFilter[]{new QFilter("employee", "in", empIds), new QFilter("iscurrentdata", "=", "1")});

        // Employees without a current labor relation are absent from the map rather than mapped to
        // false; when there are duplicates, the first row wins.
        Map<Long, Boolean> map = Arrays.stream(dys)
                .collect(Collectors.toMap(item -> item.getLong("employee"), item -> item.getBoolean("ishired"),
                        (v1, v2) -> v1));
        LOG.info("checkEmployeeStatusByEmpIds###result:{}", map);
        return map;
    }

    /**
     * 员工人员和用户映射关系查询
     *
     * @param ids                员工id/用户id
     * @param empUserMappingEnum 员工-user 查询条件
     * @return
     */
    @Override
    public Map<Long, Long> getEmpUserIdMapping(Collection<Long> ids, EmpUserMappingEnum empUserMappingEnum) {
        // The enum sets the direction: getKey names the filtered column and the map key, getValue
        // the mapped column, so with key employee and value user the result maps employee ids to
        // user ids.
        DynamicObject[] dys = new HRBaseServiceHelper("hrpi_personuserrel").queryOriginalArray(String.join(",", "employee","user"),
                new QFilter[]{new QFilter(empUserMappingEnum.getKey(), "in", ids)});
        // When one id matches several rows, the first row read is kept.
        return Arrays.stream(dys)
                .collect(Collectors.toMap(item -> item.getLong(empUserMappingEnum.getKey()),
                        (item -> item.getLong(empUserMappingEnum.getValue())),
                        (v1, v2) -> v1));
    }

    /**
     * HR员工定制服务接口—— 直接上级
     *
     * @param empIds 员工id集合
     * @return key->员工id<br/>value->列表数据<br/>
     */
    @Override
    public Map<Long, List<Map<String, Object>>> getDirectSuperior(List<Long> empIds) {
        // Null or empty input returns an immutable empty map without any service call.
        if (CollectionUtils.isEmpty(empIds)) {
            return Collections.emptyMap();
        }
        Map<Long, List<Map<String, Object>>> superiorInfo = Maps.newHashMapWithExpectedSize(empIds.size());
        // Ids are sent in slices of at most 500 per service call.
        int batchNum = 500;
        int size = empIds.size();
        // Runs one pass more than the number of full slices: 1200 ids give passes 0–500, 500–1000
        // and 1000–1200, while 1000 ids give 0–500, 500–1000 and an empty 1000–1000 slice.
        int queryTimes = (size / batchNum) + 1;
        int fromIdx = 0;
        int toIdx = Math.min(batchNum, size);
        for (int i = 0; i < queryTimes; i++) {
            // subList is a view of the caller's list, so that list must not be structurally
            // modified while the loop runs.
            List<Long> subEmpIds = empIds.subList(fromIdx, toIdx);
            Map<Long, List<Map<String, Object>>> subSuperiorInfo = HRPIEmpSupRelServiceHelper.queryDirectSuperior(subEmpIds, new Date());
            // A later slice overwrites earlier entries for the same employee id.
            superiorInfo.putAll(subSuperiorInfo);
            fromIdx = toIdx;
            toIdx = Math.min(toIdx + batchNum, size);
        }
        // An empty combined result is replaced by a new mutable map.
        if (CollectionUtils.isEmpty(superiorInfo)) {
            LOG.info("IHRPIWorkRoleService#getDirectSuperior return null");
            return Maps.newHashMap();
        }
        return superiorInfo;
    }

    /**
     * 批量查询附件信息接口
     *
     * @param employeeIds
     * @param qFilter
     * @param attachEntityName
     * @return
     */
    @Override
    public List<Map<String, Object>> listBatchEmployeeAttachs(List<Long> employeeIds, QFilter qFilter, String attachEntityName) {
        // Delegates to the remote hrpi employee service by name and casts its untyped result to
        // the expected list of maps.
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("hrpi",
                "IHRPIEmployeeService", "listBatchEmployeeAttachs",
                new Object[]{employeeIds, qFilter, attachEntityName});
    }

}
