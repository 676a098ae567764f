/*
 * Answers the HR root organization id by asking OrgServiceUtil on every call, with no caching, and
 * logs the value at info level before returning it.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.org.service;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.util.OrgServiceUtil;
import kd.tdc.tdcs.bussiness.infrastructure.client.org.IBizOrgUnitService;

/**
 * @program: tdc
 * @description: 业务组织具体实现
 */
public class BizOrgUnitServiceImpl implements IBizOrgUnitService {

    private static final Log log = LogFactory.getLog(BizOrgUnitServiceImpl.class);

    @Override
    public long getRootOrgId(){
        long rootOrgId = OrgServiceUtil.getHRRootOrgId();
        log.info("BizOrgUnitService.getRootOrgId,rootOrgId = {}", rootOrgId);
        return rootOrgId;
    }
}
