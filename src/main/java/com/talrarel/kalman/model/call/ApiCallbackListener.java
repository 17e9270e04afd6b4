/*
 * Single callback through which each call class here delivers its ApiResponse.
 */
package com.talrarel.kalman.model.call;

public interface ApiCallbackListener <T> {
	public void onCallback(ApiResponse<T> response);
	
}
