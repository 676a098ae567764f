/*
 * Keeps the member names and employee numbers stored in certification group member rows in step
 * with fresh employee records. The caller passes a map from employee id to an employee record. The
 * method loads only the groups whose member entry references one of those ids, overwrites any name
 * or number that differs in matching rows, and saves once at the end if anything changed. Loading
 * and saving use the inherited load and save of the base domain service.
 */
package kd.tdc.tdcs.bussiness.domain.certgroup.service.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.domain.base.service.impl.AbstractTDCBaseDomainService;
import kd.tdc.tdcs.bussiness.domain.certgroup.service.ICertGroupDomainService;

@EntityNumber("tdcs_certificationgroup")
public class CertGroupDomainServiceImpl extends AbstractTDCBaseDomainService implements ICertGroupDomainService {
    /**
     * 批量更新cerGroup中的名称和编号
     *
     * @param employeeInfoMap key: employeeId,value: empInfoResult
     */
    @Override
    public void batchUpdateCerGroupEntryNameAndNumber(Map<Long, DynamicObject> employeeInfoMap) {
        if (employeeInfoMap == null || employeeInfoMap.isEmpty()) {
            return;
        }
        // A group matches if any of its member rows holds one of the ids, so rows for other
        // employees come back too and are skipped below.
        QFilter employeeQFilter = new QFilter("certcentry.employee.id", "in", employeeInfoMap.keySet());
        String selectProperties = String.join(",", "certcentry.employee", "certcentry.membername", "certcentry.membernumber");
        DynamicObject[] cerGroups = this.load(selectProperties, new QFilter[]{employeeQFilter});
        if (cerGroups == null || cerGroups.length == 0) {
            return;
        }
        boolean anyChanged = false;
        for (DynamicObject cerGroup : cerGroups) {
            DynamicObjectCollection memberEntry = cerGroup.getDynamicObjectCollection("certcentry");
            for (DynamicObject row : memberEntry) {
                // 取出员工信息
                long empId = row.getLong("employee.id");
                // Example: a row for employee 1001 holds membername A and membernumber E0, and the
                // map entry has name A and empnumber E1; only membernumber changes, to E1.
                DynamicObject empInfo = employeeInfoMap.get(empId);
                if (empInfo == null) {
                    continue;
                }
                // 取出姓名和工号
                String newName = empInfo.getString("name");
                String newNumber = empInfo.getString("empnumber");
                boolean rowChanged = false;
                // 更新行
                if (!HRStringUtils.equals(row.getString("membername"), newName)) {
                    row.set("membername", newName);
                    rowChanged = true;
                }
                if (!HRStringUtils.equals(row.getString("membernumber"), newNumber)) {
                    row.set("membernumber", newNumber);
                    rowChanged = true;
                }
                // 同步更新标识
                if (rowChanged) {
                    anyChanged = true;
                }
            }
        }
        // Saves all loaded groups in one call, unchanged ones included, and saves nothing when
        // every row already matched.
        if (anyChanged) {
            this.save(cerGroups);
        }
    }
}
