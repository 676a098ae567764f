/*
 * Declares the reserve-talent domain service contract on top of the shared base domain service.
 * getInstance hands every caller one shared ReserveTalentDomainServiceImpl instance instead of a
 * new object, and the only operation added takes records keyed by Long ids.
 */
package kd.tdc.tdcs.bussiness.domain.talentpool.service;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;
import kd.tdc.tdcs.bussiness.domain.talentpool.service.impl.ReserveTalentDomainServiceImpl;

public interface IReserveTalentDomainService extends ITDCBaseDomainService {
  static IReserveTalentDomainService getInstance() {
    return (IReserveTalentDomainService) InstanceGenUtil.getSingletonInstance(ReserveTalentDomainServiceImpl.class);
  }

  void batchUpdateNameAndNumber(Map<Long,DynamicObject> reserveTalentMap);
}
