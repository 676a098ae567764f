/*
 * Declares the employee lookups that callers reach through getInstance. They cover current job and
 * enterprise relations keyed by employee, job relations valid on a date, current
 * position-organization relations keyed by employee, and person attributes such as birthday,
 * service length and highest education. They also cover person-to-user id mapping, organization
 * heads and service age. The shown implementation answers some of these with direct entity queries
 * and others with remote calls into hrpi services. Results are keyed by employee, person or
 * organization id, depending on the method.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.employee.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.impl.EmpJobRelServiceImpl;

/**
 * <p>
 *     人员信息-员工业务关系表
 * </p>
 */
public interface IEmpJobRelService {

    /**
     * Asks InstanceGenUtil.getSingletonInstance for EmpJobRelServiceImpl and casts the result to
     * this interface. That implementation holds only static final fields, so one shared instance
     * keeps no state that differs between callers or calls.
     */
    static IEmpJobRelService getInstance() {
        // The cast depends on EmpJobRelServiceImpl implementing this interface, which it declares;
        // changing the class named here to one that does not would fail at run time, not at
        // compile time.
        return (IEmpJobRelService) InstanceGenUtil.getSingletonInstance(EmpJobRelServiceImpl.class);
    }

    /**
     * <p>
     *     批量获取人员当前任职数据
     * </p>
     * @param employeeIds 人员ids
     * @return 人员当前任职数据 map, key: employeeId, value:对应员工的当前任职记录
     */
    Map<Long, Map<String, Object>> getEmpjobrelByEmployeeIds(List<Long> employeeIds);

    /**
     * 根据查询条件获取人员任职
     * @param employeeIds 人员id （hrpi_empjobrel的字段employee）
     * @param selectProperties 查询字段
     * @param date 查询时间（字段startdate与enddate之间的时间）
     * @return 人员任职数据
     */
    DynamicObject[] getEmpJobRelByEmpIds (List<Long>employeeIds, String selectProperties, Date date);

    /**
     * <p>
     *     批量获取人员当前组织关系数据
     * </p>
     * @param employeeIds 人员ids
     * @return 人员当前组织关系数据 map, key: employeeId, value:对应员工的当前组织关系记录
     */
    Map<Long, Map<String, Object>> getEmpentrelByEmployeeIds(List<Long> employeeIds);

    /**
     * 根据任职经历获取当前的任职组织关系数据
     * @param assigmengIds 任职经历id
     * @param selectProperties 查询字段，格式如 id,employee,amdindutyrel.isprimary等
     * @return key:员工id, value:任职组织关系
     */
    public Map<Long,DynamicObject> getEmpposorgrelByEmployeeIds(List<Long> assigmengIds, String selectProperties);
    /**
     * <p>
     * 批量获取 人员数据库属性信息
     * </p>
     * @param personIds 人员ids
     * @param selectProps 查询的字段
     * @param qFilter 过滤条件
     * @param attachEntityName 查询的实体主键
     * @return List<Map<String, Object>>
     */
    List<Map<String, Object>> listBatchPropPersonAttachs(List<Long> personIds, String selectProps, QFilter qFilter, String attachEntityName);

    /**
     * 通过人员库属性信息拿到 出生日期，服务年限
     * @param personIds
     * @return hrpi_pernontsprop：person，birthday，servicelen
     */
    public Map<Long, Map<String, Object>> getPersonNonPropByPersonIds(List<Long> personIds);

    /**
     * 获取人员最高学历
     * @param personIds 人员ids
     * @return key:人员id, value:学历id
     */
    public Map<Long,Long> getHighestEducationByPersonIds(List<Long> personIds);

    /**
     * 通过人员Id或手机号抓取用户Id
     * @param personType 根据什么类型查询用户id，当前支持手机号：mobilephone，及人员id：person
     * @param ids 查询人员Id时传入人员ids；查询手机号时传入手机号
     * @return key:请求时传入的人员id，value:包含person和user key的map;可通过map中的user key取到用户id
     */
    public Map<Long, Map<String, Object>> getUserInfosById(String personType, List<Long> ids);
    /**
     * 通过人员的id获取标准赋能用户id
     * @param personIds 人员id
     * @return key:人员id, value: 用户id
     */
    public Map<Long, Long> getUserIdByPersonId(List<Long> personIds);

    /**
     * 根据组织获取负责人信息
     * @param orgIds 部门ids
     * @param queryDate 查询日期
     * @return key:组织id, value:负责人信息
     */
    public Map<Long, List<Map<String, Object>>> queryChargePersonByOrgId(List<Long> orgIds, Date queryDate);

    /**
     * 获取服务年限|司龄信息，查询维度：公司：司龄；集团：服务年限
     * @param sign 司龄/服务年限标志：0：服务司龄；1：服务年限
     * @param signList sign == 0：公司ids（公司是CompanyID，其他的是AdminOrgID）；sign == 1：人员ids
     * @param queryDate 查询时间
     * @param queryResult 查询结果集 :所含子属性有： year：年，month：月，workday：工作天数，totalday：自然天数。关于结果集的所有，用逗号“,”分割
     * @return key：公司id， value：司龄和服务年限信息
     */
    public Map<Long, Map<String, Object>> listPersonServiceAge(String sign, List<Long> signList, Date queryDate, String queryResult);

    /**
     * 根据条件查询任职数据 如果有指定查询字段 则按照字段查询，如果没有则查询所有字段
     *
     * @return 任职数据
     */
    DynamicObject[] empJobLevelQueryByFilter(QFilter[] filters, String selectProperties);
}
