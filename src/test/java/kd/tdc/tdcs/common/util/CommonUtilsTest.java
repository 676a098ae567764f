/*
 * Checks that CommonUtils.dayDiff counts day boundaries crossed rather than elapsed hours, and
 * that its sign follows the order of the arguments.
 */
package kd.tdc.tdcs.common.util;

import static kd.tdc.tdcs.TestData.day;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;

class CommonUtilsTest {

    private static final long HOUR = 3_600_000L;

    @Test
    void dayDiffCountsCalendarDaysNotHours() {
        Date lateYesterday = new Date(day(0).getTime() - HOUR);
        Date earlyToday = new Date(day(0).getTime() + HOUR);
        // The two times are two hours apart but fall on either side of day(0), so the result is 1.
        // On the next line, 22 hours inside one day give 0.
        assertEquals(1, CommonUtils.dayDiff(lateYesterday, earlyToday));
        assertEquals(0, CommonUtils.dayDiff(earlyToday, new Date(day(1).getTime() - HOUR)));
        assertEquals(9, CommonUtils.dayDiff(day(-9), new Date()));
        // Passing the later date first gives a negative count, here -2.
        assertEquals(-2, CommonUtils.dayDiff(day(2), day(0)));
    }
}
