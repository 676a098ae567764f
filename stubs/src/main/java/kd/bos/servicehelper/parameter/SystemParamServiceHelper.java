/*
 * Stand-in of the host platform: app parameters, kept in memory per scope (app, view type, org,
 * account book). Saving merges the given entries into the scope's saved ones.
 */
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.param.AppParam;
import kd.bos.entity.param.ParamOperationResult;

public final class SystemParamServiceHelper {

    private static final Map<String, Map<String, Object>> PARAMS = new HashMap<>();

    private SystemParamServiceHelper() {
    }

    /** A copy of the scope's saved parameters, empty when none were saved. */
    public static synchronized Map<String, Object> loadAppParameterFromCache(AppParam appParam) {
        return new HashMap<>(PARAMS.getOrDefault(scope(appParam.getAppId(), appParam.getViewType(),
                appParam.getOrgId(), appParam.getActBookId()), new HashMap<>()));
    }

    public static synchronized Object loadAppParameterFromCache(AppParam appParam, String paramKey) {
        return loadAppParameterFromCache(appParam).get(paramKey);
    }

    public static synchronized ParamOperationResult saveAppParameter(String viewType, long orgId, long actBookId,
                                                                     String appId, Map<String, Object> params) {
        PARAMS.computeIfAbsent(scope(appId, viewType, orgId, actBookId), k -> new HashMap<>()).putAll(params);
        ParamOperationResult result = new ParamOperationResult();
        result.setSuccess(true);
        return result;
    }

    private static String scope(String appId, String viewType, long orgId, long actBookId) {
        return appId + "|" + viewType + "|" + orgId + "|" + actBookId;
    }
}
