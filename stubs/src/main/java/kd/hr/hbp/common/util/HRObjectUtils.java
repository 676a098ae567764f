/*
 * Stand-in of the host platform: null-safe object helpers. clone gives an independent deep copy
 * by serialization, so the object and everything it holds must be serializable.
 */
package kd.hr.hbp.common.util;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.SerializationUtils;

public final class HRObjectUtils {

    private HRObjectUtils() {
    }

    /** Null, an empty text, collection, map or array. */
    public static boolean isEmpty(Object value) {
        return org.apache.commons.lang3.ObjectUtils.isEmpty(value);
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    @SuppressWarnings("unchecked")
    public static <T> T clone(T value) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof Serializable)) {
            throw new IllegalArgumentException("cannot clone " + value.getClass().getName());
        }
        return (T) SerializationUtils.clone((Serializable) value);
    }
}
