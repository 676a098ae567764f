/*
 * Declares queries over the employee position-organization relation entity hrpi_empposorgrel: a
 * free filter query, the primary assignment per employee, one employee's current rows, and
 * id-keyed lookups in an original-query form and a fully loaded form. Callers reach it through
 * getInstance, and the shown implementation supplies a default field list when none is given.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.employee.service;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.impl.EmpPosOrgRelServiceImpl;

/**
 * <p>
 * 人员信息-员工任职组织关系
 * </p>
 */
public interface IEmpPosOrgRelService {


    /**
     * Obtains EmpPosOrgRelServiceImpl from InstanceGenUtil.getSingletonInstance and casts it to
     * this interface; the implementation keeps only static filters and a static helper, so all
     * callers can share it.
     */
    static IEmpPosOrgRelService getInstance() {
        return (IEmpPosOrgRelService) InstanceGenUtil.getSingletonInstance(EmpPosOrgRelServiceImpl.class);
    }

    /**
     * 员工任职组织关系查询方法，带过滤条件，可指定字段的查询。
     * @param selectFields 不传则默认查询所有字段
     * @param qFilters
     * @return DynamicObject(hrpi_empposorgrel)
     */
    DynamicObject[] customFilterQuery(String selectFields, QFilter[] qFilters);

    /**
     * 获取主任职：任职经历为false，岗位经历false，主任职true的任职组织关系，注意该查询未获取主岗/兼岗信息，若需要则自行查询或者
     * 调用其他方法
     *
     * @param selectFields
     * @param empIds
     * @return employeeId, data
     */
    Map<Long, DynamicObject> getAssignmentIsPrimary(String selectFields, List<Object> empIds);

    /**
     * 根据人员id获取员工任职组织关系原始数据
     * @param selectProperties
     * @param employeeId
     * @return 员工任职组织关系
     */
    DynamicObject[] getOriEmpPosFieldByEmpId(String selectProperties, Long employeeId);

    /**
     * 通过任职组织id list获取map， key：empPosOrgRelId， data
     * @param selectProperties
     * @param ids
     * @return empPosOrgRelId， data
     */
    Map<Long, DynamicObject> getEmpIdPosDyMappingById(String selectProperties, Collection<Long> ids);

    /**
     * 通过任职组织id list获取完整加载的数据map
     * @param selectProperties
     * @param ids
     * @return empPosOrgRelId， data
     */
    Map<Long, DynamicObject> getEmpIdPosDysDyMappingById(String selectProperties, Collection<Long> ids);
}
