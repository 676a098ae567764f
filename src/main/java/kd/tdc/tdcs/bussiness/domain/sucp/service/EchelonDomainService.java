/*
 * Queries records of the tdcs_sucpechelon entity by passing the caller's select list, filters and
 * sort order unchanged to one shared HRBaseServiceHelper. Results are not filtered, cached or
 * changed here.
 */
package kd.tdc.tdcs.bussiness.domain.sucp.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class EchelonDomainService {

    private static final Log LOG = LogFactory.getLog(EchelonDomainService.class);

    private static final HRBaseServiceHelper ECHELON_SERVICE = new HRBaseServiceHelper("tdcs_sucpechelon");

    public DynamicObject[] query(String selectProperties, QFilter[] qFilters, String orderBys) {
        return ECHELON_SERVICE.query(selectProperties, qFilters, orderBys);
    }
}
