/*
 * Stand-in of the host platform: null-safe emptiness of any value (text, array, collection, map).
 */
package kd.bos.dataentity.utils;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean isEmpty(Object value) {
        return org.apache.commons.lang3.ObjectUtils.isEmpty(value);
    }
}
