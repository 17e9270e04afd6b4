/*
 * Starts the TTAdSdk advertising library once and hands out its ad manager. init must run before
 * getAdManager, because the static initialized flag is set only after TTAdSdk.init, and
 * getAdManager throws while the flag is false.
 */
package com.talrarel.kalman.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkHelper {

    public static boolean initialized;

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initSdk(context);
    }

    /**
     * After the first init sets the flag, later calls do nothing.
     */
    private static void initSdk(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildAdConfig(context));
            initialized = true;
        }
    }


    /**
     * Config plays video through TextureView, allows direct downloads only on network types 4 and
     * 3, and turns off multi-process support.
     */
    private static TTAdConfig buildAdConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")
                .useTextureView(true) //使用TextureView控件播放视频
                .appName("钥匙管家")
                .titleBarTheme(1)
                .age(30)
                .gender(2)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }

}
