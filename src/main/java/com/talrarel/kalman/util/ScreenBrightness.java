/*
 * Reads and sets the brightness override of one Activity's window. The override affects only that
 * window.
 */
package com.talrarel.kalman.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * @Description 通过Activity修改屏幕亮度
 */
public class ScreenBrightness {

    //设置屏幕亮度
    public static void setScreenBrightness(Activity act, float value) {
        Window mWindow = act.getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        // Values run from 0 to 1. A negative value such as BRIGHTNESS_OVERRIDE_NONE (-1) falls
        // back to the system setting, and the getter reports that value when no override is set.
        // The change applies once setAttributes pushes the params back.
        mParams.screenBrightness = value;
        mWindow.setAttributes(mParams);
    }

    //获取屏幕当前亮度
    public static float getScreenBrightness(Activity activity) {
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        return wl.screenBrightness;
    }

}
