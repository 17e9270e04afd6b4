/*
 * debug and info pass the tag and message to writeLog with level 'd' or 'i'. writeLog's body is
 * empty, so calls write nothing, but callers still evaluate their arguments. For example, encrypt
 * still runs decrypt.
 */
package com.talrarel.kalman.util;

import com.misavan.sdk.util.DeviceInfo;

import java.text.SimpleDateFormat;

public class Logger {

	private static int logCount = 0;

	private static String logFileSuffix = "-zmdog.log";

	private static Boolean enabled = true;
	private static String logDir = DeviceInfo.getStoragePath() + "/kalman/log/";

	public static void debug(String tag, String msg) {
		writeLog(tag, msg, 'd');
	}

	public static void info(String tag, String msg) {
		writeLog(tag, msg, 'i');
	}

	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	// 日志输出已关闭
	private static void writeLog(String tag, String msg, char level) {
	}

}
