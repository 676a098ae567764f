/*
 * Defines the talent file domain service contract, whose single shared instance is a
 * TalentFileDomainServiceImpl from InstanceGenUtil. Beyond the inherited base operations, it adds
 * one batch update of names and numbers taking a map of Long to DynamicObject.
 */
package kd.tdc.tdcs.bussiness.domain.talentfile.service;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;
import kd.tdc.tdcs.bussiness.domain.talentfile.service.impl.TalentFileDomainServiceImpl;

public interface ITalentFileDomainService extends ITDCBaseDomainService {

    static ITalentFileDomainService getInstance() {
        return (ITalentFileDomainService) InstanceGenUtil
                .getSingletonInstance(TalentFileDomainServiceImpl.class);
    }

    /**
     * 批量修改编码和名称
     */
    void batchUpdateNameAndNumber(Map<Long, DynamicObject> talentFileMap);
}
