/*
 * A small replacement of the suite's app tlmg: its talent portrait service. The talent file form
 * opens as the form tlmg_talentfile with the given parameters as its custom parameters.
 */
package kd.hr.stub.tlmg;

import java.util.Map;

import kd.hr.stub.Rows;
import kd.hr.hbp.common.mservice.HRMServiceResult;

public class ITLMGPortraitService {

    public HRMServiceResult showTalentForm(Map<String, Object> param) {
        return Rows.form("tlmg_talentfile", param);
    }
}
