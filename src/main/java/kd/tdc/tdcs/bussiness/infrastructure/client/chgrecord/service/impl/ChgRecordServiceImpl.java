/*
 * Resolves change records to employees in two queries. It loads the employee reference of each
 * hpfs_chgrecord row and collects the distinct non-zero employee ids. It then loads name and
 * empnumber from hrpi_employee and maps those objects by id. Every early exit returns an empty
 * map.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.chgrecord.service.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.tdc.tdcs.bussiness.infrastructure.client.chgrecord.service.IChgRecordService;

/**
 * @description: 变动记录 服务
 */
public class ChgRecordServiceImpl implements IChgRecordService {

    private static final HRBaseServiceHelper CHG_RECORD_HELPER = new HRBaseServiceHelper("hpfs_chgrecord");
    private static final HRBaseServiceHelper EMPLOYEE_HELPER = new HRBaseServiceHelper("hrpi_employee");

    @Override
    public Map<Long, DynamicObject> getEmployeeMapByChgRecordIds(List<Long> chgRecordIds) {
        if (chgRecordIds == null || chgRecordIds.isEmpty()) {
            // Collections.emptyMap is immutable, so on these paths callers can't add to the
            // returned map.
            return Collections.emptyMap();
        }

        QFilter idFilter = new QFilter("id", QCP.in, chgRecordIds);
        DynamicObject[] chgRecords = CHG_RECORD_HELPER.load("employee", idFilter);
        if (HRArrayUtils.isEmpty(chgRecords)) {
            return Collections.emptyMap();
        }

        Set<Long> employeeIds = new HashSet<>(chgRecords.length);
        for (DynamicObject chgRecord : chgRecords) {
            // A record with no employee reads as 0 and is skipped. Several records naming the same
            // employee collapse into one id in the set.
            long employeeId = chgRecord.getLong("employee.id");
            if (employeeId != 0L) {
                employeeIds.add(employeeId);
            }
        }
        if (employeeIds.isEmpty()) {
            return Collections.emptyMap();
        }

        QFilter empFilter = new QFilter("id", QCP.in, employeeIds);
        String selectProperties = String.join(",", "name", "empnumber");
        DynamicObject[] employees = EMPLOYEE_HELPER.load(selectProperties, empFilter);
        if (HRArrayUtils.isEmpty(employees)) {
            return Collections.emptyMap();
        }
        // Keyed by employee id, not by change record id, so records 10 and 11 that both name
        // employee 5 yield the single entry 5 -> employee.
        Map<Long, DynamicObject> employeeMap = new HashMap<>(employees.length);
        for (DynamicObject employee : employees) {
            long empId = employee.getLong("id");
            employeeMap.put(empId, employee);
        }

        return employeeMap;
    }
}
