/*
 * Stand-in of the host platform: the in-memory cache of one app.
 */
package kd.hr.hbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HRAppCacheImpl {

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    /** The cached value, or null when there is none or it is not of that type. */
    public <T> T get(String key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** Caches the value; null removes the key. */
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
