// Stand-in for Xiaomi push: there is no push service here, so setting an alias does nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void setAlias(Context context, String alias, String category) {
    }
}
