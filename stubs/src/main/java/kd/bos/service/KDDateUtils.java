/*
 * Stand-in of the host platform: date parsing. Accepts "yyyy-MM-dd HH:mm:ss" (a longer text such
 * as a timestamp's is read up to the seconds), "yyyy-MM-dd" and the text of Date.toString().
 */
package kd.bos.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kd.bos.exception.KDException;

public final class KDDateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "EEE MMM dd HH:mm:ss zzz yyyy"};

    private KDDateUtils() {
    }

    public static Date parseDate(String text) {
        String value = text == null ? "" : text.trim();
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new KDException("Unparseable date: " + text);
    }
}
