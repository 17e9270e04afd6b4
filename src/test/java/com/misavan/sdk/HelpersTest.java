/*
 * Pins the sdk helpers' outputs: how numbers round and format, which date shapes parse under UTC,
 * the MD5 hex form, and the defaults returned for null, blank or malformed input. Runs as a plain
 * JUnit test without Robolectric.
 */
package com.misavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.HashUtils;
import com.misavan.sdk.util.JsonUtil;
import com.misavan.sdk.util.NumberUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.text.ParseException;
import java.util.TimeZone;

public class HelpersTest {

    @Test
    public void numbersRoundHalfUpAndFallBackOnBadText() {
        // Gives "1.01" even though the double 1.005 is slightly below 1.005, so rounding is half
        // up on the decimal value as written.
        assertEquals("1.01", NumberUtil.format(1.005));
        assertEquals("3.00", NumberUtil.formatMoney(3));
        assertEquals("0.10", NumberUtil.format(0.1f));
        // Trailing zeros are dropped ("5.0" gives "5", "2.50" gives "2.5"), and text that is not a
        // number comes back unchanged.
        assertEquals("5", NumberUtil.formatNumber("5.0"));
        assertEquals("2.5", NumberUtil.formatNumber("2.50"));
        assertEquals("abc", NumberUtil.formatNumber("abc"));
        assertEquals(7, NumberUtil.toInt("x", 7));
        // Surrounding spaces are trimmed and the fraction is cut off, so " 12.9 " gives 12, not
        // 13.
        assertEquals(12, NumberUtil.toInt(" 12.9 "));
        assertEquals(0L, NumberUtil.toLong((Object) null));
        assertEquals(1234L, NumberUtil.toLong("1234"));
        assertEquals(0f, NumberUtil.toFloat("", 0f), 0f);
        // The expected 1235 matches 12.345 × 100 = 1234.5 with the half rounded up.
        assertEquals("1235", NumberUtil.convertAmount("12.345"));
        // Text that is not a number gives "0".
        assertEquals("0", NumberUtil.toPayAmount("twelve"));
    }

    @Test
    public void datesParseTheThreeShapesAndRejectTheRest() throws Exception {
        TimeZone old = TimeZone.getDefault();
        // Forces UTC so the millisecond expectations do not depend on the machine's zone. The
        // finally block restores the old zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // 86400000 ms is one day, so 1970-01-02 is the midnight after the epoch. The next two
            // lines add 60000 ms for one minute and 1000 ms for one second.
            assertEquals(86400000L, DateUtils.parse("1970-01-02"));
            assertEquals(86460000L, DateUtils.parseDate("1970-01-02 00:01"));
            assertEquals(86461000L, DateUtils.parseDateTime("1970-01-02 00:01:01"));
            // An empty pattern yields the full date-and-time form.
            assertEquals("1970-01-02 00:01:01", DateUtils.format(86461000L, ""));
            // A numeric string is taken as milliseconds, while non-numeric text formats to "".
            assertEquals("1970-01-02", DateUtils.formatTime((Object) "86461000", "yyyy-MM-dd"));
            assertEquals("", DateUtils.format((Object) "soon", "yyyy"));
            assertEquals(86461000L, NumberUtil.parseDate("1970-01-02 00:01:01"));
            // NumberUtil.parseDate takes either a date string or a plain number, and "" gives 0.
            assertEquals(5L, NumberUtil.parseDate("5"));
            assertEquals(0L, NumberUtil.parseDate(""));
            // Truncates: 2 days minus 1 ms counts as 1 day.
            assertEquals(1L, DateUtils.toDays(86400000L * 2 - 1));
            // Each of these must throw ParseException: an empty string, month 13 (so parsing is
            // not lenient), an hour without minutes, and trailing text.
            for (String bad : new String[]{"", "2020-13-01", "2020-01-01 10", "2020-01-01x"}) {
                try {
                    DateUtils.parseMillis(bad);
                    fail(bad);
                } catch (ParseException expected) {
                }
            }
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    public void md5HexAndNullSafeJson() throws Exception {
        // Lowercase 32-character hex.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", HashUtils.hash("123456"));
        // A null object and text that is not JSON both give the default, while an explicit JSON
        // null gives null.
        assertEquals("d", JsonUtil.getString((JSONObject) null, "k", "d"));
        assertEquals("d", JsonUtil.getString("not json", "k", "d"));
        assertEquals(null, JsonUtil.getString("{\"k\":null}", "k", null));
        // getString on a nested object returns its JSON text, which getJSONArray then parses
        // again.
        assertEquals("[\"p\"]", JsonUtil.getJSONArray(JsonUtil.getString("{\"data\":{\"path\":[\"p\"]}}", "data", null), "path", null).toString());
    }
}
