/*
 * Reads and updates records of the tdcs_commframe framework entity. A lookup by id loads a fixed
 * set of fields, including the job scheme and total, and update writes a changed object back
 * through the shared helper.
 */
package kd.tdc.tdcs.bussiness.domain.commorg.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CommOrgFrameDomainService {
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tdcs_commframe");

    public DynamicObject[] getCommFrameById(Object id) {
        return BusinessDataServiceHelper.load("tdcs_commframe", "number,name,status,enable,createorg,framejobscm,total",
                new QFilter[]{new QFilter("id", "=", id)});
    }

    /**
     * 通用更新方法
     */
    public void update(DynamicObject dynamicObject) {
        HELPER.updateOne(dynamicObject);
    }
}
