/*
 * Queries hrpi_empposorgrel through HRBaseServiceHelper, filling in a default field list when
 * callers give none. Results are indexed by employee or by relation id. Filters for
 * latest-in-sequence, not deleted, primary and primary assignment are built once as static
 * constants and placed into each call's filter array. Maps built here keep the first row when a
 * key repeats.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IEmpPosOrgRelService;

/**
 * remark：员工任职组织关系。
 */
public class EmpPosOrgRelServiceImpl implements IEmpPosOrgRelService {

    /**
     * These constant filter instances are reused by every call and are public, so they must not be
     * altered, or every query using them changes.
     */
    public static final QFilter ISSEQLATESTRECORD = new QFilter("isseqlatestrecord", QCP.equals, "1");
    public static final QFilter ISDELETED = new QFilter("isdeleted", QCP.equals, Boolean.FALSE);
    public static final QFilter IS_PRIMARY = new QFilter("isprimary", QCP.equals, "1");
    public static final QFilter ASSIGNMENT_IS_PRIMARY = new QFilter("assignment.isprimary", QCP.equals, "1");
    /**
     * Used whenever a caller passes no fields; it includes id and employee, which the map keys
     * read.
     */
    private static final String DEFAULT_QUERY_FIELDS = "id,employee,assignment,company,adminorg,position,job,startdate,enddate,workplace,contractworkplace,postype,posstatus";
    private static final HRBaseServiceHelper EMPPOSORGREL_HELPER = new HRBaseServiceHelper("hrpi_empposorgrel");

    /**
     * 根据过滤条件和字段，查询数据
     *
     * @param selectFields
     * @param qFilters
     * @return
     */
    @Override
    public DynamicObject[] customFilterQuery(String selectFields, QFilter[] qFilters) {
        // Null or empty fields load full objects; otherwise only the given fields are loaded.
        if (selectFields == null || "".equals(selectFields)) {
            return EMPPOSORGREL_HELPER.loadDynamicObjectArray(qFilters);
        }
        return EMPPOSORGREL_HELPER.load(selectFields, qFilters);
    }

    /**
     * 主任职：任职经历为false，岗位经历false，主任职true
     *
     * @param selectFields
     * @param empIds
     * @return
     */
    @Override
    public Map<Long, DynamicObject> getAssignmentIsPrimary(String selectFields, List<Object> empIds) {
        if (HRStringUtils.isEmpty(selectFields)) {
            selectFields = DEFAULT_QUERY_FIELDS;
        }
        // The key reads employee.id, so employee is appended when missing; the check is a
        // substring test, so any field whose name contains employee also passes.
        if (!selectFields.contains("employee")) {
            selectFields += ",employee";
        }
        DynamicObject[] empPosOrgRels = EMPPOSORGREL_HELPER.load(selectFields
                , new QFilter[]{new QFilter("employee", QCP.in, empIds)
                        , ASSIGNMENT_IS_PRIMARY
                        , ISSEQLATESTRECORD
                        , IS_PRIMARY
                        , ISDELETED});
        // When an employee still has several matching rows, the first one returned is kept.
        return Arrays.stream(empPosOrgRels)
                .collect(Collectors.toMap(dyn -> dyn.getLong("employee.id"), Function.identity(), (v1, v2) -> v1));

    }

    @Override
    public DynamicObject[] getOriEmpPosFieldByEmpId(String selectProperties, Long employeeId) {
        if (HRStringUtils.isEmpty(selectProperties)) {
            selectProperties = DEFAULT_QUERY_FIELDS;
        }
        // Reads one employee's current, not-deleted rows through queryOriginalArray; unlike
        // getAssignmentIsPrimary, no primary or latest-record condition applies.
        return new HRBaseServiceHelper("hrpi_empposorgrel").queryOriginalArray(selectProperties
                , new QFilter[]{
                        new QFilter("employee", QCP.equals, employeeId)
                        , new QFilter("iscurrentdata", QCP.equals, "1")
                        , new QFilter("isdeleted", QCP.equals, "0")
                });
    }

    @Override
    public Map<Long, DynamicObject> getEmpIdPosDyMappingById(String selectProperties, Collection<Long> ids) {
        if (HRStringUtils.isEmpty(selectProperties)) {
            selectProperties = DEFAULT_QUERY_FIELDS;
        }
        // Selected by relation id only, with no current, deleted or primary condition, so any
        // stored row with a listed id comes back.
        DynamicObject[] dys = new HRBaseServiceHelper("hrpi_empposorgrel").queryOriginalArray(
                selectProperties, new QFilter[]{new QFilter("id", QCP.in, ids)}
        );

        // Keys by id, so a custom field list needs id; repeated ids keep the first row.
        return Arrays.stream(dys)
                .collect(Collectors.toMap(dyn -> dyn.getLong("id"), Function.identity(), (v1, v2) -> v1));

    }

    @Override
    public Map<Long, DynamicObject> getEmpIdPosDysDyMappingById(String selectProperties, Collection<Long> ids) {
        if (HRStringUtils.isEmpty(selectProperties)) {
            selectProperties = DEFAULT_QUERY_FIELDS;
        }
        // Same selection as getEmpIdPosDyMappingById, but through load instead of
        // queryOriginalArray.
        DynamicObject[] dys = new HRBaseServiceHelper("hrpi_empposorgrel").load(
                selectProperties, new QFilter[]{new QFilter("id", QCP.in, ids)}
        );

        // Keyed by id as above, so a custom field list needs id; repeated ids keep the first row.
        return Arrays.stream(dys)
                .collect(Collectors.toMap(dyn -> dyn.getLong("id"), Function.identity(), (v1, v2) -> v1));
    }
}
