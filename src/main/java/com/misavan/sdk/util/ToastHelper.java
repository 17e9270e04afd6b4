/*
 * Shows short toasts and ignores a null context, so callers need not check for it.
 */
package com.misavan.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void show(Context context, String msg) {
        if (context == null) return;
        // makeText must be called on a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
