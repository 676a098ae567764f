/*
 * Passes the selected properties, filters and order-by string straight to a new
 * SucpTargetDomainService on each call and returns the matching records unchanged.
 */
package kd.tdc.tdcs.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.bussiness.domain.sucp.service.SucpTargetDomainService;

public class SucpTargetApplicationService {

    private static final Log LOG = LogFactory.getLog(SucpTargetApplicationService.class);


    public DynamicObject[] query(String selectProperties, QFilter[] qFilters, String orderBys) {
        SucpTargetDomainService TARGET = new SucpTargetDomainService();
        return TARGET.query(selectProperties, qFilters, orderBys);
    }

}
