/*
 * Stand-in of the host platform: the SDK entry of the history-model service; a failure comes
 * back as a failed answer.
 */
package kd.sdk.hr.hbp.business.helper.history;

import kd.hr.hbp.business.application.impl.history.HisModelAPIService;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.model.history.param.HisCreateVersionParam;
import kd.hr.hbp.common.model.history.param.HisCreateVersionReturnData;

public final class HisModelServiceHelper {

    private HisModelServiceHelper() {
    }

    public static HrApiResponse<HisCreateVersionReturnData> createDataVersions(HisCreateVersionParam param) {
        try {
            return HrApiResponse.success(new HisModelAPIService().createDataVersions(param));
        } catch (RuntimeException e) {
            return HrApiResponse.fail(e.getMessage());
        }
    }
}
