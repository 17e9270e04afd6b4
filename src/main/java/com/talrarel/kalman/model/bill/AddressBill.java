/*
 * Wraps user-address calls to a remote service: listing, fetching one, adding, updating and
 * deleting. Each method starts from the inherited base parameters, adds its own fields, and passes
 * the URL, a generic response type and the parameters to the inherited callApi. In the callback it
 * turns the ApiResponse into exactly one call on the caller's ActionCallbackListener. Code 0
 * counts as success; any other code goes to onFailure with the response's code and message. No
 * method reads or writes a field of this class, so calls need no particular order.
 */
package com.talrarel.kalman.model.bill;

import android.content.Context;

import com.talrarel.kalman.model.bo.AddressInfo;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.misavan.sdk.network.http.ApiParams;

import java.lang.reflect.Type;

public class AddressBill extends BaseBill {
    //获取地址列表呢
    public void queryAddressList(Context context, int start, int limit, final ActionCallbackListener<AddressInfo> listener){
        String url = "http://service.example:9000/service-api/api/userAddress/query_list";
        // An anonymous TypeToken subclass keeps the generic argument AddressInfo, which type
        // erasure would drop from a plain class literal.
        Type type = new TypeToken<ApiResponse<AddressInfo>>(){}.getType();
        ApiParams params = getBaseApiParams(context, true);
        params.put("start", start);
        params.put("limit", limit);
        // The listener must be final so this anonymous callback can capture it; callApi in the
        // base class decides when the callback runs.
        callApi(url,type,params,new ApiCallbackListener<ApiResponse>(){
            @Override
            public void onCallback(final ApiResponse response){
                final AddressInfo data = (AddressInfo)response.getResult();
                // Only an exact 0 is success: code 0 passes the cast result on, while any other
                // code, positive or negative, reaches onFailure with the server's message.
                if(response.getCode()==0){
                    listener.onSuccess(data);
                }else{
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }
        });
    }

    public void queryAddressDetails(Context context, String id, final ActionCallbackListener<AddressInfo> listener){
        String url = "http://service.example:9000/service-api/api/user/userAddress/query";
        // Uses the same response type as the list query, so both calls deliver a single
        // AddressInfo to the listener.
        Type type = new TypeToken<ApiResponse<AddressInfo>>(){}.getType();
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);
        callApi(url,type,params,new ApiCallbackListener<ApiResponse>(){
            @Override
            public void onCallback(final ApiResponse response){
                final AddressInfo data = (AddressInfo)response.getResult();
                if(response.getCode()==0){
                    listener.onSuccess(data);
                }else{
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }
        });
    }


    public void addAddress(Context context, String sysAreaId, String address, String name, String mobile, final ActionCallbackListener<Void> listener){
        String url = "http://service.example:9000/service-api/api/userAddress/add_address";
        // A Void type means no result is expected, so the callback reads only the code and
        // message.
        Type type = new TypeToken<ApiResponse<Void>>(){}.getType();
        ApiParams params = getBaseApiParams(context, true);
        params.put("sysAreaId", sysAreaId);
        params.put("address", address);
        params.put("name", name);
        params.put("mobile", mobile);
        callApi(url,type,params,new ApiCallbackListener<ApiResponse>(){
            @Override
            public void onCallback(final ApiResponse response){
                if(response.getCode()==0){
                    // null is the only value a Void can hold, so listeners of these calls must not
                    // dereference the argument.
                    listener.onSuccess(null);
                }else{
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }
        });
    }

    /**
     * Takes the same fields as addAddress plus id, which identifies the stored address the other
     * fields are sent for.
     */
    public void updateAddress(Context context, String id, String sysAreaId, String address, String name, String mobile, final ActionCallbackListener<Void> listener){
        String url = "http://service.example:9000/service-api/api/userAddress/update_address";
        Type type = new TypeToken<ApiResponse<Void>>(){}.getType();
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);
        params.put("sysAreaId", sysAreaId);
        params.put("address", address);
        params.put("name", name);
        params.put("mobile", mobile);
        callApi(url,type,params,new ApiCallbackListener<ApiResponse>(){
            @Override
            public void onCallback(final ApiResponse response){
                if(response.getCode()==0){
                    listener.onSuccess(null);
                }else{
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }
        });
    }

    /**
     * Sends only the id; the result is reported like the other Void calls, null on code 0,
     * otherwise the code and message.
     */
    public void deleteAddress(Context context, String id, final ActionCallbackListener<Void> listener){
        String url = "http://service.example:9000/service-api/api/userAddress/delete_address";
        Type type = new TypeToken<ApiResponse<Void>>(){}.getType();
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);
        callApi(url,type,params,new ApiCallbackListener<ApiResponse>(){
            @Override
            public void onCallback(final ApiResponse response){
                if(response.getCode()==0){
                    listener.onSuccess(null);
                }else{
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }
        });
    }
}
