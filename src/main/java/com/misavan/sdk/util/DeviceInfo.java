/*
 * Static helpers for density conversion, the device's Android ID and the external storage root
 * path.
 */
package com.misavan.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

public class DeviceInfo {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID gives "" rather than null.
        return id == null ? "" : id;
    }

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Same path as getStoragePath.
     */
    public static String getRootPath() {
        return getStoragePath();
    }
}
