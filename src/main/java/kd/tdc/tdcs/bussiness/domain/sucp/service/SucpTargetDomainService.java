/*
 * Queries records of the tdcs_sucptarget entity by passing the caller's select list, filters and
 * sort order unchanged to one shared HRBaseServiceHelper. Results are not filtered, cached or
 * changed here.
 */
package kd.tdc.tdcs.bussiness.domain.sucp.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class SucpTargetDomainService {

    private static final Log LOG = LogFactory.getLog(SucpTargetDomainService.class);

    private static final HRBaseServiceHelper SUCPTARGET_SERVICE = new HRBaseServiceHelper("tdcs_sucptarget");

    public DynamicObject[] query(String selectProperties, QFilter[] qFilters, String orderBys) {
        return SUCPTARGET_SERVICE.query(selectProperties, qFilters, orderBys);
    }
}
