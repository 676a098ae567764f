/*
 * Keeps the employee number and name copied onto talent file records in step with current employee
 * data. It loads only the talent files whose employee id is a key of the given map, then compares
 * each record's stored values with the map's empnumber and name. Records whose values differ are
 * collected and saved together in one batch.
 */
package kd.tdc.tdcs.bussiness.domain.talentfile.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.domain.base.service.impl.AbstractTDCBaseDomainService;
import kd.tdc.tdcs.bussiness.domain.talentfile.service.ITalentFileDomainService;

@EntityNumber(value = "tdcs_talentfile")
public class TalentFileDomainServiceImpl extends AbstractTDCBaseDomainService implements ITalentFileDomainService {

    /**
     * 根据人员信息批量更新概要信息中的工号和姓名
     *
     * @param employeeInfoMap key：人员id  value:人员信息（工号 姓名）
     */

    @Override
    public void batchUpdateNameAndNumber(Map<Long, DynamicObject> employeeInfoMap) {

        // A null or empty map returns before any query, so no "in" filter is ever built over an
        // empty key set.
        if (employeeInfoMap == null || employeeInfoMap.isEmpty()) {
            return;
        }

        QFilter empFilter = new QFilter("employee.id", "in", employeeInfoMap.keySet());
        String selectProperties = String.join(",", "employee", "name", "number");
        DynamicObject[] talentFiles = load(selectProperties, new QFilter[]{empFilter});
        if (talentFiles.length == 0) {
            return;
        }
        List<DynamicObject> needUpdate = new ArrayList<>();
        for (DynamicObject tf : talentFiles) {
            //判断人员是否在字典中，若不在则不更新
            long empId = tf.getLong("employee.id");
            // The lookup uses the talent file's employee id, so a map entry with no matching
            // talent file is ignored.
            DynamicObject empInfo = employeeInfoMap.get(empId);
            if (empInfo == null) {
                continue;
            }
            String newNumber = empInfo.getString("empnumber");
            String newName = empInfo.getString("name");
            boolean changed = false;

            // Each field is checked on its own and the record is marked changed only when a value
            // differs, so identical records never reach the save.
            if (!HRStringUtils.equals(tf.getString("number"), newNumber)) {
                tf.set("number", newNumber);
                changed = true;
            }
            if (!HRStringUtils.equals(tf.getString("name"), newName)) {
                tf.set("name", newName);
                changed = true;
            }
            if (changed){
                //判断是否有更改，有则加入更新集合
                needUpdate.add(tf);
            }
        }
        // One batched save covers all changed records, and no save call is made when nothing
        // differs.
        if (!needUpdate.isEmpty()) {
            this.save(needUpdate.toArray(new DynamicObject[0]));
        }
    }

}
