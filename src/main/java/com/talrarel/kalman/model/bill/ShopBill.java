/*
 * Queries shops and mall products without the flag that the order and wallet calls pass.
 * getBaseApiParams is called with false here. Optional filters are added only when set, and
 * success means code 0, as elsewhere.
 */
package com.talrarel.kalman.model.bill;

import android.content.Context;

import com.talrarel.kalman.model.bo.GoodsBo;
import com.talrarel.kalman.model.bo.ShopInfo;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.util.StringUtils;

import java.lang.reflect.Type;

public class ShopBill extends BaseBill {

    /**
     * 查询店铺列表
     *
     * @param area    地区代码
     * @param x       X坐标
     * @param y       Y坐标
     * @param order   排序
     * @param start   开始页索引
     * @param limit   每页条数
     */
    public void getShopList(Context context, String hardEquiId, String area, long industry, int icons, double x, double y, int order, int start, int limit, String searchVal,
                            long busiCode, final ActionCallbackListener<ShopInfo> listener) {
        // busiCode takes priority over area. With busiCode 5 and area set, only busiCode is sent.
        // area is used only when busiCode is 0 or below and area is not empty.
        ApiParams params = getBaseApiParams(context, false);
        if (busiCode > 0) {
            params.put("busiCode", busiCode);
        } else {
            if (!StringUtils.isEmpty(area)) {
                params.put("area", area);
            }
        }

        //查询条件
        if (industry != -1) {
            // -1 marks an unset filter for industry, icons, x, y and order. A real coordinate of
            // exactly -1.0 would also be left out.
            params.put("industry", industry);
        }
        if (icons != -1) {
            params.put("icons", icons);
        }
        if (x != -1) {
            params.put("x", x);
        }
        if (y != -1) {
            params.put("y", y);
        }
        if (order != -1) {
            params.put("order", order);
        }
        if (!StringUtils.isEmpty(searchVal)) {
            params.put("searchVal", searchVal);
        }
        if (!StringUtils.isEmpty(hardEquiId)) {
            params.put("hardEquiId", hardEquiId);
        }
        // start and limit are always sent, unlike the optional filters above.
        params.put("start", start);
        params.put("limit", limit);

        Type rspType = new TypeToken<ApiResponse<ShopInfo>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/shop/query_list.json", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                ShopInfo shopInfo = (ShopInfo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(shopInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }
        });
    }

    /**
     * 查询店铺商品列表 api/mall/mallProduct/query_list
     */
    public void queryGoodsList(Context context, String shopId, int start, int limit, final ActionCallbackListener<GoodsBo> listener) {
        // Only paging fields are added. shopId goes into no param, so the request does not depend
        // on it.
        ApiParams params = getBaseApiParams(context, false);
        params.put("start", start);
        params.put("limit", limit);
        Type rspType = new TypeToken<ApiResponse<GoodsBo>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/mall/mallProduct/query_list", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                GoodsBo shopInfo = (GoodsBo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(shopInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }
        });
    }
}
