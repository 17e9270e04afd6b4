package com.misavan.sdk.utils;

import android.app.Activity;

import com.misavan.sdk.util.StatusBarUtil;

/** Window looks: DEFAULT_STYLE is a translucent status bar with dark icons over content kept below it. */
public class WindowStyle {
    public static final int DEFAULT_STYLE = 0;

    public static void apply(Activity activity, int style) {
        StatusBarUtil.setTranslucentStatus(activity, true);
        StatusBarUtil.initStatusBar(activity);
        StatusBarUtil.setStatusBarDarkText(activity, style == DEFAULT_STYLE);
    }
}
