// Stand-in for the com.common.zxing scanner: the listener told when the user enters a code by hand
// (the scan screen's "Input" button, shown when started with extra "showN").
package com.common.zxing;

public class ScanCallback {
    public static Listener listener;

    public interface Listener {
        void onResult(String val);
    }
}
