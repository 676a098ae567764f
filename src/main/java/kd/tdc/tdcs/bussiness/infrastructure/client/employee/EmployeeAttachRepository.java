/*
 * Static query helpers over four HR entities: hrpi_perserlen, hrpi_empjobrel, hrpi_empposorgrel
 * and hrpi_pereduexp, each taking a caller-chosen field list. Most lookups add the shared
 * IS_CURR_DATA filter, so only rows with iscurrentdata "1" match. The education queries don't add
 * it. Batch methods key their maps by employee id, keeping the first row per employee or, for
 * education, grouping all rows. Null or empty id lists return empty results without querying.
 * Single-id education lookups return null for id 0.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.employee;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @description: 员工志
 */
public class EmployeeAttachRepository {
    //人员经历
    private static final HRBaseServiceHelper HRPI_PERSERLEN_HELPER = new HRBaseServiceHelper("hrpi_perserlen");
    //工作经历
    private static final HRBaseServiceHelper HRPI_EMPJOBREL_HELPER = new HRBaseServiceHelper("hrpi_empjobrel");
    //任职经历
    private static final HRBaseServiceHelper HRPI_EMPPOSORGREL_HELPER = new HRBaseServiceHelper("hrpi_empposorgrel");
    //教育经历
    private static final HRBaseServiceHelper HRPI_PEREDUEXP_HELPER = new HRBaseServiceHelper("hrpi_pereduexp");
    //是否当前数据
    public static final QFilter IS_CURR_DATA = new QFilter("iscurrentdata", "=", "1");

    /**
     * 人员经历
     *
     * @param selectProp 查询字段
     * @param employeeId 人员id
     * @return 人员经历对象
     */
    public static DynamicObject queryPerserlenByEmpId(String selectProp, Long employeeId) {
        QFilter filter = new QFilter("employee.id", "=", employeeId);
        // Both filters must hold, so only the employee's current row is considered.
        return HRPI_PERSERLEN_HELPER.queryOne(selectProp, filter, IS_CURR_DATA);
    }

    /**
     * 工作经历 - 首要的
     *
     * @param selectProp 查询字段
     * @param employeeId 人员id
     * @return 工作经历
     */
    public static DynamicObject queryEmpJobRelByEmpId(String selectProp, Long employeeId) {

        // Limits to rows whose assignment is flagged primary, so an employee with several
        // assignments yields the primary one.
        QFilter filter = new QFilter("assignment.isprimary", "=", "1");

        QFilter empFilter = new QFilter("employee.id", "=", employeeId);

        // All three filters are combined: primary assignment, the given employee and current data.
        return HRPI_EMPJOBREL_HELPER.queryOne(selectProp, filter, empFilter, IS_CURR_DATA);
    }

    /**
     * 工作经历
     *
     * @param selectProp  查询字段
     * @param employeeIds 人员ids
     * @return 工作经历
     */
    public static DynamicObject[] queryEmpJobRelsByEmpIds(String selectProp, List<Long> employeeIds) {

        // Returns an empty array rather than null, so callers can iterate without a check.
        if (employeeIds == null || employeeIds.isEmpty()) {
            return new DynamicObject[0];
        }

        QFilter filter = new QFilter("assignment.isprimary", "=", "1");

        QFilter empFilter = new QFilter("employee.id", QCP.in, employeeIds);

        // Nothing is de-duplicated here; if an employee has more than one matching row, all of
        // them are returned.
        return HRPI_EMPJOBREL_HELPER.query(selectProp, filter, empFilter, IS_CURR_DATA);
    }

    /**
     * 任职经历
     *
     * @param selectProp 查询字段
     * @param employeeId 人员id
     * @return 任职经历对象
     */
    public static DynamicObject queryEmpPosPrgRelByEmpId(String selectProp, Long employeeId) {
        // On empposorgrel the primary flag is read from the row itself, while the job relation
        // queries read it through assignment.
        QFilter filter = new QFilter("isprimary", "=", "1");
        QFilter empFilter = new QFilter("employee.id", "=", employeeId);
        return HRPI_EMPPOSORGREL_HELPER.queryOne(selectProp, filter, empFilter, IS_CURR_DATA);
    }

    /**
     * 任职经历
     *
     * @param selectProp 查询字段
     * @param positionId 根据岗位id
     * @return 任职经历对象
     */
    public static DynamicObject[] queryEmpPosPrgRelByPositionId(String selectProp, Long positionId) {
        QFilter empFilter = new QFilter("position.id", "=", positionId);
        // Returns every current row for the position with no primary filter, so one position can
        // yield several employees.
        return HRPI_EMPPOSORGREL_HELPER.queryOriginalArray(selectProp, empFilter, IS_CURR_DATA);
    }

    /**
     * 任职经历
     *
     * @param selectProp 查询字段
     * @param jobId      根据职务id
     * @return 任职经历对象
     */
    public static DynamicObject[] queryEmpPosPrgRelByJobId(String selectProp, Long jobId) {
        QFilter empFilter = new QFilter("job.id", "=", jobId);
        // Returns every current row holding the job, with no primary filter.
        return HRPI_EMPPOSORGREL_HELPER.queryOriginalArray(selectProp, empFilter, IS_CURR_DATA);
    }

    /**
     * 获取多条人员经历
     *
     * @param selectProp  查询字段
     * @param employeeIds 多个人员id
     * @return 人员经历对象
     */
    public static Map<Long, DynamicObject> queryBatchPerSerLenByEmpIds(String selectProp, List<Long> employeeIds) {

        if (employeeIds == null || employeeIds.isEmpty()) {
            // Returns a new mutable map rather than null.
            return new HashMap<>(1);
        }

        QFilter filter = new QFilter("employee.id", "in", employeeIds);

        DynamicObject[] perSerLenArr = HRPI_PERSERLEN_HELPER.query(selectProp, filter, IS_CURR_DATA);

        if (perSerLenArr == null || perSerLenArr.length == 0) {
            return new HashMap<>(1);
        }

        // The merge function keeps the first row when an employee has several current rows: rows A
        // then B for employee 7 give 7 -> A. Rows here are neither null-checked nor screened for
        // employee id 0.
        return Arrays.stream(perSerLenArr).collect(Collectors.toMap(dy -> dy.getLong("employee.id"), Function.identity(), (oldValue, newValue) -> oldValue));

    }


    /**
     * 根据任职经历获取多条人员经历
     *
     * @param selectProp       查询字段
     * @param assignmentIdList 多个任职经历id
     * @return 人员经历对象
     */
    public static Map<Long, DynamicObject> queryBatchPerSerLenByAssignIds(String selectProp, List<Long> assignmentIdList) {

        if (assignmentIdList == null || assignmentIdList.isEmpty()) {
            return new HashMap<>(1);
        }

        // Matches on assignment ids but keys the result by employee id, so two assignments of one
        // employee collapse into one entry.
        QFilter filter = new QFilter("assignment.id", "in", assignmentIdList);

        DynamicObject[] perSerLenArr = HRPI_PERSERLEN_HELPER.query(selectProp, filter, IS_CURR_DATA);

        if (perSerLenArr == null || perSerLenArr.length == 0) {
            return new HashMap<>(1);
        }

        // Null rows and rows whose employee reads as 0 are dropped before mapping, and the first
        // row wins for duplicates.
        return Arrays.stream(perSerLenArr)
                .filter(Objects::nonNull)
                .filter(dy -> dy.getLong("employee.id") != 0L)
                .collect(Collectors.toMap(dy -> dy.getLong("employee.id"), it -> it, (oldValue, newValue) -> oldValue));

    }

    /**
     * 批量人员教育经历
     *
     * @param selectProp     查询字段
     * @param employeeIdList 多个人员id
     * @return 按人员id分组的教育经历
     */
    public static Map<Long, List<DynamicObject>> queryBatchPerEduExpByEmpIds(String selectProp, List<Long> employeeIdList) {

        if (employeeIdList == null || employeeIdList.isEmpty()) {
            return new HashMap<>(1);
        }

        QFilter filter = new QFilter("employee.id", "in", employeeIdList);

        // No IS_CURR_DATA filter is applied, so every education row for these employees is
        // included.
        DynamicObject[] perSerLenArr = HRPI_PEREDUEXP_HELPER.query(selectProp, filter);

        if (perSerLenArr == null || perSerLenArr.length == 0) {
            return new HashMap<>(1);
        }

        // groupingBy keeps all rows per employee in encounter order, so three records for employee
        // 9 give 9 -> [d1, d2, d3]. Employees without rows get no key.
        return Arrays.stream(perSerLenArr)
                .filter(Objects::nonNull)
                .filter(dy -> dy.getLong("employee.id") != 0L)
                .collect(Collectors.groupingBy(dy -> dy.getLong("employee.id")));

    }

    /**
     * 获取人员多条教育经历
     *
     * @param selectProp 查询字段
     * @param employeeId 人员id
     * @return 人员多条教育经历
     */
    public static DynamicObject[] queryPerEduExpByEmpId(String selectProp, Long employeeId) {
        // Id 0 returns null without querying. A null Long throws NullPointerException when unboxed
        // for this comparison.
        if (employeeId == 0L) {
            return null;
        }
        QFilter filter = new QFilter("employee.id", "=", employeeId);
        // No current-data filter is applied, so all of the employee's education rows are returned.
        DynamicObject[] perEduExpDys = HRPI_PEREDUEXP_HELPER.queryOriginalArray(selectProp, filter);
        return perEduExpDys;
    }

    /**
     * 获取人员最高教育经历
     *
     * @param selectProp 查询字段
     * @param employeeId 人员id
     * @return 最高教育经历
     */
    public static DynamicObject queryPerHighestEduExpByEmpId(String selectProp, Long employeeId) {
        // Returns null rather than an empty result for id 0, so callers must null-check.
        if (employeeId == 0L) {
            return null;
        }
        QFilter filter = new QFilter("employee.id", "=", employeeId);
        // Narrows to the row flagged ishighestdegree "1", combined with the employee filter.
        QFilter highestFilter = new QFilter("ishighestdegree", "=", "1");
        DynamicObject perEduExpDy = HRPI_PEREDUEXP_HELPER.queryOriginalOne(selectProp, filter, highestFilter);
        return perEduExpDy;
    }
}
