package com.talrarel.kalman.pay.wxpay;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat billing. The WeChat app is not part of this build: no prepay order is made and no
 * request leaves the app, so the order stays unpaid. Returns whether WeChat was asked to pay.
 */
public class WxPayBill {
    private final IWXAPI api;

    public WxPayBill(IWXAPI api) {
        this.api = api;
    }

    public boolean pay(String body, String totalFee, String orderId) {
        return false;
    }
}
