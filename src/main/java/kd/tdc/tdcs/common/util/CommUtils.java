/*
 * Static helpers for grouping values into lists kept in a map.
 */
package kd.tdc.tdcs.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CommUtils {

    private CommUtils() {
    }

    /**
     * 将值追加到map中key对应的列表，key不存在时新建列表
     *
     * @param key   键
     * @param value 值
     * @param map   键-值列表
     */
    public static <K, V> void setListMap(K key, V value, Map<K, List<V>> map) {
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }
}
