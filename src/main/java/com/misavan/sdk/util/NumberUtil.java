/*
 * Turns loose values (numbers, numeric text, or any object whose text is a decimal) into formatted
 * strings or primitives. Most methods share one lenient BigDecimal parse that yields null on bad
 * input, and each caller then substitutes its own default. Formatting rounds half up, while the
 * int and long conversions drop the fraction. The many one-line methods forward to a few real
 * ones, so a behaviour change belongs in dec, format, toInt, toLong, toFloat or convertAmount.
 */
package com.misavan.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;

public class NumberUtil {

    /**
     * Parses the trimmed toString() of the value. Null, or text that BigDecimal rejects such as
     * "abc" or "1,000", gives null instead of throwing.
     */
    private static BigDecimal dec(Object o) {
        if (o == null) return null;
        try {
            return new BigDecimal(o.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Two decimals, half up: 1.005 -> "1.01", 3 -> "3.00". */
    public static String format(double value) {
        // BigDecimal.valueOf works from the double's shortest decimal text, so 1.005 stays 1.005
        // and rounds up to 1.01, not down from the binary value just below it.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String format(Object value) {
        BigDecimal d = dec(value);
        // Null or unparseable input prints as "0.00" rather than failing.
        return d == null ? "0.00" : d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatMoney(double value) {
        return format(value);
    }

    public static String formatMoney(Object value) {
        return format(value);
    }

    /** At most two decimals, trailing zeros dropped: "5.0" -> "5", "2.50" -> "2.5"; bad text stays as it is. */
    public static String formatNumber(String value) {
        BigDecimal d = dec(value);
        if (d == null) return value;
        d = d.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // Stripping can leave a negative scale, as when 100.00 becomes 1E+2. Setting the scale
        // back to zero prints it as "100".
        return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
    }

    public static int toInt(Object o) {
        return toInt(o, 0);
    }

    public static int toInt(Object o, int def) {
        BigDecimal d = dec(o);
        // intValue drops the fraction toward zero, so "7.9" gives 7 and "-7.9" gives -7.
        return d == null ? def : d.intValue();
    }

    public static int toInt(double value) {
        return (int) value;
    }

    public static int toText(Object o) {
        return toInt(o);
    }

    public static long toLong(long value) {
        return value;
    }

    public static long toLong(Object o) {
        BigDecimal d = dec(o);
        return d == null ? 0L : d.longValue();
    }

    public static long parseLong(Object o) {
        return toLong(o);
    }

    public static long toMillis(Object o) {
        return toLong(o);
    }

    public static long parse(String s) {
        return toLong(s);
    }

    public static float parse(String s, float def) {
        return toFloat(s, def);
    }

    public static float toFloat(Object o, float def) {
        BigDecimal d = dec(o);
        return d == null ? def : d.floatValue();
    }

    public static double toDouble(Object o) {
        BigDecimal d = dec(o);
        return d == null ? 0d : d.doubleValue();
    }

    /** Millis from a millis number or a "yyyy-MM-dd[ HH:mm[:ss]]" text; 0 when neither. */
    public static long parseDate(String s) {
        if (s == null) return 0L;
        s = s.trim();
        // Only an all-digit string is read as millis directly. A sign or a decimal point fails
        // this test, so such text goes to the date parser.
        if (s.matches("\\d+")) return Long.parseLong(s);
        try {
            return DateUtils.parse(s);
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** Yuan text to whole fen text: "12.345" -> "1235", bad text -> "0". */
    public static String convertAmount(String yuan) {
        BigDecimal d = dec(yuan);
        // Moving the point two places gives fen exactly, then rounding half up removes the rest:
        // 12.345 becomes 1234.5 and then 1235, and -0.005 becomes -0.5 and then -1.
        return d == null ? "0" : d.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    public static String toPayAmount(String yuan) {
        return convertAmount(yuan);
    }
}
