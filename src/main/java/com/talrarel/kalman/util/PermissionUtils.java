/*
 * Checks runtime permissions and asks for all of them in one request if any is missing.
 */
package com.talrarel.kalman.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 请求权限的工具类
 */
public class PermissionUtils {

    /**
     * 请求权限
     */
    public static void requestPermissions(Activity activity, String[] permissions) {
        // Below Android 6.0 permissions are granted at install, so nothing is asked. Otherwise the
        // whole array is requested with request code 0, which the activity receives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(activity, permissions)) {
                ActivityCompat.requestPermissions(activity, permissions, 0);
            }
        }
    }

    /**
     * 是否有拥有权限
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        // Returns false at the first permission not granted. An empty array counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
