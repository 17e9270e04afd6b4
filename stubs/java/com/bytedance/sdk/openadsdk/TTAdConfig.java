// Stand-in for the Pangle ad SDK (not served): the SDK settings (unused: no ads).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    /**
     * Every setter here ignores its argument, so the built config carries no settings.
     */
    public static class Builder {
        public Builder appId(String appId) { return this; }

        public Builder appName(String appName) { return this; }

        public Builder useTextureView(boolean use) { return this; }

        public Builder titleBarTheme(int theme) { return this; }

        public Builder age(int age) { return this; }

        public Builder gender(int gender) { return this; }

        public Builder directDownloadNetworkType(int... types) { return this; }

        public Builder supportMultiProcess(boolean support) { return this; }

        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
