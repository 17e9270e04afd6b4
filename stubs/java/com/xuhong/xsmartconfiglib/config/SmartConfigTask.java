// Stand-in for xsmartconfiglib: sends no Wi-Fi settings to any device (nothing here to do it), so
// a started task reports failure (code 2) to its listener when its 60 s timeout ends.
package com.xuhong.xsmartconfiglib.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SmartConfigTask {
    public interface ResultListener {
        void onResult(int code, String message);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setSsid(String ssid) {
            return this;
        }

        public Builder setPassword(String password) {
            return this;
        }

        public SmartConfigTask build() {
            return new SmartConfigTask();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ResultListener listener;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onResult(2, "timeout");
        }
    };

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, 60000);
    }

    public void stop() {
        handler.removeCallbacks(timeout);
    }
}
