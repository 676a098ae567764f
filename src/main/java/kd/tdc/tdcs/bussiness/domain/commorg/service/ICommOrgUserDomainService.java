/*
 * Declares the comm-org-user domain contract on top of the base domain service and hands out its
 * implementation.
 */
package kd.tdc.tdcs.bussiness.domain.commorg.service;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;
import kd.tdc.tdcs.bussiness.domain.commorg.service.impl.CommOrgUserDomainServiceImpl;

/**
 * <p>核算组织用户中心领域JAVA接口</p>
 */
public interface ICommOrgUserDomainService extends ITDCBaseDomainService {

    /**
     * Returns the shared singleton that InstanceGenUtil keeps for the implementation class, cast
     * to this interface.
     */
    static ICommOrgUserDomainService getInstance() {
        return (ICommOrgUserDomainService) InstanceGenUtil.getSingletonInstance(CommOrgUserDomainServiceImpl.class);
    }

    /**
     * 根据传递的人员信息字典更新核算组织用户的姓名和工号
     * 仅做数据存储，如调用需自行提前做好参数校验
     *
     * @param employeeInfoMap
     */
    void batchUpdateNameAndNumber(Map<Long, DynamicObject> employeeInfoMap);

}
