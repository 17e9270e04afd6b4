/*
 * Posts a request and turns the JSON reply into an ApiResponse carrying a Community built from the
 * first entry of the value array. Transport errors and parse errors both reach the listener as a
 * failure response.
 */
package com.talrarel.kalman.model.call;

import com.talrarel.kalman.common.KalmanNames;
import com.talrarel.kalman.model.bo.Community;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.network.http.HttpCallback;
import com.misavan.sdk.network.http.HttpResult;
import com.misavan.sdk.util.JsonUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentWaitActCalls implements KalmanNames {
	public void callApi(String url, ApiParams parmas, final ApiCallbackListener<ApiResponse> listener){
		parmas.post(url, new HttpCallback() {

			@Override
			public void onSuccess(HttpResult response) {
				String backJson = response.getBody();
				try {
					int code;
					JSONObject json = new JSONObject(backJson);
					boolean state = JsonUtil.optBoolean(json, "state",false);
					String message = JsonUtil.optString(json, "message","");
					ApiResponse apiResponse = new ApiResponse();
					// A true state maps to code 0; a false or absent state maps to -1.
					if(state){
						code = 0;
					}else{
						code = -1;
					}
					apiResponse.setCode(code);
					apiResponse.setMessage(message);
					JSONArray array = json.getJSONArray("value");
					// An empty value array still delivers the code and message, but with no result
					// set.
					if(array==null || array.length()<=0){
						listener.onCallback(apiResponse);
						return;
					}
					JSONObject result = array.getJSONObject(0);
					Community co = new Community();
					co.setId(JsonUtil.optLong(result, "Id", 0L));
					// Missing string fields fall back to the inherited name constant, missing
					// numbers to 0.
					co.setComPanyName(JsonUtil.optString(result, "ComPanyName", name));
					co.setProNewsId(JsonUtil.optLong(result, "ProNewsId", 0L));
					co.setProNewsTitle(JsonUtil.optString(result, "ProNewsTitle", name));
					co.setMobile(JsonUtil.optString(result, "Mobile", name));
					
					apiResponse.setResult(co);
					listener.onCallback(apiResponse);
				} catch (Exception e) {
					ApiResponse apiResponse = new ApiResponse();
					apiResponse.setFailure();
					listener.onCallback(apiResponse);
				}
				
			}

			@Override
			public void onFailure(IOException e) {
				ApiResponse apiResponse = new ApiResponse();
				apiResponse.setFailure();
				listener.onCallback(apiResponse);
			}
		});
	}

}
