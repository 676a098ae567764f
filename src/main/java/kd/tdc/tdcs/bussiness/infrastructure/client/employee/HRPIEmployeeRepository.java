/*
 * Static lookups over hrpi_employee and hrpi_empentrel: employees by id, singly or in batches, and
 * entry and departure records by employee or by their own id. Single-id methods treat 0 as absent
 * and return null. The batch methods differ on empty input: the employee batch returns an empty
 * map, and the entry batch returns null.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.employee;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @description: 员工志
 */
public class HRPIEmployeeRepository {

    public static final HRBaseServiceHelper employeeServiceHelper = new HRBaseServiceHelper("hrpi_employee");
    public static final HRBaseServiceHelper empentrelServiceHelper = new HRBaseServiceHelper("hrpi_empentrel");


    /**
     * Shared filter limiting hrpi_empentrel reads to rows with iscurrentdata "1". The employee
     * queries don't use it.
     */
    public static final QFilter IS_CURR_DATA = new QFilter("iscurrentdata", "=", "1");


    /**
     * 批量获取人员
     * @param selectProp 人员查询属性
     * @param employeeIds 人员ids
     * @return 人员对象
     */
    public static Map<Long, DynamicObject> queryEmployeesById(String selectProp, List<Long> employeeIds) {
        if (employeeIds == null || employeeIds.isEmpty()) {
            return new HashMap<>(1);
        }

        // Ids are queried in slices of at most 1000 per IN filter. For example, 2,500 ids run
        // three queries covering indexes 0–999, 1000–1999 and 2000–2499.
        int batchSize = 1000;
        Map<Long, DynamicObject> idEmpMap = new HashMap<>(employeeIds.size());
        for (int i = 0; i < employeeIds.size(); i += batchSize) {
            // subList is a view over the caller's list, so that list must not be structurally
            // changed while this runs.
            List<Long> batch = employeeIds.subList(i, Math.min(i + batchSize, employeeIds.size()));
            DynamicObject[] empArr = employeeServiceHelper.queryOriginalArray(selectProp, new QFilter("id", QCP.in, batch));
            if (empArr != null) {
                Arrays.stream(empArr)
                        .filter(Objects::nonNull)
                        .filter(dy -> dy.getLong("id") != 0L)
                        .forEach(dy -> {
                            // putIfAbsent keeps the first object when an id repeats across slices.
                            // Null rows and rows with id 0 are skipped before this.
                            idEmpMap.putIfAbsent(dy.getLong("id"), dy);
                        });
            }
        }
        return idEmpMap;
    }

    /**
     * 获取人员
     * @param selectProp 人员查询属性
     * @param employeeId 人员id
     * @return 人员对象
     */
    public static DynamicObject queryEmployeeById(String selectProp,Long employeeId) {
        // Id 0 returns null. A null Long throws NullPointerException on unboxing here.
        if (employeeId == 0L) {
            return null;
        }

        return employeeServiceHelper.queryOriginalOne(selectProp, new QFilter("id", QCP.equals, employeeId));

    }

    /**
     * 查询入离信息
     * @param employeeIds 人员ids
     * @return 入离信息list
     */
    public static List<DynamicObject> listBatchEmpEntrelAttachs(List<Long> employeeIds) {
        if (employeeIds == null || employeeIds.size() == 0) {
            // Returns null, not an empty list, for null or empty input.
            return null;
        }

        QFilter qFilter = new QFilter("employee.id", "in", employeeIds);
        // Loads full objects rather than selected fields, limited to current rows.
        DynamicObject[] empEntrelArr = empentrelServiceHelper.loadDynamicObjectArray(qFilter, IS_CURR_DATA);

        // Arrays.asList returns a fixed-size list backed by the array, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(empEntrelArr);
    }

    /**
     * 获取入离信息
     * @param selectProp 查询属性
     * @param entrelId 入离信息
     * @return 入离信息
     */
    public static DynamicObject queryEmpEntRelById(String selectProp, Long entrelId) {

        // Same rule of 0 as absent. No current-data filter is used when fetching by the record's
        // own id.
        if (entrelId == 0L) {
            return null;
        }
        return empentrelServiceHelper.queryOriginalOne(selectProp, new QFilter("id", QCP.equals, entrelId));
    }
}
