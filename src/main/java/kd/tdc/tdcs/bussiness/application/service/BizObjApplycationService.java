/*
 * Resolves the business application that a permission business object belongs to, through the
 * perm_bizobjapp lookup of BizObjDomainService.
 */
package kd.tdc.tdcs.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.infrastructure.client.permission.service.BizObjDomainService;

/**
 * 业务对象应用服务
 */
public class BizObjApplycationService {

    /**
     * 查询业务对象所属应用的编码
     *
     * @param bizObjName       业务对象标识
     * @param defaultAppNumber 未找到所属应用时返回的应用编码
     * @return 应用编码
     */
    public static String queryBizAppNumberByBizObj(String bizObjName, String defaultAppNumber) {
        DynamicObject bizObjApp = new BizObjDomainService().queryBizAppByBizObj(bizObjName);
        String appNumber = bizObjApp == null ? null : bizObjApp.getString("bizapp.number");
        return HRStringUtils.isEmpty(appNumber) ? defaultAppNumber : appNumber;
    }
}
