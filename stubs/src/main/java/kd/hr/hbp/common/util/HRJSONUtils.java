/*
 * Stand-in of the host platform: JSON conversion; a failure is an IOException.
 */
package kd.hr.hbp.common.util;

import java.io.IOException;

import com.alibaba.fastjson.JSON;

public final class HRJSONUtils {

    private HRJSONUtils() {
    }

    public static String toString(Object value) throws IOException {
        try {
            return JSON.toJSONString(value);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    public static <T> T cast(String json, Class<T> type) throws IOException {
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }
}
