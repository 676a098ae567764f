/*
 * Delegates queries to the shared instance from ISucpTypeDomainService.getInstance, passing the
 * selected properties and filters with no ordering argument.
 */
package kd.tdc.tdcs.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.bussiness.domain.sucp.service.ISucpTypeDomainService;

public class SucpTypeApplicationService {

    private static final Log LOG = LogFactory.getLog(SucpTypeApplicationService.class);


    public DynamicObject[] query(String selectProperties, QFilter[] qFilters) {
        return ISucpTypeDomainService.getInstance().query(selectProperties, qFilters);
    }

}
