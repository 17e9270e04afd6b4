/*
 * Covers wallet balance, bank list, the user's bank cards, card add and delete, withdrawals and
 * balance history. Every call uses getBaseApiParams(context, true) and the BaseBill callApi
 * pattern. Code 0 maps to onSuccess and any other code to onFailure with the server's code and
 * message. The class holds no fields, so calls are independent.
 */
package com.talrarel.kalman.model.bill;

import android.content.Context;

import com.talrarel.kalman.model.bo.BankCardInfo;
import com.talrarel.kalman.model.bo.WalletInfo;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.misavan.sdk.network.http.ApiParams;

import java.lang.reflect.Type;

public class WalletBill extends BaseBill {
    /**
     * Sends only the base params. The wallet is chosen by whatever getBaseApiParams adds, not by
     * an argument.
     */
    public void queryMyWalletInfo(Context context, final ActionCallbackListener<WalletInfo> listener) {
        ApiParams params = getBaseApiParams(context, true);
        Type rspType = new TypeToken<ApiResponse<WalletInfo>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/sysUser/query_purse", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                WalletInfo walletInfo = (WalletInfo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(walletInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }


        });
    }

    /**
     * Returns a BankCardInfo page of the bank list. queryMyBankCardList uses the same paging and
     * result type against the user's own cards.
     */
    public void queryBankList(Context context, int start, int limit, final ActionCallbackListener<BankCardInfo> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("start", start);
        params.put("limit", limit);
        Type rspType = new TypeToken<ApiResponse<BankCardInfo>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/bank/query_list", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                BankCardInfo bankCardInfo = (BankCardInfo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(bankCardInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }


        });
    }

    public void queryMyBankCardList(Context context, int start, int limit, final ActionCallbackListener<BankCardInfo> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("start", start);
        params.put("limit", limit);
        Type rspType = new TypeToken<ApiResponse<BankCardInfo>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/userBank/query_list", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                BankCardInfo bankCardInfo = (BankCardInfo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(bankCardInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }


        });
    }

    /**
     * Void result: onSuccess receives null and the response body is not read.
     */
    public void deleteBankCard(Context context, String id, final ActionCallbackListener<Void> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("id", id);
        Type rspType = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/userBank/delete_bank_card", rspType, params, new ApiCallbackListener<ApiResponse>() {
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
     * The six card fields are put as given, with no checks. An empty or null value reaches the
     * server unchanged.
     */
    public void addBankCard(Context context, String bankId, String bankNum, String bankStart,
                            String cardUserName, String phone, String remarks, final ActionCallbackListener<Void> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("bankId", bankId);
        params.put("bankNum", bankNum);
        params.put("bankStart", bankStart);
        params.put("cardUserName", cardUserName);
        params.put("phone", phone);
        params.put("remarks", remarks);
        Type rspType = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/userBank/add_bank_card", rspType, params, new ApiCallbackListener<ApiResponse>() {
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
     * money is a double, so decimal amounts are sent in Java's default double-to-text form.
     * Success carries no data.
     */
    public void addWithdrawals(Context context, String cardId, double money, String remarks,
                               final ActionCallbackListener<Void> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("cardId", cardId);
        params.put("money", money);
        params.put("remarks", remarks);
        Type rspType = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/accountWithdraw/add_withdraw", rspType, params, new ApiCallbackListener<ApiResponse>() {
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
     * Balance history comes back as WalletInfo, the same type as the balance query, paged by start
     * and limit.
     */
    public void queryMyWalletDetailsList(Context context, int start, int limit, final ActionCallbackListener<WalletInfo> listener) {
        ApiParams params = getBaseApiParams(context, true);
        params.put("start", start);
        params.put("limit", limit);
        Type rspType = new TypeToken<ApiResponse<WalletInfo>>() {
        }.getType();
        callApi("http://api.example:9000/service-api/api/balanceLog/query_list", rspType, params, new ApiCallbackListener<ApiResponse>() {
            @Override
            public void onCallback(ApiResponse response) {
                WalletInfo walletInfo = (WalletInfo) response.getResult();
                if (response.getCode() == 0) {
                    listener.onSuccess(walletInfo);
                } else {
                    listener.onFailure(response.getCode(), response.getMessage());
                }
            }


        });
    }
}
