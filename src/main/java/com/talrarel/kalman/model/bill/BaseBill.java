/*
 * Builds the common request parameters for the bill subclasses and sends their requests through
 * one ApiCall. getBaseApiParams adds the app version and a fixed app id, optionally signs the
 * request from cached user info, then adds location data or fixed default city and area names.
 * Subclasses call it first, add their own fields, then call callApi.
 */
package com.talrarel.kalman.model.bill;

import android.content.Context;

import com.talrarel.kalman.common.KalmanNames;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.call.ApiCall;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;
import com.talrarel.kalman.util.AppEnv;
import com.misavan.sdk.util.HashUtils;
import com.misavan.sdk.cache.location.LocationCache;
import com.misavan.sdk.cache.location.LocationInfo;
import com.misavan.sdk.network.http.ApiParams;

import java.lang.reflect.Type;

public class BaseBill implements KalmanNames {
    /**
     * Shared by every call this bill makes; subclasses use it through callApi.
     */
    public ApiCall apiCall = new ApiCall();
    public CacheManager cacheManager = new CacheManager();
    LocationCache locationCache = new LocationCache();
    /**
     * Milliseconds used in the latest signature; it stays 0 until a signed build runs.
     */
    private long signTime;
    private static final String signKey = "YOUR_SIGN_KEY";

    public long getSignTime() {
        return signTime;
    }

    /**
     * 设置回调对象，并执行API。
     *
     * @param url      接口的url地址
     * @param type     接收返回值用的对象类型。
     * @param listener 回调对象
     */
    public void callApi(String url, Type type, ApiParams apiParams, ApiCallbackListener<ApiResponse> listener) {
        apiCall.callApi(url, type, apiParams, listener);
    }


    /**
     * 获取基本请求参数。包括版本、应用标识、经纬度、城市、时间戳、sign
     */
    public ApiParams getBaseApiParams(Context context, boolean isNeedSign) {
        ApiParams apiParams = new ApiParams();
        apiParams.put("appVersion", AppEnv.getAppVersion(context));
        apiParams.put("appId", 1007);

        // signTime is refreshed even when no user is cached, so getSignTime can report a time that
        // no request carried.
        if (isNeedSign == true) {
            signTime = System.currentTimeMillis();
            UserInfo userInfo = cacheManager.getUserInfo(context);
            if (userInfo != null) {
                String userId = userInfo.getUserId();
                StringBuffer signData = new StringBuffer(50);
                String md5Password = HashUtils.hash((userInfo.getPassword())).toUpperCase();
                // The sign is the uppercased hash of userId, the uppercased password hash, signKey
                // and signTime joined in that order, so the receiver must rebuild it in the same
                // order using the value sent as "time".
                String sign = HashUtils.hash(signData.append(userId).append(md5Password).append(signKey)
                        .append(signTime).toString()).toUpperCase();
                apiParams.put("userId", userId);
                apiParams.put("time", String.valueOf(signTime));
                apiParams.put("sign", sign);
            }
        }
        LocationInfo locationInfo = locationCache.getLocation(context);
        // Without a location or a city name, lng and lat are left out and only the default city
        // and area are sent.
        if (locationInfo == null || locationInfo.getCityName() == null) {
            apiParams.put("cityName", "重庆市");
            apiParams.put("areaName", "渝中区");
        } else {

            apiParams.put("lng", locationInfo.getLng());
            apiParams.put("lat", locationInfo.getLat());

            apiParams.put("cityName", locationInfo.getCityName());
            apiParams.put("areaName", locationInfo.getAreaName());
        }

        return apiParams;
    }

}
