/*
 * Fetches weather by city key through a dedicated WeatherCall with a GET request, not BaseBill's
 * callApi. Unlike the other bills, code 1000 is treated as success here.
 */
package com.talrarel.kalman.model.bill;

import android.content.Context;

import com.talrarel.kalman.model.bo.WeatherInfo;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;
import com.talrarel.kalman.model.call.WeatherCall;
import com.misavan.sdk.network.http.ApiParams;

public class WeatherBill extends BaseBill {
    /**
     * Created once in the constructor and reused for every query from this instance.
     */
    private WeatherCall weatherCall;

    public WeatherBill() {
        weatherCall = new WeatherCall();
    }

    /**
     * 查询天气数据
     *
     * @param cityKey 城市编码
     */
    public void queryWeatherInfo(Context context, String cityKey, final ActionCallbackListener<WeatherInfo> listener) {
        ApiParams params = getBaseApiParams(context, false);
        // cityKey is put in params and also appended to the URL query string.
        params.put("citykey", cityKey);
        weatherCall.callApiGet("http://wthrcdn.etouch.cn/weather_mini?citykey=" + cityKey, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse apiResponse) {
                WeatherInfo weatherInfo = (WeatherInfo) apiResponse.getResult();
                // 1000, not 0, is the success code on this path. Other codes go to onFailure.
                if (apiResponse.getCode() == 1000) {
                    listener.onSuccess(weatherInfo);
                } else {
                    listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                }

            }
        });
    }
}
