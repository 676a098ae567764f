/*
 * Stand-in of the host platform: change-record helpers. The stand-in keeps no privacy
 * properties, so their JSON is an empty object.
 */
package kd.sdk.hr.hpfs.utils;

public final class ChgUtils {

    private ChgUtils() {
    }

    public static String getPrivacyPropJson() {
        return "{}";
    }
}
