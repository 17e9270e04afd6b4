// Stand-in for UTDevice: a device id taken from the device's ANDROID_ID ("" when it has none).
package com.ta.utdid2.device;

import android.content.Context;
import android.provider.Settings;

public class UTDevice {
    public static String getUtdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
