/*
 * Passes the selected properties, filters and order-by string straight to a new
 * EchelonDomainService on each call and returns the matching records unchanged.
 */
package kd.tdc.tdcs.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.bussiness.domain.sucp.service.EchelonDomainService;

public class SucpEchelonApplicationService {

    private static final Log LOG = LogFactory.getLog(SucpEchelonApplicationService.class);


    public DynamicObject[] query(String selectProperties, QFilter[] qFilters, String orderBys) {
        EchelonDomainService ECHELON = new EchelonDomainService();
        return ECHELON.query(selectProperties, qFilters, orderBys);
    }

}
