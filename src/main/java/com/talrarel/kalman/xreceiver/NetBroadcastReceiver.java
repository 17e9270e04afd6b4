package com.talrarel.kalman.xreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered at run time for network broadcasts; reports each one to its listener with the active
 * network type (ConnectivityManager.TYPE_*), or -1 when nothing is connected.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface ConnectionListener {
        void onNetChange(int netWorkState);
    }

    private final ConnectionListener listener;

    public NetBroadcastReceiver(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        listener.onNetChange(info != null && info.isConnected() ? info.getType() : -1);
    }
}
