/*
 * Stand-in of the host platform: the licence server. It always refuses: every check answers
 * FORBIDDEN with no seat bought and none used, and no seat is ever consumed. The group of a
 * licensed page is named after its app and form.
 */
package kd.hr.hbp.bussiness.cert;

import java.util.HashMap;
import java.util.Map;

public final class HRCertCommonHelper {

    private HRCertCommonHelper() {
    }

    public static Map<String, String> verifyCertCount(String bizAppId, String bizObjId) {
        return refusal();
    }

    public static Map<String, String> verifyCertCount(String bizAppId, String bizObjId, int count) {
        return refusal();
    }

    public static Map<String, String> verifyCertCount(String groupId) {
        return refusal();
    }

    /** Consumes nothing and answers the refusal. */
    public static Map<String, String> updateUsedCertCount(String bizAppId, String bizObjId, int count) {
        return refusal();
    }

    public static String getGroupIdByBizObjID(String bizAppId, String bizObjId) {
        return bizAppId + "_" + bizObjId;
    }

    public static String getGroupName(String groupId) {
        return groupId;
    }

    /** A new, mutable map each time: callers add their own keys to it. */
    private static Map<String, String> refusal() {
        Map<String, String> result = new HashMap<>(4);
        result.put("infoType", HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
        result.put("totalCount", "0");
        result.put("usedCount", "0");
        return result;
    }
}
