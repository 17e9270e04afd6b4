/*
 * Small string helpers, toast shortcuts that forward to ToastHelper, and a builder for the time
 * part of a share code.
 */
package com.misavan.sdk.util;

import android.content.Context;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static void showToast(Context context, String msg) {
        ToastHelper.show(context, msg);
    }

    public static void showToast(Context context, int resId) {
        ToastHelper.show(context, context.getString(resId));
    }

    public static void showMessage(Context context, String msg) {
        ToastHelper.show(context, msg);
    }

    /** Expiry part of a shared password link: the two times with every non-digit removed, joined by "-". */
    public static String buildShareCode(String start, String end) {
        String a = start == null ? "" : start.replaceAll("\\D", "");
        String b = end == null ? "" : end.replaceAll("\\D", "");
        // Only digits are kept, so "09:00" and "18:00" give "0900-1800". Two equal inputs such as
        // "10:30" and "10:30" give "1030" once rather than repeated.
        return a.equals(b) ? a : a + "-" + b;
    }
}
