/*
 * Static helpers that open another Activity by class: with a new Intent, with a caller-supplied
 * Intent that carries extras, or for a result.
 */
package com.talrarel.kalman.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Intent的公共回调
 */
public class ActivityNavigator {

    /**
     * 启动其它Activity
     *
     * @param context 当前上下文
     * @param clazz   目标界面的class
     */
    public static void startActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        context.startActivity(intent);
    }

    /**
     * 启动其它Activity
     *
     * @param context 当前上下文
     * @param clazz   目标界面的class
     * @param intent  用于页面传值
     */
    public static void startActivityWithIntent(Context context, Class<?> clazz, Intent intent) {
        // setClass replaces any target already on the caller's Intent and keeps its extras and
        // flags.
        intent.setClass(context, clazz);
        context.startActivity(intent);
    }

    /**
     * The result comes back to this activity's onActivityResult, tagged with requestCode.
     */
    public static void startActivityForResult(Activity context, Class<?> clazz, Intent intent, int requestCode) {
        intent.setClass(context, clazz);
        context.startActivityForResult(intent, requestCode);
    }
}
