/*
 * Keeps the employee number and name copied onto reserve talents (tdcs_reservetalent) in step with
 * current employee data. The reserve talents of the map's employees are loaded in one query, each
 * is compared with its employee's empnumber and name, and the changed ones are saved in one batch.
 */
package kd.tdc.tdcs.bussiness.domain.talentpool.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.domain.base.service.impl.AbstractTDCBaseDomainService;
import kd.tdc.tdcs.bussiness.domain.talentpool.service.IReserveTalentDomainService;

/**
 * 人才储备领域服务实现
 */
@EntityNumber("tdcs_reservetalent")
public class ReserveTalentDomainServiceImpl extends AbstractTDCBaseDomainService implements IReserveTalentDomainService {

    /**
     * 根据人员信息批量更新人才储备中的工号和姓名
     *
     * @param employeeInfoMap key：人员id  value:人员信息（工号 姓名）
     */
    @Override
    public void batchUpdateNameAndNumber(Map<Long, DynamicObject> employeeInfoMap) {
        if (employeeInfoMap == null || employeeInfoMap.isEmpty()) {
            return;
        }
        QFilter employeeFilter = new QFilter("employee.id", "in", employeeInfoMap.keySet());
        String selectProperties = String.join(",", "employee", "name", "number");
        DynamicObject[] reserveTalents = this.load(selectProperties, new QFilter[]{employeeFilter});
        if (reserveTalents.length == 0) {
            return;
        }
        List<DynamicObject> needUpdate = new ArrayList<>();
        for (DynamicObject reserveTalent : reserveTalents) {
            DynamicObject empInfo = employeeInfoMap.get(reserveTalent.getLong("employee.id"));
            if (empInfo == null) {
                continue;
            }
            String newNumber = empInfo.getString("empnumber");
            String newName = empInfo.getString("name");
            boolean changed = false;
            if (!HRStringUtils.equals(reserveTalent.getString("number"), newNumber)) {
                reserveTalent.set("number", newNumber);
                changed = true;
            }
            if (!HRStringUtils.equals(reserveTalent.getString("name"), newName)) {
                reserveTalent.set("name", newName);
                changed = true;
            }
            if (changed) {
                needUpdate.add(reserveTalent);
            }
        }
        // Only changed rows are saved, in one call.
        if (!needUpdate.isEmpty()) {
            this.save(needUpdate.toArray(new DynamicObject[0]));
        }
    }
}
