/*
 * Formats millisecond times with a pattern, converts milliseconds to whole days, and parses date
 * strings. When parsing, it builds the pattern from the number of parts in the date and time
 * sections.
 */
package com.talrarel.kalman.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	static String[] WEEKDAY_NAMES = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String formatTime(long pTime, String format) {
		// A time of 0 is shown as an empty string, not as the epoch.
		if (pTime == 0)
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(pTime));
	}

	public static long toDays(long time) {
		// Integer division drops any part of a day: 1.5 days of milliseconds gives 1.
		return time / 1000 / 60 / 60 / 24;
	}

	public static Date parseDate(String dateStr) {
		if (dateStr == null) {
			return null;
		}
		String format = "yyyy-MM-dd HH:mm:ss";
		// The date part is split with "/" if it contains one and otherwise with "-". For example,
		// "x/y/z h:m" gives the pattern "yyyy/MM/dd HH:mm".
		String[] strs = dateStr.split(" ");
		String jit = "-";
		if (strs[0].indexOf("/") != -1) {
			jit = "/";
		}
		String[] s = strs[0].split(jit);
		// A date part with more than 3 pieces keeps the default pattern "yyyy-MM-dd HH:mm:ss".
		if (s.length == 1) {
			format = "yyyy";
		} else if (s.length == 2) {
			format = "yyyy" + jit + "MM";
		} else if (s.length == 3) {
			format = "yyyy" + jit + "MM" + jit + "dd";
		}
		if (strs.length == 2) {
			String[] ms = strs[1].split(":");
			if (ms.length == 1) {
				format = format + " HH";
			} else if (ms.length == 2) {
				format = format + " HH:mm";
			} else if (ms.length == 3) {
				format = format + " HH:mm:ss";
			}
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);

		Date date = null;
		try {
			date = sdf.parse(dateStr);
			System.out.println(date + "---");
		} catch (ParseException e) {
			// Text that can't be parsed returns null, after the stack trace is printed.
			e.printStackTrace();
		}
		return date;
	}
}
