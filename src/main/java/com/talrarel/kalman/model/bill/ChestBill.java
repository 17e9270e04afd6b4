/*
 * Wraps the treasure-chest endpoints: nearby markers, the user's chests, opening a chest by code,
 * logging in, claiming and deleting prizes, looking up a marker by equipment id, and the list of
 * users who found chests. Each method builds parameters with getBaseApiParams, adds its own
 * fields, and calls callApi with a TypeToken that matches the expected result. Code 0 passes the
 * result to onSuccess; any other code goes to onFailure with the server message. Every request is
 * signed except the found-users list.
 */
package com.talrarel.kalman.model.bill;

import android.content.Context;

import com.talrarel.kalman.model.bo.WaChestBo;
import com.talrarel.kalman.model.bo.WaMarkerBean;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;
import com.talrarel.kalman.ui.views.chest.WaChestUserList;
import com.misavan.sdk.util.HashUtils;
import com.google.gson.reflect.TypeToken;
import com.misavan.sdk.network.http.ApiParams;

public class ChestBill extends BaseBill {
    /**
     * page and pageSize are sent as start and limit; maxDis is sent unchanged.
     */
    public void queryMarkerList(final Context context,  int page, int pageSize, int maxDis,double lat,double lng, final ActionCallbackListener<WaMarkerBean> listener) {
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("start", page);
        apiParams.put("limit", pageSize);
        apiParams.put("maxDis", maxDis);
        // These caller-given coordinates are put after the base location keys of the same names.
        apiParams.put("lat", lat);
        apiParams.put("lng", lng);

        callApi("http://api.example:7070/wa/api/activity/activityTreasureEquip/query_point_list", new TypeToken<ApiResponse<WaMarkerBean>>() {}.getType(), apiParams, new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {

                        // The result is cast before the code is checked, but it is passed on only
                        // on success.
                        WaMarkerBean with = (WaMarkerBean) apiResponse.getResult();
                        if (apiResponse.getCode() == 0) {
                            listener.onSuccess(with);
                        } else {
                            listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                }
        );
    }
    public void queryMyChestList(final Context context,  int page, int pageSize, int type,final ActionCallbackListener<WaChestBo> listener) {
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("start", page);
        apiParams.put("limit", pageSize);
        apiParams.put("type", type);
        callApi("http://api.example:7070/wa/api/activity/activityUserGoods/query_my_list", new TypeToken<ApiResponse<WaChestBo>>() {}.getType(), apiParams, new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {

                        WaChestBo with = (WaChestBo) apiResponse.getResult();
                        if (apiResponse.getCode() == 0) {
                            listener.onSuccess(with);
                        } else {
                            listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                }
        );
    }
    public void queryTreasure(final Context context, String code,final ActionCallbackListener<WaChestBo> listener) {
        ApiParams apiParams = getBaseApiParams(context, true);
        // The code is sent exactly as the caller gives it.
        apiParams.put("code", code);

        callApi("http://api.example:7070/wa/api/activity/activityTreasureLog/treasure_start", new TypeToken<ApiResponse<WaChestBo>>() {}.getType(), apiParams, new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {

                        WaChestBo chestBo = (WaChestBo) apiResponse.getResult();
                        if (apiResponse.getCode() == 0) {
                            listener.onSuccess(chestBo);
                        } else {
                            listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                }
        );
    }


    public void loginForWa(final Context context, String loginId, String pwd,final ActionCallbackListener<Void> listener) {
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("loginId", loginId);
        // Only the hash of pwd is put into the parameters, the same HashUtils.hash that BaseBill
        // uses on the password when signing.
        String passwd = HashUtils.hash(pwd);
        apiParams.put("password", passwd);
        callApi("http://api.example:7070/wa/api/wa/waUser/login_for_app", new TypeToken<ApiResponse<Void>>() {
                }.getType(), apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {

                        if (apiResponse.getCode() == 0) {
                            // A Void result carries nothing, so success reports null.
                            listener.onSuccess(null);
                        } else {
                            listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                }
        );
    }
    public void getMyPrize(final Context context, String id,final ActionCallbackListener<Void> listener) {
        ApiParams apiParams = getBaseApiParams(context, true);
        // deleteMyPrize sends the same id field; only the endpoint differs.
        apiParams.put("id", id);
        callApi("http://api.example:7070/wa/api/activity/activityUserGoods/user_goods", new TypeToken<ApiResponse<Void>>() {
                }.getType(), apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {

                        if (apiResponse.getCode() == 0) {
                            listener.onSuccess(null);
                        } else {
                            listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                }
        );
    }
    public void deleteMyPrize(final Context context, String id,final ActionCallbackListener<Void> listener) {
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("id", id);
        callApi("http://api.example:7070/wa/api/activity/activityUserGoods/del_goods", new TypeToken<ApiResponse<Void>>() {
                }.getType(), apiParams,
                new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {

                        if (apiResponse.getCode() == 0) {
                            listener.onSuccess(null);
                        } else {
                            listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                }
        );
    }
    public void queryShopInfByMarker(final Context context, String equipId,final ActionCallbackListener<WaMarkerBean.WaMarkerBo> listener) {
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("equipId", equipId);
        // The TypeToken expects a single WaMarkerBo, not the list wrapper that queryMarkerList
        // uses.
        callApi("http://api.example:7070/wa/api/activity/activityTreasureEquip/query_point_by_equip_id", new TypeToken<ApiResponse<WaMarkerBean.WaMarkerBo>>() {}.getType(), apiParams, new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {

                        WaMarkerBean.WaMarkerBo bo = (WaMarkerBean.WaMarkerBo) apiResponse.getResult();
                        if (apiResponse.getCode() == 0) {
                            listener.onSuccess(bo);
                        } else {
                            listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                }
        );
    }


    public void queryWaChestSuccessUserList(final Context context,  int page, int pageSize, final ActionCallbackListener<WaChestUserList > listener) {
        // false leaves out userId, time and sign, so this list can be requested with no logged-in
        // user.
        ApiParams apiParams = getBaseApiParams(context, false);
        apiParams.put("start", page);
        apiParams.put("limit", pageSize);
        callApi("http://api.example:7070/wa/api/activity/activityEquipLog/query_all_equip_log_list", new TypeToken<ApiResponse<WaChestUserList>>() {}.getType(), apiParams, new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        WaChestUserList chestBo = (WaChestUserList ) apiResponse.getResult();
                        if (apiResponse.getCode() == 0) {
                            listener.onSuccess(chestBo);
                        } else {
                            listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                }
        );
    }


}
