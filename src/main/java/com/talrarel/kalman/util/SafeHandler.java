/*
 * Forwards messages to a listener held only through a weak reference, so pending messages do not
 * keep an Activity or other listener alive. Messages that arrive after the listener is collected
 * are dropped.
 */
package com.talrarel.kalman.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SafeHandler extends Handler {

    private final WeakReference<MessageListener> listenerRef;

    public SafeHandler(MessageListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
