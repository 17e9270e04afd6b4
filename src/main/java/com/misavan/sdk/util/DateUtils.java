/*
 * Formats instants and parses date text with SimpleDateFormat in the default locale and time zone.
 * The format and formatTime/formatDate overloads all end in format(long, pattern), and parse tries
 * a fixed list of patterns in order, returning the first that consumes the whole trimmed text. A
 * new SimpleDateFormat is made on each call, so no formatter is shared between threads.
 */
package com.misavan.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Tried in this order by parse; the whole-text check means text matches only a pattern that
     * fits it fully.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy年M月d日 H:mm"};

    /** Formats millis with pattern; an empty or null pattern means yyyy-MM-dd HH:mm:ss. */
    public static String format(long millis, String pattern) {
        String p = pattern == null || pattern.length() == 0 ? DEFAULT_PATTERN : pattern;
        // An unknown pattern letter makes SimpleDateFormat throw IllegalArgumentException.
        return new SimpleDateFormat(p, Locale.getDefault()).format(new Date(millis));
    }

    public static String format(Date date, String pattern) {
        // A null date gives "".
        return date == null ? "" : format(date.getTime(), pattern);
    }

    /** A Long, Date or millis text; anything else gives "". */
    public static String format(Object value, String pattern) {
        if (value instanceof Number) return format(((Number) value).longValue(), pattern);
        if (value instanceof Date) return format((Date) value, pattern);
        // Digit-only text counts as millis, so "0" is the epoch in the device's time zone; a minus
        // sign fails the match and gives "", and more digits than a long holds throw
        // NumberFormatException.
        if (value != null && value.toString().trim().matches("\\d+")) return format(Long.parseLong(value.toString().trim()), pattern);
        return "";
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatTime(Object value, String pattern) {
        return format(value, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(Object value, String pattern) {
        return format(value, pattern);
    }

    /** Millis of "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" or "yyyy年M月d日 H:mm" text. */
    public static long parse(String text) throws ParseException {
        if (text != null) {
            for (String p : PATTERNS) {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.getDefault());
                // Non-lenient so out-of-range fields such as month 13 fail instead of rolling
                // over.
                f.setLenient(false);
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                Date d = f.parse(text.trim(), pos);
                // The match must consume the whole trimmed text: "2020-01-02 03:04" fails the
                // first pattern, which needs seconds, and matches the second.
                if (d != null && pos.getIndex() == text.trim().length()) return d.getTime();
            }
        }
        // Reached for null text or when no pattern matches; the error offset is always 0.
        throw new ParseException("Unparseable date: " + text, 0);
    }

    public static long parseDate(String text) throws ParseException {
        return parse(text);
    }

    public static long parseDateTime(String text) throws ParseException {
        return parse(text);
    }

    public static long parseMillis(String text) throws ParseException {
        return parse(text);
    }

    /** Whole days in a span of millis (negative spans count toward zero). */
    public static long toDays(long millis) {
        // Integer division truncates: 90000000 ms (25 h) gives 1 and -90000000 gives -1.
        return millis / 86400000L;
    }
}
