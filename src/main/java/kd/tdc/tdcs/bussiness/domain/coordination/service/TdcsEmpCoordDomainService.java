/*
 * Builds a new talent file record from an approved coordination verify bill and saves it through
 * the platform's local save operation. It returns a map with "success" and "message" instead of
 * throwing. saveBizObject creates the empty record, lets setChangedFields copy the values, then
 * runs save. setChangedFields reads its field list from one fixed coordination business object, so
 * the bill must carry a "<field>_r81" value for every field listed in that object's
 * tdcs_talentfile group. Any exception, including one raised while copying, is logged and folded
 * into a failure result.
 */
package kd.tdc.tdcs.bussiness.domain.coordination.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tdcs.common.constants.coordination.CoordinationConstants;

/**
 * 根据协同审核单生成并保存人才档案
 */
public class TdcsEmpCoordDomainService {

    private static final Log LOG = LogFactory.getLog(TdcsEmpCoordDomainService.class);

    /**
     * 保存
     *
     * @param verifyBill 审核表单
     * @return 报错+结果
     */
    public Map<String, Object> saveBizObject(DynamicObject verifyBill) {
        // Starts as success; both branches below overwrite "success", and "message" is only added
        // once the save has run or thrown.
        Map<String, Object> result = new HashMap<>(16);
        result.put("success", true);
        try {
            LOG.info("TdcsEmpCoordDomainService saveBizObject build param.");
            HRBaseServiceHelper talentFileHelper = new HRBaseServiceHelper("tdcs_talentfile");
            DynamicObject talent = talentFileHelper.generateEmptyDynamicObject();
            setChangedFields(verifyBill, talent);
            OperateOption option = OperateOption.create();
            OperationServiceImpl opService = new OperationServiceImpl();
            // Both variables are set to the string "true" on the same option object passed to this
            // one save call.
            option.setVariableValue("ishasright", "true");
            option.setVariableValue("skipCheckDataPermission", "true");
            LOG.info("TdcsEmpCoordDomainService saveBizObject invoke talentfFile saveop.");
            OperationResult saveResult = opService.localInvokeOperation("save",
                    new DynamicObject[] {talent}, option);
            String msg = saveResult.getMessage();
            // On failure the generic message is replaced by the most specific one available: the
            // first error info of the first validation result. Example: two validators failed, the
            // first with three infos; only that first info's text is returned. If either list is
            // empty, the generic message stays.
            if (!saveResult.isSuccess()) {
                List<ValidateResult> validateErrors =
                        saveResult.getValidateResult().getValidateErrors();
                if (!ObjectUtils.isEmpty(validateErrors)) {
                    List<OperateErrorInfo> allErrorInfo = validateErrors.get(0).getAllErrorInfo();
                    msg = ObjectUtils.isEmpty(allErrorInfo) ? msg : allErrorInfo.get(0).getMessage();
                }
            }
            result.put("success", saveResult.isSuccess());
            result.put("message", msg);
        } catch (Exception e) {
            LOG.error("TDC-TDCS saveBizObject.fail.exception", e);
            result.put("success", false);
            result.put("message",
                    ResManager.loadKDString("处理异常，请到monitor上分析错误日志。", "TdcsEmpCoordDomainService_0", "tdc-tdcs-business"));
        }
        return result;
    }

    private void setChangedFields(DynamicObject verifyBill, DynamicObject talent) {
        HRBaseServiceHelper coordBizObjHelper = new HRBaseServiceHelper("hrcs_coordbizobject81");
        // The "fieldgroupentry" rows of this single configured object group field numbers; the row
        // whose groupnumber is tdcs_talentfile lists the fields to copy.
        DynamicObject coordBizObject = coordBizObjHelper.loadSingle(CoordinationConstants.COORD_BIZ_OBJECT_ID);
        DynamicObjectCollection fieldGroupEntryCol = coordBizObject.getDynamicObjectCollection("fieldgroupentry");
        DynamicObject fieldGroup = fieldGroupEntryCol.stream()
                .filter(dy -> "tdcs_talentfile".equals(dy.getString("groupnumber"))).findFirst().orElse(null);
        // If no group row matches, fieldGroup is null, this call throws, and saveBizObject reports
        // the generic failure message.
        DynamicObjectCollection fieldEntryCol = fieldGroup.getDynamicObjectCollection("fieldentry");
        List<String> fieldList = fieldEntryCol.stream().map(col -> col.getString("fieldnumber")).collect(Collectors.toList());
        // Each listed field f is read from the bill property f + "_r81"; e.g. field "gender" is
        // filled from "gender_r81". Values are copied as they are, including null.
        fieldList.forEach(item -> {
            talent.set(item, verifyBill.get(item + "_r81"));
        });
        // These two are set after the loop, so they override any same-named field from the group
        // list; employee comes from the bill's coordruleparam reference.
        talent.set("empposrel", verifyBill.get("empposorgrel"));
        talent.set("employee", verifyBill.get("coordruleparam.employee"));
    }
}
