/*
 * Exposes the HR root organization id through an interface whose static accessor returns the
 * BizOrgUnitServiceImpl instance supplied by InstanceGenUtil.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.org;

import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.infrastructure.client.org.service.BizOrgUnitServiceImpl;

/**
 * @program: tdc
 * @description: 业务组织相关接口
 *
 */
public interface IBizOrgUnitService {

    static IBizOrgUnitService getInstance(){
        return InstanceGenUtil.getSingletonInstance(BizOrgUnitServiceImpl.class);
    }

    /**
     * 获取HR根组织id
     * @return 根组织id
     */
    long getRootOrgId();
}
