/*
 * Declares employee-level lookups: card fields, direct superiors by position-organization relation
 * id, and enterprise relations by employee. It also covers contacts, primary credentials and
 * highest degree keyed by person, whether employees may keep applying for business,
 * employee-to-person or user id mapping, and batch attachment queries. EmpJobRelServiceImpl builds
 * its current-version lookups on listBatchEmployeeAttachs, passing its own filter and entity name
 * and keying the returned rows by their employee value. Instances come from getInstance, not from
 * constructing EmployeeServiceImpl directly.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.employee.service;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.impl.EmployeeServiceImpl;
import kd.tdc.tdcs.enums.common.EmpUserMappingEnum;

/**
 * 人员信息-员工
 */
public interface IEmployeeService {

    /**
     * Obtains the implementation from InstanceGenUtil.getSingletonInstance with
     * EmployeeServiceImpl as the class and casts it to this interface; EmpJobRelServiceImpl calls
     * this on each lookup instead of keeping a field.
     */
    static IEmployeeService getInstance() {
        return (IEmployeeService) InstanceGenUtil.getSingletonInstance(EmployeeServiceImpl.class);
    }

    /**
     * 查询员工卡片 字段
     *
     * @param employeeIds
     * @return
     */
    Map<Long, Map<String, Object>> getCardField(List<Long> employeeIds);

    /**
     * <p>
     * 通过任职组织关系id获取对应直接上级
     * </p>
     *
     * @param empPosOrgRelIds 任职组织关系ids
     * @return 直接上级, key: 任职组织关系id, value: 任职组织关系id对应的直接上级记录
     */
    Map<Long, List<Map<String, Object>>> querySuperiorByEmpPosOrgRelId(List<Long> empPosOrgRelIds);


    /**
     * <p>
     * 通过员工获取对应员工企业关系
     * </p>
     *
     * @param empIds 员工ids
     * @param selectProperties 查询字段
     * @return empId, empentrel
     */
    Map<Long, DynamicObject> queryEmpEntRelMap(Collection<Long> empIds, String selectProperties);

    /**
     * <p>
     *  通过人员id获取联系方式
     * </p>
     *
     * @param personIds 人员ids
     * @param selectProperties 查询字段
     * @return personId, percontact
     */
    Map<Long, DynamicObject> queryPerContactsMap(Collection<Long> personIds, String selectProperties);

    /**
     * <p>
     *     获取主证件 (增加主证件有效)
     * </p>
     * @param personIds
     * @param selectProperties
     * @return
     */
    Map<Long, DynamicObject> queryPrimaryPerCreMap(Collection<Long> personIds, String selectProperties);


    /**
     * <p>
     * 获取员工最高学历
     * </p>
     *
     * @param personIds 人员ids
     * @param selectProperties 查询字段
     * @return personId, pereduexp
     */
    Map<Long, DynamicObject> queryHighestDegree(Collection<Long> personIds, String selectProperties);

    /**
     * <p>
     *  查询员工是否可继续申请业务
     * </p>
     * @param empIds 员工ids
     * @return key:员工id  value:是否可继续申请业务
     */
    Map<Long, Boolean> checkEmployeeStatusByEmpIds(List<Long> empIds);

    /**
     * 获取员工id 对应标准赋能人员或用户id
     * @param empIds 员工id
     * @param mappingType 根据什么类型的id映射 (人员/用户)
     * @return key: 员工id， value:人员/用户id
     */
    Map<Long, Long> getEmpUserIdMapping(Collection<Long> empIds, EmpUserMappingEnum mappingType);

    /**
     * 获取直接上级
     * @param personIds 员工任职组织id
     * @return
     */
    public Map<Long,List<Map<String,Object>>> getDirectSuperior(List<Long> personIds);

    /**
     * 批量获取 人员数据库属性信息
     * @param employeeIds 人员ids
     * @param qFilter 过滤条件
     * @param attachEntityName 查询的实体主键
     * @return List<Map<String, Object>>
     */
    List<Map<String, Object>> listBatchEmployeeAttachs(List<Long> employeeIds, QFilter qFilter, String attachEntityName);
}
