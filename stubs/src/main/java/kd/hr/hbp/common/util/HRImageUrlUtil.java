/*
 * Stand-in of the host platform: turns a stored image path into a full URL on the host's image
 * server, whose address is the setting "kd.image.server.url".
 */
package kd.hr.hbp.common.util;

public final class HRImageUrlUtil {

    private HRImageUrlUtil() {
    }

    /** A blank path or one that is already a URL is returned as it is. */
    public static String getImageFullUrl(String path) {
        if (path == null || path.isEmpty() || path.matches("(?i)^https?://.*")) {
            return path;
        }
        String server = System.getProperty("kd.image.server.url", "http://localhost:8080/image");
        return server.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }
}
