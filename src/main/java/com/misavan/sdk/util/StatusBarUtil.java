/*
 * Adjusts an activity window's status bar: its translucency, whether content sits below it, its
 * icon colour and its background colour. Several public methods are aliases that forward to one
 * implementation. Flags set here stay on the window, so later calls combine with earlier ones or
 * undo them.
 */
package com.misavan.sdk.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    public static final int DEFAULT_COLOR = 0xFFFFFFFF;

    public static void setTranslucentStatus(Activity activity, boolean on) {
        Window w = activity.getWindow();
        // Translucency lets content draw under the status bar, which initStatusBar then offsets.
        if (on) w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        else w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setTranslucent(Activity activity, boolean on) {
        setTranslucentStatus(activity, on);
    }

    /** Keeps the content below a translucent status bar. */
    public static void initStatusBar(Activity activity) {
        // android.R.id.content holds the layout given to setContentView, and its first child is
        // the app's root view, which then gets padding for the system bars. Nothing happens before
        // setContentView has added that child.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }

    /** Dark status-bar icons when dark is true; false when the platform cannot do it. */
    public static boolean setStatusBarDarkText(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older versions get false and
        // the window is left unchanged.
        if (Build.VERSION.SDK_INT < 23) return false;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared, and any other visibility flags already
        // on the decor view are kept.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }

    public static boolean setLightStatusBar(Activity activity, boolean light) {
        // light is passed straight through as dark, so true means dark icons on a light bar.
        return setStatusBarDarkText(activity, light);
    }

    public static boolean setDarkMode(Activity activity, boolean dark) {
        return setStatusBarDarkText(activity, dark);
    }

    public static boolean setStatusBarDarkFont(Activity activity, boolean dark) {
        return setStatusBarDarkText(activity, dark);
    }

    public static boolean setStatusBarStyle(Activity activity, boolean dark) {
        return setStatusBarDarkText(activity, dark);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window w = activity.getWindow();
        // A translucent status bar ignores its colour, so that flag is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added first. setStatusBarColor itself needs API 21.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(color);
    }
}
