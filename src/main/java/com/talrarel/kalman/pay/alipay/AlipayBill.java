package com.talrarel.kalman.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Alipay billing. The Alipay app is not part of this build, so no payment happens: every pay
 * answers state 1 (cancelled) on the main thread. States: 0 paid, 1 cancelled, 2 result unknown,
 * 3 failed.
 */
public class AlipayBill {
    public interface PayCallback {
        void onResult(int state);
    }

    /** The state every pay answers; only test code sets another. */
    static int answer = 1;

    private final PayCallback callback;

    public AlipayBill(PayCallback callback) {
        this.callback = callback;
    }

    public void pay(final Activity activity, String subject, String body, String money, String orderId) {
        final int state = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) callback.onResult(state);
            }
        });
    }
}
