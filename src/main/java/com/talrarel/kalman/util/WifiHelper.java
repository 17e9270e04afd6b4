/*
 * Returns the SSID of the current Wi-Fi connection, but only while the Wi-Fi network reports
 * connected; otherwise it returns null. The stored context is used only to look up system
 * services.
 */
package com.talrarel.kalman.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiHelper {

    private final Context appContext;

    public WifiHelper(Context context) {
        appContext = context;
    }

    public String getWifiSsid() {
        WifiInfo wifiInfo = getWifiInfo();
        String ssid = null;
        if (wifiInfo != null && isNetworkConnected()) {
            int length = wifiInfo.getSSID().length();
            // Android wraps SSIDs in double quotes when they decode as UTF-8. The quotes are
            // stripped, so "Home" becomes Home, and an unquoted value is returned unchanged.
            if (wifiInfo.getSSID().startsWith("\"") && wifiInfo.getSSID().endsWith("\"")) {
                ssid = wifiInfo.getSSID().substring(1, (length - 1));
            } else {
                ssid = wifiInfo.getSSID();
            }
        }
        return ssid;
    }

    private WifiInfo getWifiInfo() {
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * Checks the Wi-Fi network's own state, so a mobile data connection alone yields false.
     */
    private boolean isNetworkConnected() {
        NetworkInfo networkInfo = getNetworkInfo2();
        return networkInfo != null ? networkInfo.isConnected() : false;
    }


    private NetworkInfo getNetworkInfo2() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

}
