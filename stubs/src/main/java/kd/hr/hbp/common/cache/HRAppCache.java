/*
 * Stand-in of the host platform: the application caches, one in-memory cache per app key.
 */
package kd.hr.hbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HRAppCache {

    private static final Map<String, HRAppCacheImpl> CACHES = new ConcurrentHashMap<>();

    private HRAppCache() {
    }

    public static HRAppCacheImpl get(String appKey) {
        return CACHES.computeIfAbsent(appKey, key -> new HRAppCacheImpl());
    }
}
