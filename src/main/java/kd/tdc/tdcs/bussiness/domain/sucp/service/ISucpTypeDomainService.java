/*
 * Defines the succession type domain service contract and hands out its single shared instance,
 * which is always a SucpTypeDomainServiceImpl obtained through InstanceGenUtil.
 */
package kd.tdc.tdcs.bussiness.domain.sucp.service;

import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;
import kd.tdc.tdcs.bussiness.domain.sucp.service.impl.SucpTypeDomainServiceImpl;

public interface ISucpTypeDomainService extends ITDCBaseDomainService {

    static ISucpTypeDomainService getInstance() {
        return (ISucpTypeDomainService) InstanceGenUtil.getSingletonInstance(SucpTypeDomainServiceImpl.class);
    }

}
