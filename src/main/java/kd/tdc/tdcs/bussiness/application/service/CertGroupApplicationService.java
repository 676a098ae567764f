/*
 * Application-layer entry point for certification groups; it passes each call to a newly created
 * CertGroupDomainService.
 */
package kd.tdc.tdcs.bussiness.application.service;

import java.util.List;

import kd.tdc.tdcs.bussiness.domain.certgroup.service.CertGroupDomainService;

/**
 * 认证组应用服务
 */
public class CertGroupApplicationService {

    /**
     * 员工离职，将员工在认证组中的成员状态置为离委
     *
     * @param employeeId         自然人员工ID
     * @param quitCommOrgUserIds 离委人员ID
     */
    public void quit(Long employeeId, List<Long> quitCommOrgUserIds) {
        CertGroupDomainService certGroupDomainService = new CertGroupDomainService();
        certGroupDomainService.quit(employeeId, quitCommOrgUserIds);
    }
}
