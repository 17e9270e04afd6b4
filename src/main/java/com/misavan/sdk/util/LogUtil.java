/*
 * Sends debug messages to the Android log while the static enabled switch is on.
 */
package com.misavan.sdk.util;

import android.util.Log;

public class LogUtil {
    public static boolean enabled = true;

    public static void log(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }
}
