/*
 * Three POST helpers that differ only in how a successful reply body becomes an ApiResponse:
 * mapped whole by Gson onto a caller-given type, reduced to one string under result.map, or kept
 * as the raw JSONObject. In each, an IOException from the transport or any exception while reading
 * the reply is delivered to the listener as a response marked with setFailure.
 */
package com.talrarel.kalman.model.call;

import com.google.gson.Gson;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.network.http.HttpCallback;
import com.misavan.sdk.network.http.HttpResult;
import com.misavan.sdk.util.JsonUtil;
import com.misavan.sdk.util.StringUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class ApiCall {
	
	
	/**
	 * type must describe ApiResponse or a subclass; the cast below fails otherwise and the
	 * listener receives a failure instead.
	 */
	public void callApi(String url, final Type type, ApiParams parmas, final ApiCallbackListener<ApiResponse> listener){
		
		parmas.post(url, new HttpCallback() {

			@Override
			public void onSuccess(HttpResult response) {
				String backJson = response.getBody();
				Gson gs = new Gson();
				try {
					ApiResponse res = (ApiResponse)gs.fromJson(backJson, type);
					listener.onCallback(res);
				} catch (Exception e) {
					e.printStackTrace();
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
	
	
	
	// Puts the value under result.map.<returnPara> into the response's result.
	public void callApi(String url, final String returnPara, ApiParams parmas, final ApiCallbackListener<ApiResponse> listener){
		
		parmas.post(url, new HttpCallback() {

			@Override
			public void onSuccess(HttpResult response) {
				String backJson = response.getBody();
				try {
					JSONObject json = new JSONObject(backJson);
					// Absent fields default to code -1, an empty message and serverTime 0 rather
					// than failing.
					int code = JsonUtil.optInt(json, "code",-1);
					String message = JsonUtil.optString(json, "message","");
					long serverTime = JsonUtil.optLong(json, "serverTime",0L);
					ApiResponse res = new ApiResponse();
					res.setCode(code);
					res.setMessage(message);
					res.setServerTime(serverTime);
					// With an empty returnPara no result is set, so the listener gets code,
					// message and server time only.
					if(!StringUtils.isEmpty(returnPara)){
						//1.解析result 
						JSONObject resultMessage = JsonUtil.optJSONObject(json, "result", null);
						//2.map
						JSONObject mapPara = JsonUtil.optJSONObject(resultMessage, "map", null);
						//3.获取指定返回参数
						String messageMap = JsonUtil.optString(mapPara, returnPara,null);
						res.setResult(messageMap);
					}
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
	
	// Puts the whole response JSON into the response's result.
	public void callApi(String url, ApiParams parmas, final ApiCallbackListener<ApiResponse> listener){
		
		parmas.post(url, new HttpCallback() {

			@Override
			public void onSuccess(HttpResult response) {
				String backJson = response.getBody();
				try {
					JSONObject json = new JSONObject(backJson);
					int code = JsonUtil.optInt(json, "code",-1);
					String message = JsonUtil.optString(json, "message","");
					long serverTime = JsonUtil.optLong(json, "serverTime",0L);
					ApiResponse res = new ApiResponse();
					res.setCode(code);
					res.setMessage(message);
					res.setServerTime(serverTime);
					// The full parsed object is handed on, so the caller reads any field beyond
					// code, message and serverTime itself.
					res.setResult(json);
					// Writes the whole reply to standard output on each success.
					System.out.println(json.toString());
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
	
	

}
