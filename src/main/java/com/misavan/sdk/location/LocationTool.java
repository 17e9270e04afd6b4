/*
 * Gets a single high-accuracy fix from the AMap location client, with address lookup and location
 * caching turned on, and reports the result through LocationCallback. startLocating creates the
 * client and schedules a 12-second timeout on the handler. Whichever comes first, the fix or the
 * timeout, calls stopLocating, which destroys the client and cancels the pending timeout, so only
 * one outcome is reported per start. A successful fix is turned into an address string, saved as a
 * LocationInfo through LocationCacheAddressManager, and then passed to the callback.
 */
package com.misavan.sdk.location;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.misavan.sdk.cache.location.LocationCacheAddressManager;
import com.misavan.sdk.cache.location.LocationInfo;


public class LocationTool implements AMapLocationListener, Runnable {

    private final String tag = "LocationTool:";

    private Context context;
    private LocationCallback callback;

    public LocationTool(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface LocationCallback {
        public void onLocationSucceeded(AMapLocation aMapLocation);

        public void onLocationFailed();

        public void onAddressResolved(String address);
    }

    /**
     * Only the first call after a start does anything.
     */
    public void stopLocating() {
        if (null != locationClient) {
            //停止定位
            locationClient.stopLocation();
            //销毁定位客户端
            locationClient.onDestroy();
            locationClient = null;
            clientOption = null;
            // Removing callbacks cancels the pending timeout, so run does not report a failure
            // after a fix has arrived.
            handler.removeCallbacksAndMessages(null);
        }
    }

    protected Handler handler = new Handler();
    private boolean located;

    private AMapLocationClient locationClient = null;
    //声明定位参数
    private AMapLocationClientOption clientOption = null;

    public void startLocating() {
        // Resetting the flag lets the timeout and error paths report failure again for this new
        // attempt.
        located = false;
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(this);
        clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setNeedAddress(true);
        clientOption.setLocationCacheEnable(true);
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
        // The timeout delay is in milliseconds: 12 seconds.
        handler.postDelayed(this, 12000);
    }

    @Override
    public void run() {
        if (!located) {
            callback.onLocationFailed();
            stopLocating();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stopping first means no later fix can reach this listener, so it handles at most one
        // result per start.
        stopLocating();
        if (null == aMapLocation) {
            Log.i(tag, "location is null");
            callback.onLocationFailed();
        } else {
            if (aMapLocation.getErrorCode() == 0) {
                callback.onLocationSucceeded(aMapLocation);
                located = true;
                // The address is city + district + AOI name, with the street used when the AOI
                // name is null or empty; e.g. city "A", district "B" and AOI "X(Y)" give "ABX[Y]".
                final StringBuilder sb = new StringBuilder();
                sb.append(aMapLocation.getCity());
                sb.append(aMapLocation.getDistrict());
                String aoiName = aMapLocation.getAoiName();
                if (aoiName != null) {
                    if (aoiName.length() > 0) {
                        sb.append(aoiName.replace("(", "[").replace(")", "]"));
                    } else {
                        sb.append(aMapLocation.getStreet());
                    }
                } else {
                    sb.append(aMapLocation.getStreet());
                }
                String address = sb.toString();
                LocationInfo info = new LocationInfo();
                info.setLatitude(aMapLocation.getLatitude());
                info.setLongitude(aMapLocation.getLongitude());
                info.setCity(aMapLocation.getCity());
                info.setDistrict(aMapLocation.getDistrict());
                info.setAddress(address);
                LocationCacheAddressManager manager = new LocationCacheAddressManager();
                manager.save(context, info);
                callback.onAddressResolved(address);
            } else {
                Log.i(tag, aMapLocation.getErrorCode() + "," + aMapLocation.getErrorInfo());
                // Failure is reported only when no fix has already succeeded for this attempt.
                if (!located) {
                    callback.onLocationFailed();
                }
            }
        }
    }
}
