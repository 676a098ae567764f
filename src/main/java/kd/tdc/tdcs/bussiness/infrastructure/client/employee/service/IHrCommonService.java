/*
 * Declares generic HR queries: attachment entities by name and key, and employees from a chosen
 * entity type such as hrpi_employee or hbom_employee. It also returns direct superiors by
 * position-organization relation id as of a given date. Callers obtain it through getInstance, and
 * the queries take ready-made QFilter conditions instead of building their own.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.employee.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.impl.HrCommonServiceImpl;

/**
 * <p>
 * 员工相关
 * </p>
 */
public interface IHrCommonService {
    /**
     * Returns the HrCommonServiceImpl instance from InstanceGenUtil.getSingletonInstance, cast to
     * this interface; a class that does not implement it would fail only at run time.
     */
    static IHrCommonService getInstance() {
        return (IHrCommonService) InstanceGenUtil.getSingletonInstance(HrCommonServiceImpl.class);
    }

    /**
     * 根据名称查询附属实体信息
     * @param selectProperties 字段
     * @param qFilter 过滤条件
     * @param entityName 实体名称
     * @return 实体
     */
    DynamicObject[] queryAttachInfo(String entityName, String selectProperties, QFilter qFilter, String entityKey);

    /**
     * 查询员工信息
     * @param selectProperties 查询员工字段
     * @param qFilter 过滤条件
     * @param entityType 实体类型 例如本表hrpi_employee 或者 hbom_employee
     * @return 员工信息
     */
    DynamicObject[] queryEmployeeInfo(String selectProperties, QFilter qFilter, String entityType);

    /**
     * <p>
     * 通过任职组织关系id获取对应直接上级
     * </p>
     *
     * @param empPosOrgRelIds 任职组织关系ids
     * @return 直接上级, key: 任职组织关系id, value: 任职组织关系id对应的直接上级记录
     */
    Map<Long, List<Map<String, Object>>> queryDirectSuperiorByEmpPosOrgRelId(List<Long> empPosOrgRelIds, Date queryDate);
}
