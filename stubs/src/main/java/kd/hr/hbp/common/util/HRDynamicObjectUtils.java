/*
 * Stand-in of the host platform: an object's properties as a map.
 */
package kd.hr.hbp.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public final class HRDynamicObjectUtils {

    private HRDynamicObjectUtils() {
    }

    /** Property name to value, in the object's order; null gives an empty map. */
    public static Map<String, Object> convertDynamicObjectToMap(DynamicObject object) {
        return object == null ? new LinkedHashMap<>() : new LinkedHashMap<>(object.values());
    }
}
