/*
 * A small replacement of the suite's app hrti: its talent service. The talent portrait opens as
 * the form hrti_talentportrait with the given parameters as its custom parameters, once the
 * employee of the parameter "employee" is found among the store's hrpi_employee rows.
 */
package kd.hr.stub.hrti;

import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.stub.Store;
import kd.hr.hbp.common.mservice.HRMServiceResult;

public class IHRTIService {

    public HRMServiceResult showTalentPortrait(Map<String, Object> param) {
        if (!Store.exists("hrpi_employee", param.get("employee"))) {
            throw new KDBizException("no employee " + param.get("employee"));
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hrti_talentportrait");
        parameter.setCustomParams(param);
        HRMServiceResult result = new HRMServiceResult();
        result.setData(parameter);
        return result;
    }
}
