/*
 * Backs the succession type domain service with the tdcs_sucptype entity. The EntityNumber
 * annotation binds the class to that entity, and the query override forwards selections and
 * filters to a static helper for the same entity.
 */
package kd.tdc.tdcs.bussiness.domain.sucp.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tdcs.bussiness.domain.base.service.impl.AbstractTDCBaseDomainService;
import kd.tdc.tdcs.bussiness.domain.sucp.service.ISucpTypeDomainService;

@EntityNumber(value = "tdcs_sucptype")
public class SucpTypeDomainServiceImpl extends AbstractTDCBaseDomainService implements ISucpTypeDomainService {

    private static final Log LOG = LogFactory.getLog(SucpTypeDomainServiceImpl.class);

    private static final HRBaseServiceHelper SUCP_TYPE_SERVICE = new HRBaseServiceHelper("tdcs_sucptype");

    /**
     * The selection string and filters pass through unchanged, and no sort order is applied, so
     * callers get rows in whatever order the helper returns.
     */
    @Override
    public DynamicObject[] query(String selectProperties, QFilter[] qFilters) {
        return SUCP_TYPE_SERVICE.query(selectProperties, qFilters);
    }
}
