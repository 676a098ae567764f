/*
 * Implements the batch name and number sync for tdcs_commorguser, bound to that entity by the
 * annotation and using load and save from the base service. All rows for the given employees are
 * loaded in one query, and each row is compared with the matching employee record.
 */
package kd.tdc.tdcs.bussiness.domain.commorg.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.domain.base.service.impl.AbstractTDCBaseDomainService;
import kd.tdc.tdcs.bussiness.domain.commorg.service.ICommOrgUserDomainService;

/**
 * <p>核算组织用户中心领域JAVA实现</p>
 */
@EntityNumber("tdcs_commorguser")
public class CommOrgUserDomainServiceImpl extends AbstractTDCBaseDomainService implements ICommOrgUserDomainService {

    @Override
    public void batchUpdateNameAndNumber(Map<Long, DynamicObject> employeeInfoMap) {
        if (employeeInfoMap == null || employeeInfoMap.isEmpty()) {
            return;
        }
        // The map keys are employee ids, and one IN query fetches the rows for all of them.
        QFilter employeeFilter = new QFilter("employee", "in", employeeInfoMap.keySet());
        String selectProperties = String.join(",", "employee", "name", "number");
        DynamicObject[] commUsers = this.load(selectProperties, new QFilter[]{employeeFilter});
        if (commUsers.length == 0) {
            return;
        }
        List<DynamicObject> needUpdate = new ArrayList<>();
        for (DynamicObject commUser : commUsers) {
            // Example: a row with number A1 and name Li, against an entry with empnumber A2 and
            // name Li, gets only its number set and is added once; a row matching on both values
            // is skipped.
            long empId = commUser.getLong("employee.id");
            DynamicObject empInfo = employeeInfoMap.get(empId);
            if (empInfo != null) {
                String newNumber = empInfo.getString("empnumber");
                String newName = empInfo.getString("name");
                boolean changed = false;
                if (!HRStringUtils.equals(commUser.getString("number"), newNumber)) {
                    commUser.set("number", newNumber);
                    changed = true;
                }
                if (!HRStringUtils.equals(commUser.getString("name"), newName)) {
                    commUser.set("name", newName);
                    changed = true;
                }
                if (changed) {
                    needUpdate.add(commUser);
                }
            }
        }
        // Only changed rows are saved, in one call, and nothing is written when no row changed.
        if (!needUpdate.isEmpty()) {
            this.save(needUpdate.toArray(new DynamicObject[0]));
        }
    }
}
