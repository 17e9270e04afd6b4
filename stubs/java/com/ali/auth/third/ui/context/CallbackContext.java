// Stand-in for Ali auth: takes activity results meant for the Taobao sign-in; there is none here.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
