/*
 * Stand-in of the host platform: date helpers on calendar days in the default time zone.
 */
package kd.hr.hbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public final class HRDateTimeUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    private HRDateTimeUtils() {
    }

    /** Today at 00:00. */
    public static Date curDate() {
        return truncateDate(new Date());
    }

    /** Today at 00:00. */
    public static Date getNowDate() {
        return curDate();
    }

    /** The far-future date that stands for "no end". */
    public static Date getSysMaxDate() {
        return toDate(LocalDate.of(2999, 12, 31));
    }

    /** 00:00 of the date's day; null stays null. */
    public static Date truncateDate(Date date) {
        return date == null ? null : toDate(toLocalDate(date));
    }

    /** Whether a's calendar day is strictly before b's. */
    public static boolean dayBefore(Date a, Date b) {
        return toLocalDate(a).isBefore(toLocalDate(b));
    }

    /** Whether both dates fall on the same calendar day. */
    public static boolean dayEquals(Date a, Date b) {
        return toLocalDate(a).isEqual(toLocalDate(b));
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd". */
    public static Date parseDate(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("null", 0);
        }
        String trimmed = text.trim();
        SimpleDateFormat format = new SimpleDateFormat(trimmed.length() > DATE.length() ? DATE_TIME : DATE);
        format.setLenient(false);
        return format.parse(trimmed);
    }

    private static LocalDate toLocalDate(Date date) {
        return new Date(date.getTime()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Date toDate(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
