/*
 * Posts a news query and delivers a NewsInfo whose list is filled by NewsParse from the reply when
 * its code is 0.
 */
package com.talrarel.kalman.model.call;

import com.talrarel.kalman.common.KalmanNames;
import com.talrarel.kalman.model.bo.NewsInfo;
import com.talrarel.kalman.model.parse.NewsParse;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.network.http.HttpCallback;
import com.misavan.sdk.network.http.HttpResult;
import com.misavan.sdk.util.JsonUtil;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 
 * 资讯调用
 *
 */
public class NewsCall implements KalmanNames {
	
	public void queryList(String url, ApiParams parmas, final ApiCallbackListener<ApiResponse> listener){
		
			parmas.post(url, new HttpCallback(){

				@Override
				public void onFailure(IOException e) {
					ApiResponse res = new ApiResponse();
					res.setFailure();
					listener.onCallback(res);
				}

				@Override
				public void onSuccess(HttpResult response) {
					String backJson = response.getBody();
					// Created before parsing so that a non-zero code still yields a NewsInfo
					// result, just without a news list.
					NewsInfo newsInfo = new NewsInfo();
					try {
						JSONObject json = new JSONObject(backJson);
						// A missing code field reads as -1, which skips list parsing.
						int code = JsonUtil.optInt(json, "code",-1);
						String message = JsonUtil.optString(json, "message","");
						ApiResponse res = new ApiResponse();
						res.setCode(code);
						res.setMessage(message);
						if(code==0){
							//1.解析result 
							newsInfo.setNewsList(NewsParse.parseNewsList(json));
							
						}
						res.setResult(newsInfo);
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
