/*
 * Deletes one out-rep record by its primary key, creating a new OutRepRecordDomainService on each
 * call, so no state is kept between calls.
 */
package kd.tdc.tdcs.bussiness.application.service;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tdc.tdcs.bussiness.domain.tenure.service.OutRepRecordDomainService;

public class TenureApplicationService {

    private static final Log LOG = LogFactory.getLog(TenureApplicationService.class);

    public void deleteOutRepRecord(long pkId) {
        OutRepRecordDomainService outRepRecordDomainService = new OutRepRecordDomainService();
        outRepRecordDomainService.deleteOne(pkId);
    }
}
