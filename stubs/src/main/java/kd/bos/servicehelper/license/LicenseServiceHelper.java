/*
 * Stand-in of the host platform: the licence server. There is no licence here, so every check
 * refuses.
 */
package kd.bos.servicehelper.license;

public final class LicenseServiceHelper {

    private LicenseServiceHelper() {
    }

    /** Whether the licence of the product key has passed its verification time: always so. */
    public static Boolean isLicenseVerificationTime(String productKey) {
        return Boolean.TRUE;
    }
}
