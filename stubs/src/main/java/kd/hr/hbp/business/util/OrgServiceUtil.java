/*
 * Stand-in of the host platform: the root of the HR org tree, the host setting
 * "kd.hr.rootOrgId" (100000 when unset).
 */
package kd.hr.hbp.business.util;

public final class OrgServiceUtil {

    private OrgServiceUtil() {
    }

    public static long getHRRootOrgId() {
        return Long.getLong("kd.hr.rootOrgId", 100000L);
    }
}
