// Stand-in for Alibaba Baichuan: the SDK can't be had, so initialising it always fails.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        if (callback != null) callback.onFailure(-1, "Baichuan SDK not available");
    }
}
