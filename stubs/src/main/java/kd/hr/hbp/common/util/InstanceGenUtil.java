/*
 * Stand-in of the host platform: one instance per class.
 */
package kd.hr.hbp.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InstanceGenUtil {

    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private InstanceGenUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getSingletonInstance(Class<T> type) {
        return (T) INSTANCES.computeIfAbsent(type, t -> {
            try {
                java.lang.reflect.Constructor<?> constructor = t.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + t.getName(), e);
            }
        });
    }
}
