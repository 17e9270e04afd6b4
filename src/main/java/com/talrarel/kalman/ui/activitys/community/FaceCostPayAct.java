/*
 * Lets the user pay the price passed in for the given members, either from the in-app wallet or
 * through Alipay. initData reads the price and member ids from the intent and loads the wallet
 * balance in the background. onViewClicked stores the chosen method in payType and, on the pay
 * button, checks the choice before starting payment. Both methods first create a face-cost order
 * through submitFaceCostOrder. The wallet then charges that order with the entered pay password.
 * Alipay wraps it in a general order, pays through AlipayBill and asks the server for the final
 * state. Paths end in a toast with the loading dialog dismissed, or in showPayResult, which closes
 * this screen.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bill.OrderBill;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.FaceCostInfo;
import com.talrarel.kalman.model.bo.OrderInfo;
import com.talrarel.kalman.model.bo.WalletInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.pay.alipay.AlipayBill;
import com.talrarel.kalman.ui.activitys.order.OrderPayResultActivity;
import com.talrarel.kalman.ui.activitys.wallet.PayPasswordSetActivity;
import com.talrarel.kalman.ui.common.dialog.PayPasswordDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

/**
 * @Description: 购买人脸识别
 */
public class FaceCostPayAct extends BaseActivity {
    @Bind(R.id.tvMoney)
    TextView tvMoney;
    /**
     * Sent unchanged to createFaceCostOrder. It is "" when extras exist without this key, and
     * stays null when the intent carries no extras.
     */
    String memberIds;
    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.tvWalletMoney)
    TextView tvWalletMoney;
    @Bind(R.id.linWalletPay)
    LinearLayout linWalletPay;
    @Bind(R.id.linWeChatPay)
    LinearLayout linWeChatPay;
    @Bind(R.id.linAliPay)
    LinearLayout linAliPay;
    @Bind(R.id.btnPay)
    Button btnPay;
    CacheManager cacheManager;

    LoadingDialog loadingDialog;

    UserBill userBill = new UserBill();
    /**
     * Set only when the balance query succeeds. The wallet branch of the pay button refuses to
     * continue while it is still null.
     */
    WalletInfo walletInfo;
    CommunityBill communityBill = new CommunityBill();
    OrderBill orderBill = new OrderBill();

    /**
     * Kept as the raw string from the intent. Wherever a number is needed it is parsed with
     * NumberUtil.toFloat, with 0f given as the fallback.
     */
    String price;
    /**
     * -1 means no choice yet, 0 wallet, 1 WeChat, 2 Alipay. The asynchronous callbacks read the
     * current value rather than the value at the moment of the click.
     */
    int payType=-1;

    @Override
    protected int getLayoutId() {
        return R.layout.act_community_face_pay;
    }

    @Override
    protected void initViews() {
        // Binding has to happen before any @Bind field is used; the title helper runs after it.
        ButterKnife.bind(this);
        setTitleWithIcon("支付", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Used only on the wallet branch, to check whether the user already has a pay password.
        cacheManager = new CacheManager(getApplicationContext());
        if (getIntent().getExtras() != null) {
            price = getIntent().getExtras().getString("price");
            memberIds=getIntent().getExtras().getString("memberIds","");
        }
        // Shows the price string as received, so "12.5" is displayed as "12.5元".
        tvMoney.setText(price + "元");
        // The balance arrives after initData returns. Both callbacks check tvWalletMoney for null
        // because unbind in onDestroy clears that field, and a reply can come back after the
        // screen is gone.
        userBill.queryUserTotal(getApplicationContext(), new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                WalletInfo walletInfo = (WalletInfo) data;
                handleWalletInfo(walletInfo);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                //显示获取不到用户信息
                if (tvWalletMoney != null) {
                    tvWalletMoney.setText("暂无数据");
                }
            }

            private void handleWalletInfo(WalletInfo walletInfo) {
                // The local parameter shadows the field, so the result is stored through the outer
                // instance. This is what lets the wallet branch go ahead.
                FaceCostPayAct.this.walletInfo = walletInfo;
                if (tvWalletMoney != null) {
                    tvWalletMoney.setText("余额：" + walletInfo.getBalance() + "元");
                }
            }
        });

    }

    @OnClick({R.id.linWalletPay, R.id.linWeChatPay, R.id.linAliPay, R.id.btnPay})
    public void onViewClicked(View view) {
        // The three row cases only record the choice and swap backgrounds: the chosen row gets the
        // highlight drawable and the other two are reset. Only btnPay starts any work.
        switch (view.getId()) {
            case R.id.linWalletPay:
                //选择钱包支付
                payType=0;
                linWalletPay.setBackgroundResource(R.drawable.shape_face_cost_item_bg);
                linWeChatPay.setBackgroundResource(R.drawable.shape_white_gray_corner);
                linAliPay.setBackgroundResource(R.drawable.shape_white_gray_corner);
                break;
            case R.id.linWeChatPay:
                //选择微信支付
                payType=1;
                linWeChatPay.setBackgroundResource(R.drawable.shape_face_cost_item_bg);
                linWalletPay.setBackgroundResource(R.drawable.shape_white_gray_corner);
                linAliPay.setBackgroundResource(R.drawable.shape_white_gray_corner);
                break;
            case R.id.linAliPay:
                //选择支付宝支付
                payType=2;
                linAliPay.setBackgroundResource(R.drawable.shape_face_cost_item_bg);
                linWeChatPay.setBackgroundResource(R.drawable.shape_white_gray_corner);
                linWalletPay.setBackgroundResource(R.drawable.shape_white_gray_corner);
                break;
            case R.id.btnPay:
                //开始支付
                if (payType==-1){
                      StringUtils.showToast(getApplicationContext(),"请选择支付方式");
                }else if (payType==0){
                    //钱包支付
                    if (walletInfo == null){
                        StringUtils.showToast(getApplicationContext(),"暂无数据");
                    }else if (NumberUtil.toFloat(price,0f)>walletInfo.getBalance()){
                        StringUtils.showToast(getApplicationContext(),"钱包余额不足");
                    }else {
                        if (!cacheManager.getUserInfo(getApplicationContext()).isHasPayPass()){
                            openActivity(PayPasswordSetActivity.class);
                        }else{
                            showPayDialog();
                        }

                    }
                }else if (payType==2){
                    //支付宝支付
                      submitFaceCostOrder("");
                }
                break;
        }
    }

    /**
     * The password entered in the dialog is handed to submitFaceCostOrder. The message shows the
     * absolute value of the parsed price, so "-8" is shown as the formatted 8.0.
     */
    private void showPayDialog() {
        new PayPasswordDialog(this, new PayPasswordDialog.PayPasswordListener() {
            @Override
            public void onPasswordEntered(String password) {
                submitFaceCostOrder(password);
            }
        }).setMessage("支付￥" + NumberUtil.format(Math.abs(NumberUtil.toFloat(price, 0f))));
    }

    /**
     * The loading dialog opens before the request, and each failure path below dismisses it. The
     * password reaches only payByWallet through the closure; the Alipay path ignores it.
     */
    private void submitFaceCostOrder(final String password) {
        showLoading();
        communityBill.createFaceCostOrder(getApplicationContext(), memberIds, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                FaceCostInfo faceCostInfo = (FaceCostInfo) data;
                handleFaceCostInfo(faceCostInfo);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                dismissLoading();
                StringUtils.showToast(getApplicationContext(),message);
            }

            private void handleFaceCostInfo(FaceCostInfo faceCostInfo) {
                // For Alipay, the face-cost order id goes into a general order of type 4. The
                // amount used is the one the server returned in faceCostInfo, not the local price.
                String orderId = faceCostInfo.getId();
                if (payType == 0) {
                    //用钱包支付
                    payByWallet(orderId, password);
                } else if (payType == 2) {
                    //用支付宝支付
                    createOrder(4, String.valueOf(faceCostInfo.getMoney()), orderId);
                }
            }
        });
    }


    /**
     * A successful charge returns no payload (it is cast to Void). Reaching onSuccess is enough
     * for the screen to report success.
     */
    private void payByWallet(String orderId, String payPWD) {
        communityBill.faceCostPayByWallet(getApplicationContext(), orderId, payPWD, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                Void result = (Void) data;
                handlePayWalletResult(result);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                dismissLoading();
                StringUtils.showToast(getApplicationContext(),message);

            }

            private void handlePayWalletResult(Void result) {
                dismissLoading();
                showPayResult("支付成功", true);
            }

        });
    }

    /**
     * keyInfo is a JSON object with one property, "key", holding the face-cost order id, for
     * example {"key":"abc"}. state is the order type code the caller passes in (4 from
     * handleFaceCostInfo).
     */
    private void createOrder(int state, String orderMoney, String orderId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("key", orderId);
        Gson gson = new Gson();
        String keyInfo = gson.toJson(jsonObject);
        orderBill.create(getApplicationContext(), state, orderMoney, keyInfo, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                OrderInfo orderInfo = (OrderInfo) data;
                handleOrderInfo(orderInfo);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                //订单创建失败  取消支付
                StringUtils.showToast(getApplicationContext(),message);
                dismissLoading();
            }

            private void handleOrderInfo(OrderInfo orderInfo) {
                // This orderId is the new general order's id and shadows the parameter. It is the
                // id that gets paid and later queried.
                String orderId = orderInfo.getId();
                if (payType == 2) {
                    //开始支付宝支付
                    payByThirdParty(orderMoney,orderId);
                }
            }
        });
    }

    /**
     * AlipayBill reports a code. 0 and 2 both lead to asking the server for the real order state,
     * with the loading dialog left open. 1 is shown as the user cancelling, with no result screen.
     * Any other code goes to the result screen as a failure.
     */
    private void payByThirdParty(String orderMoney,String orderId) {
        new AlipayBill(new AlipayBill.PayCallback() {
            @Override
            public void onResult(int state) {
                if (state == 0 || state == 2) {
                    queryOrder(orderId);
                } else if (state == 1) {
                    ToastHelper.showToast(getApplicationContext(), "您取消了支付");
                    dismissLoading();
                } else {
                    dismissLoading();
                    showPayResult("支付失败", false);
                }
            }
        }).pay(FaceCostPayAct.this, "订单", "订单", orderMoney, orderId);
    }


    /**
     * The result screen follows the server state: 0 is shown as processing but passed with
     * isSuccess true, 1 as success, 2 as failure. Any other state only dismisses the loading
     * dialog.
     */
    public void queryOrder(String orderId) {
        orderBill.query(getApplicationContext(), orderId, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                OrderInfo orderInfo = (OrderInfo) data;
                handleOrderInfo(orderInfo);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                //查询订单失败
                StringUtils.showToast(getApplicationContext(),message);
                dismissLoading();
            }

            private void handleOrderInfo(OrderInfo orderInfo) {
                dismissLoading();
                int state = orderInfo.getState();
                if (state == 0) {
                    showPayResult("支付处理中", true);
                } else if (state == 1) {
                   showPayResult("支付成功", true);
                } else if (state == 2) {
                   showPayResult("支付失败", false);
                }
            }
        });
    }

    /**
     * Passes the result text, the parsed price (0 if it cannot be parsed) and the flag to
     * OrderPayResultActivity. It then sets RESULT_OK and finishes, so the caller gets RESULT_OK
     * whatever the outcome.
     */
    public void showPayResult(String result, boolean isSuccess) {
        Intent intent = new Intent();
        intent.putExtra("pay_result", result);
        intent.putExtra("payMoney", NumberUtil.toFloat(price, 0f));
        intent.putExtra("isSuccess", isSuccess);
        openActivityWithIntent(OrderPayResultActivity.class, intent);
        setResult(RESULT_OK);
        finish();
    }
    /**
     * Each payment attempt creates a new dialog and replaces the reference that dismissLoading
     * works on.
     */
    private void showLoading() {
        loadingDialog = new LoadingDialog(this, "正在支付");
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Unbinding after super.onDestroy clears the bound fields. This is why the wallet callback
     * checks tvWalletMoney for null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
