/*
 * Declares the lookup from change record ids to the employees they reference, keyed by employee
 * id. getInstance returns one shared ChgRecordServiceImpl created by InstanceGenUtil.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.chgrecord.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.infrastructure.client.chgrecord.service.impl.ChgRecordServiceImpl;

/**
 * @description: 变动记录 服务
 */
public interface IChgRecordService {

    static IChgRecordService getInstance() {
        return InstanceGenUtil.getSingletonInstance(ChgRecordServiceImpl.class);
    }

    /**
     * 根据变动记录id集合查询员工信息
     * key = 员工id ; value = 员工信息
     *
     * @param chgRecordIds 变动记录id
     * @return 员工信息
     */
    Map<Long, DynamicObject> getEmployeeMapByChgRecordIds(List<Long> chgRecordIds);

}
