/*
 * Looks up which business application a permission business object belongs to, reading the bizobj
 * and bizapp fields of a perm_bizobjapp row whose bizobj field matches the given name.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.permission.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @program: tdc
 */
public class BizObjDomainService {

    private static final HRBaseServiceHelper PERM_BIZOBJAPP_HELPER = new HRBaseServiceHelper(
        "perm_bizobjapp");

    public BizObjDomainService() {
    }

    public DynamicObject queryBizAppByBizObj(String bizObjName) {
        return PERM_BIZOBJAPP_HELPER.queryOne("bizobj,bizapp", new QFilter("bizobj", "=", bizObjName));
    }
}
