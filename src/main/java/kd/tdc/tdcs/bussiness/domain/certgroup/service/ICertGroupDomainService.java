/*
 * Declares the certification-group service on top of the base TDC operations, adding a batch
 * update of member entry names and numbers driven by a person map. getInstance returns the
 * CertGroupDomainServiceImpl singleton through InstanceGenUtil.
 */
package kd.tdc.tdcs.bussiness.domain.certgroup.service;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;
import kd.tdc.tdcs.bussiness.domain.certgroup.service.impl.CertGroupDomainServiceImpl;

public interface ICertGroupDomainService  extends ITDCBaseDomainService {

    public static ICertGroupDomainService getInstance() {
        return (ICertGroupDomainService) InstanceGenUtil.getSingletonInstance(CertGroupDomainServiceImpl.class);
    }

    void batchUpdateCerGroupEntryNameAndNumber(Map<Long,DynamicObject> personMap);
}
