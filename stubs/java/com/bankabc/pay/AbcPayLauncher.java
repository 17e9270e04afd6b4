// Stand-in for the ABC bank pay launcher: the bank app is never installed here, so no payment.
package com.bankabc.pay;

import android.content.Context;

public class AbcPayLauncher {
    public static boolean isAppAvailable(Context context) {
        return false;
    }

    public static void launchPay(Context context, String packageName, String className, String method, String token) {
    }
}
