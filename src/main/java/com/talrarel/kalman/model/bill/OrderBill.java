/*
 * Wraps the order and payment endpoints in asynchronous calls that share one pattern. Each method
 * starts from getBaseApiParams(context, true), adds its own fields, builds a Gson TypeToken for
 * the expected ApiResponse type, and passes the URL, type and params to callApi from BaseBill. The
 * anonymous ApiCallbackListener then forwards the response to the caller's ActionCallbackListener.
 * Code 0 gives onSuccess with the typed result, and any other code gives onFailure with the code
 * and message. No state is kept between calls, so the methods need no particular order.
 */
package com.talrarel.kalman.model.bill;

import android.content.Context;

import com.talrarel.kalman.model.bo.OrderInfo;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;
import com.misavan.sdk.util.HashUtils;
import com.google.gson.reflect.TypeToken;
import com.misavan.sdk.network.http.ApiParams;

import java.lang.reflect.Type;

public class OrderBill extends BaseBill {
    /**
     * Sends state, start and limit exactly as given, with no range checks. The page arrives as a
     * single OrderInfo, not as a list type.
     */
    public void queryMyOrderList(Context context, int state, int start, int limit, final ActionCallbackListener<OrderInfo> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("state", state);
        params.put("start", start);
        params.put("limit", limit);
        // The anonymous TypeToken subclass keeps the generic argument at runtime, which a class
        // literal would erase. callApi therefore receives the full ApiResponse<OrderInfo> type,
        // not the raw class.
        Type rspType = new TypeToken<ApiResponse<OrderInfo>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/mall/mallOrder/query_my_list", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                // The cast runs before the code check, so it also runs on failure responses. A
                // null result casts without error and is simply not used on that path.
                OrderInfo orderInfo = (OrderInfo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(orderInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }


        });
    }

    /**
     * Fetches one order by id and reports the result through the same code-0 rule as the list
     * query.
     */
    public void queryOrderDetails(Context context, String id, final ActionCallbackListener<OrderInfo> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);
        Type rspType = new TypeToken<ApiResponse<OrderInfo>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/mall/mallOrder/query", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                OrderInfo orderInfo = (OrderInfo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(orderInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }


        });
    }

    /**
     * refundMo is put as a double, and the text fields go in unchanged. A null or empty string is
     * passed on as given.
     */
    public void requestOrderRefund(Context context, String id, double refundMo, String refundComp,
                                   String refundWaybill, String refundRemarks, final ActionCallbackListener<String> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);
        params.put("refundMo", refundMo);
        params.put("refundComp", refundComp);
        params.put("refundWaybill", refundWaybill);
        params.put("refundRemarks", refundRemarks);
        Type rspType = new TypeToken<ApiResponse<String>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/mall/mallOrder/apply_order_refund", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                // This local id shadows the parameter. The value given to onSuccess is the
                // server's String result, not the id that was sent.
                String id = (String) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(id);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }


        });
    }

    /**
     * Takes the same products and addrId inputs as createOrder but calls a different endpoint.
     * createOrder also sends remark.
     */
    public void computeOrder(Context context, String products, String addrId, final ActionCallbackListener<OrderInfo> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("products", products);
        params.put("addrId", addrId);
        Type rspType = new TypeToken<ApiResponse<OrderInfo>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/mall/mallOrder/compute_order", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                OrderInfo orderInfo = (OrderInfo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(orderInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }


        });
    }

    /**
     * products is sent as a single string, so any encoding of several items must be done by the
     * caller before this call.
     */
    public void createOrder(Context context, String products, String addrId, String remark, final ActionCallbackListener<OrderInfo> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("products", products);
        params.put("addrId", addrId);
        params.put("remark", remark);
        Type rspType = new TypeToken<ApiResponse<OrderInfo>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/mall/mallOrder/create_order.json", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                OrderInfo orderInfo = (OrderInfo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(orderInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }


        });
    }

    /**
     * Sends only the order id and a derived payPass. The plain password never goes into params.
     */
    public void pay(Context context, int payType, String id, String pwd, final ActionCallbackListener<OrderInfo> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);
        // payPass is built in four steps: hash pwd, uppercase it, append getSignTime() as a
        // decimal string, then hash and uppercase again. For example, if the first hash uppercased
        // is H and getSignTime returns 1700, the second hash input is H followed by "1700". The
        // value sent therefore changes with the sign time.
        params.put("payPass", HashUtils.hash(HashUtils.hash(pwd).toUpperCase() + String.valueOf(this.getSignTime())).toUpperCase());
        Type rspType = new TypeToken<ApiResponse<OrderInfo>>() {
        }.getType();
        // The URL is joined from a base prefix and a path, which gives the same form as the
        // literal URLs in the other methods.
        String url = "http://api.example:9000/service-api/api/" + "mall/mallOrder/pay_order_forpurse";
        callApi(url, rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                OrderInfo orderInfo = (OrderInfo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(orderInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }
        });
    }

    /**
     * create and createABC differ only in endpoint. Both send type, money as a string, and
     * jsonData unchanged.
     */
    public void create(Context context, int type, String money, String jsonData, final ActionCallbackListener<OrderInfo> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("type", type);
        params.put("money", money);
        params.put("jsonData", jsonData);
        Type rspType = new TypeToken<ApiResponse<OrderInfo>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/onlinepay/create_online_order", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                OrderInfo orderInfo = (OrderInfo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(orderInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }


        });
    }

    public void createABC(Context context, int type, String money, String jsonData, final ActionCallbackListener<OrderInfo> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("type", type);
        params.put("money", money);
        params.put("jsonData", jsonData);
        Type rspType = new TypeToken<ApiResponse<OrderInfo>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/onlinepay/create_abc_order", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                OrderInfo orderInfo = (OrderInfo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(orderInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }


        });
    }

    /**
     * Looks up an online-pay order by id. The result is read as OrderInfo, like the mall order
     * calls.
     */
    public void query(Context context, String id, final ActionCallbackListener<OrderInfo> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);
        Type rspType = new TypeToken<ApiResponse<OrderInfo>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/onlinepay/query_order", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                OrderInfo orderInfo = (OrderInfo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(orderInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }


        });
    }

    /**
     * @param ids      移动物业费用订单id
     */
    public void communityHouseCostPay(Context context, String ids, String pwd, final ActionCallbackListener<OrderInfo> listener) {
        // ids goes as one string, and payPass uses the same double-hash with getSignTime as pay.
        ApiParams params = getBaseApiParams(context, true);
        params.put("ids", ids);
        params.put("payPass", HashUtils.hash(HashUtils.hash(pwd).toUpperCase() + String.valueOf(this.getSignTime())).toUpperCase());
        Type rspType = new TypeToken<ApiResponse<OrderInfo>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/communityHouseCost/pay_cost_bywallet", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                OrderInfo orderInfo = (OrderInfo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(orderInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }
        });
    }

    /**
     * 确认物品领取 api/mall/mallOrder/confirm_order_receipt
     */
    public void receipt(Context context, String id, final ActionCallbackListener<Void> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);
        // With Void as the result type, getResult is never read. Success is signalled with
        // onSuccess(null), since Void has no instances.
        Type rspType = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/mall/mallOrder/confirm_order_receipt", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {

                if (response.getCode() == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }
        });
    }

    /**
     * Uses the same Void pattern as receipt, so callers only learn success or the failure code and
     * message.
     */
    public void delete(Context context, String id, final ActionCallbackListener<Void> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);
        Type rspType = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/mall/mallOrder/del_order", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {

                if (response.getCode() == 0) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }
        });
    }
}
