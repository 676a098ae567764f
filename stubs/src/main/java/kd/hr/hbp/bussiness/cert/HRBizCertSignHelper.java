/*
 * Stand-in of the host platform: the licence signature, the SHA-256 hex of data and salt.
 */
package kd.hr.hbp.bussiness.cert;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HRBizCertSignHelper {

    private HRBizCertSignHelper() {
    }

    public static String getSignData(String data, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((data + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
