/*
 * Application-layer entry point that passes an employee id and range type to a newly created
 * PerformanceDomainService and returns its performance records unchanged.
 */
package kd.tdc.tdcs.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.bussiness.domain.performance.service.PerformanceDomainService;

/**
 * 绩效应用服务
 */
public class PerformanceApplicationService {


    /**
     * 查询员工的绩效信息
     *
     * @param employeeId 员工id
     * @param rangeType  绩效范围类型
     * @return 绩效信息
     */
    public DynamicObject[] listPerformanceByEmployee(Long employeeId, String rangeType) {
        PerformanceDomainService performanceDomainService = new PerformanceDomainService();
        return performanceDomainService.listPerformanceByEmployee(employeeId, rangeType);
    }

}
