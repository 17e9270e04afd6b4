/*
 * Gives the UI one place for location and community data. It reads the current fix from
 * LocationCache, keeps the current community and the user's own community through CityShared, and
 * requests hot areas from the server. The two communities are saved separately, so changing one
 * leaves the other unchanged.
 */
package com.talrarel.kalman.model.bill;

import android.content.Context;

import com.talrarel.kalman.model.bo.CityInfo;
import com.talrarel.kalman.model.bo.CommunityInfo;
import com.talrarel.kalman.model.cache.CityShared;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.misavan.sdk.cache.location.LocationCache;
import com.misavan.sdk.cache.location.LocationInfo;
import com.misavan.sdk.network.http.ApiParams;

/**
 * 城市处理
 */
public class CityBill extends BaseBill {

    private CityShared cityShared = new CityShared();

    /**
     * Separate from BaseBill's package-private field of the same name; this one serves
     * getLocationInfo.
     */
    private LocationCache locationCache = new LocationCache();

    /**
     * 获取当前定位对象
     */
    public LocationInfo getLocationInfo(Context context) {
        // Can be null when nothing is cached; getBaseApiParams covers the same case with default
        // names.
        return locationCache.getLocation(context);
    }

    /**
     * 保存当前社区
     */
    public void saveCommunity(Context context, CommunityInfo.CommunityInfoBo bo) {
        cityShared.saveCommunity(context, bo);
    }

    /**
     * 获取当前社区
     */
    public CommunityInfo.CommunityInfoBo getCommunity(Context context) {
        return cityShared.getCommunity(context);
    }

    /**
     * 保存我的社区
     */
    public void saveMyCommunity(Context context, CommunityInfo.CommunityInfoBo bo) {
        cityShared.saveMyCommunity(context, bo);
    }

    /**
     * 获取我的社区
     */
    public CommunityInfo.CommunityInfoBo getMyCommunity(Context context) {
        return cityShared.getMyCommunity(context);
    }

    /**
     * 查询热门地区列表
     */
    public void queryHotCityList(Context context, final ActionCallbackListener<CityInfo> listener) {
        // Unsigned, so the hot list can load before any user logs in.
        ApiParams apiParams = getBaseApiParams(context, false);

        callApi("http://api.example:9000/service-api/api//api/area/query_hot.json", new TypeToken<ApiResponse<CityInfo>>() {
                }.getType(), apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        // Read before the code check but passed on only when the code is 0.
                        CityInfo cityInfo = (CityInfo) apiResponse.getResult();
                        if (apiResponse.getCode() == 0) {
                            listener.onSuccess(cityInfo);
                        } else {
                            listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * 获取地区的详细信息
     */
    public void queryCityDetails(Context context, String cityName, double lat, double lng, final ActionCallbackListener<CityInfo> listener) {
        ApiParams apiParams = getBaseApiParams(context, false);
        // 地区名称
        apiParams.put("cityName", cityName);
        // 纬度
        apiParams.put("lat", lat);
        // 经度
        apiParams.put("lng", lng);
    }
}
