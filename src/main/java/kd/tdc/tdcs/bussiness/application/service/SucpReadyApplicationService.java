/*
 * Passes the selected properties, filters and order-by string straight to a new ReadyDomainService
 * on each call and returns the matching records unchanged.
 */
package kd.tdc.tdcs.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.bussiness.domain.sucp.service.ReadyDomainService;

public class SucpReadyApplicationService {

    private static final Log LOG = LogFactory.getLog(SucpReadyApplicationService.class);


    public DynamicObject[] query(String selectProperties, QFilter[] qFilters, String orderBys) {
        ReadyDomainService READY = new ReadyDomainService();
        return READY.query(selectProperties, qFilters, orderBys);
    }
}
