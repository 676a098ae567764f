/*
 * Writes operation logs of forms to the host's operation log (bos_operationlog). A log taken
 * "with no op" records an operation that did not run through the operation service: the business
 * object (the given one, else the view's form), the operation key, the operation name and
 * description in the current language, the current user and the time.
 */
package kd.tdc.tdcs.bussiness.application.external;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class BosLogService {

    private static final Log LOG = LogFactory.getLog(BosLogService.class);

    private static final HRBaseServiceHelper OPERATION_LOG_HELPER = new HRBaseServiceHelper("bos_operationlog");

    public static void recordLocalStringOpLogWithNoOp(IFormView view, String bizObjNumber, String opKey,
                                                      MultiLangEnumBridge opName, MultiLangEnumBridge desc) {
        DynamicObject opLog = OPERATION_LOG_HELPER.generateEmptyDynamicObject();
        opLog.set("bizobj", HRStringUtils.isEmpty(bizObjNumber) ? view.getFormShowParameter().getFormId() : bizObjNumber);
        opLog.set("opkey", opKey);
        opLog.set("opname", opName == null ? null : opName.loadKDString());
        opLog.set("opdescription", desc == null ? null : desc.loadKDString());
        opLog.set("user", RequestContext.get().getCurrUserId());
        opLog.set("opdate", new Date());
        OPERATION_LOG_HELPER.saveOne(opLog);
        LOG.info("BosLogService.recordLocalStringOpLogWithNoOp bizobj = {}, opKey = {}", opLog.getString("bizobj"), opKey);
    }
}
