/*
 * Stand-in of the host platform: the licence signature, the SHA-256 hex of data and salt.
 */
package kd.hr.hbp.bussiness.cert;

import java.nio.charset.StandardCharsets;

import com.google.common.hash.Hashing;

public final class HRBizCertSignHelper {

    private HRBizCertSignHelper() {
    }

    public static String getSignData(String data, String salt) {
        return Hashing.sha256().hashString(data + salt, StandardCharsets.UTF_8).toString();
    }
}
