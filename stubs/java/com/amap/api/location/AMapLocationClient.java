// Stand-in for the AMap location SDK (not served by Maven Central). There is no positioning here:
// startLocation reports a fix only when the system properties kalman.location.lat and
// kalman.location.lng are set (with kalman.location.city/district/aoi/street for the address);
// otherwise it reports error 12 (no location available). Results arrive on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        final AMapLocation result = current();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) listener.onLocationChanged(result);
            }
        });
    }

    static AMapLocation current() {
        String lat = System.getProperty("kalman.location.lat"), lng = System.getProperty("kalman.location.lng");
        if (lat == null || lng == null) return new AMapLocation(12, "no location available");
        AMapLocation l = new AMapLocation(0, "success");
        try {
            l.latitude = Double.parseDouble(lat);
            l.longitude = Double.parseDouble(lng);
        } catch (NumberFormatException e) {
            return new AMapLocation(12, "no location available");
        }
        l.city = System.getProperty("kalman.location.city", "");
        l.district = System.getProperty("kalman.location.district", "");
        l.aoiName = System.getProperty("kalman.location.aoi", "");
        l.street = System.getProperty("kalman.location.street", "");
        return l;
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
