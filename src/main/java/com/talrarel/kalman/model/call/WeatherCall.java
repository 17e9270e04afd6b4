/*
 * Fetches a weather forecast and reduces it to a WeatherInfo holding the first forecast entry's
 * low, high and weather type plus the city. callApi sends the request as POST and callApiGet as
 * GET; both read the reply identically and report transport or parsing errors to the listener as a
 * failure response.
 */
package com.talrarel.kalman.model.call;

import com.talrarel.kalman.common.KalmanNames;
import com.talrarel.kalman.model.bo.WeatherInfo;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.network.http.HttpCallback;
import com.misavan.sdk.network.http.HttpResult;
import com.misavan.sdk.util.JsonUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherCall implements KalmanNames {
	
	public void callApi(String url, ApiParams parmas, final ApiCallbackListener<ApiResponse> listener){
		parmas.post(url, new HttpCallback() {

			@Override
			public void onSuccess(HttpResult response) {
				String backJson = response.getBody();
				try {
					JSONObject json = new JSONObject(backJson);
					JSONObject map = null;
					// This reply uses status and desc for code and message, not the code and
					// message fields read in ApiCall; absent ones give -1 and empty text.
					int code = JsonUtil.optInt(json, "status",-1);
					String message = JsonUtil.optString(json, "desc","");
					ApiResponse res = new ApiResponse();
					res.setCode(code);
					res.setMessage(message);
					//1.解析result 
					map = JsonUtil.optJSONObject(json, "data", null);
					// Only forecast entry 0 is read; an empty array makes getJSONObject(0) throw,
					// which lands in the catch as a failure.
					JSONArray array = map.getJSONArray("forecast");
					JSONObject value = array.getJSONObject(0);
					WeatherInfo w = new WeatherInfo();
					// low goes to temp1 and high to temp2; missing strings fall back to the
					// inherited name constant.
					w.setTemp1(JsonUtil.optString(value, "low",name));
					w.setTemp2(JsonUtil.optString(value, "high",name));
					// City comes from the data object itself, not from the forecast entry.
					w.setCity(JsonUtil.optString(map, "city",name));
					w.setWeather(JsonUtil.optString(value, "type",name));
					
					res.setResult(w);
					listener.onCallback(res);
				} catch (Exception e) {
					ApiResponse res = new ApiResponse();
					res.setFailure();
					listener.onCallback(res);
				}
				
			}

			@Override
			public void onFailure(IOException e) {
				ApiResponse res = new ApiResponse();
				res.setFailure();
				listener.onCallback(res);
			}
		});
	}
	
		/**
		 * Same parsing as callApi, differing only in sending the request with get instead of post,
		 * so a change to the reply format must be made in both.
		 */
		public void callApiGet(String url, ApiParams parmas, final ApiCallbackListener<ApiResponse> listener){
			parmas.get(url, new HttpCallback(){

				@Override
				public void onFailure(IOException e) {
					ApiResponse res = new ApiResponse();
					res.setFailure();
					listener.onCallback(res);
				}

				@Override
				public void onSuccess(HttpResult response) {
					String backJson = response.getBody();
					try {
						JSONObject json = new JSONObject(backJson);
						JSONObject map = null;
						int code = JsonUtil.optInt(json, "status",-1);
						String message = JsonUtil.optString(json, "desc","");
						ApiResponse res = new ApiResponse();
						res.setCode(code);
						res.setMessage(message);
						//1.解析result 
						map = JsonUtil.optJSONObject(json, "data", null);
						JSONArray array = map.getJSONArray("forecast");
						JSONObject value = array.getJSONObject(0);
						WeatherInfo w = new WeatherInfo();
						w.setTemp1(JsonUtil.optString(value, "low",name));
						w.setTemp2(JsonUtil.optString(value, "high",name));
						w.setCity(JsonUtil.optString(map, "city",name));
						w.setWeather(JsonUtil.optString(value, "type",name));
						
						res.setResult(w);
						listener.onCallback(res);
					} catch (Exception e) {
						ApiResponse res = new ApiResponse();
						res.setFailure();
						listener.onCallback(res);
					}
					
				}
			});
		}

}
