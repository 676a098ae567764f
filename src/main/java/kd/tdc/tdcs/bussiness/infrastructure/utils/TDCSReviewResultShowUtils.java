/*
 * Opens the review result on the given view as a modal "tdcs_showreviewresult" form, with a
 * localized caption and the id passed as the custom parameter reviewResultId.
 */
package kd.tdc.tdcs.bussiness.infrastructure.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 展示盘点结果弹窗工具
 */
public class TDCSReviewResultShowUtils {

    public static void showReviewResult(Long reviewResultId, IFormView formView){
        // A null or zero id returns without opening anything, and formView is not read in that
        // case.
        if(null == reviewResultId || 0 == reviewResultId ){
            return;
        }
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("tdcs_showreviewresult");
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setCustomParam("reviewResultId", reviewResultId);
        String title = ResManager.loadKDString("盘点结果", "TDCSReviewResultShowUtils_0", "tdc-tdcs-business",new Object[0]);
        formShowParameter.setCaption(title);
        formView.showForm(formShowParameter);
    }
}
