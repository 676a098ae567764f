/*
 * Writes a local-string operation log for a form view with no operation run, passing the key and
 * the multilingual name and description to BosLogService.
 */
package kd.tdc.tdcs.bussiness.application.service;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.form.IFormView;
import kd.tdc.tdcs.bussiness.application.external.BosLogService;

public class TalentSearchLogApplicationService {

    public static void recordOpLogWithNoOp(IFormView formView, String key, MultiLangEnumBridge opNameBridge, MultiLangEnumBridge descBridge) {

        BosLogService.recordLocalStringOpLogWithNoOp(formView, null, key, opNameBridge, descBridge);
    }
}
