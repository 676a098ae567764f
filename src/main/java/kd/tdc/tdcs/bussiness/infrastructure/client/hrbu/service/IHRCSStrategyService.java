/*
 * Interface for finding the HR business units of organisation ids; the static getInstance returns
 * one shared HRCSStrategyServiceImpl.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.hrbu.service;

import java.util.List;
import java.util.Map;

import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.infrastructure.client.hrbu.service.impl.HRCSStrategyServiceImpl;

public interface IHRCSStrategyService {
	static IHRCSStrategyService getInstance() {
		return InstanceGenUtil.getSingletonInstance(HRCSStrategyServiceImpl.class);
	}

	List<Map<String,Long>> getHrBuByBusinessType(List<Long> orgIdList) ;
}
