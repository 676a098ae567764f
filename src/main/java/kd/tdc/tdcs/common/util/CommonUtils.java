/*
 * Static helpers shared by the module: whole-day differences between dates, and loosely typed
 * lists of maps read as typed ones.
 */
package kd.tdc.tdcs.common.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * 计算两个日期相差的天数（按自然日，忽略时分秒）
     *
     * @param start 开始日期
     * @param end   结束日期
     * @return end - start 的天数，如1日到10日为9；任一日期为空时为0
     */
    public static long dayDiff(Date start, Date end) {
        if (start == null || end == null) {
            return 0L;
        }
        return ChronoUnit.DAYS.between(toLocalDate(start), toLocalDate(end));
    }

    private static LocalDate toLocalDate(Date date) {
        // getTime works for java.sql dates too, whose toInstant throws.
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * 将对象转换为键类型为keyClass的Map列表
     *
     * @param obj      List&lt;Map&gt;对象
     * @param keyClass 键类型
     * @return 同一个列表
     */
    @SuppressWarnings("unchecked")
    public static <K> List<Map<K, Object>> castListMap(Object obj, Class<K> keyClass) {
        return (List<Map<K, Object>>) obj;
    }
}
