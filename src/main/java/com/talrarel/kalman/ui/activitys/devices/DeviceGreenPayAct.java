/*
 * Pays a device group's upgrade price by wallet or by Alipay. initData shows the price of the
 * group in the "data" extra and loads the wallet balance. Tapping a payment row sets payType and
 * swaps the check icons, and the pay button branches on payType. Wallet payment asks for the pay
 * password, or opens password setup when none exists, then sends the wallet upgrade request.
 * Alipay payment creates an order, pays it through AlipayBill and queries the order state; each
 * settled outcome goes through showPayResult, which opens the result screen and finishes this one.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bill.OrderBill;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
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
 * 设备升级费用支付
 */

public class DeviceGreenPayAct extends BaseActivity {

    @Bind(R.id.linWalletPay)
    LinearLayout linWalletPay;
    @Bind(R.id.linAliPay)
    LinearLayout linAliPay;
    @Bind(R.id.tvMoney)
    TextView tvMoney;
    @Bind(R.id.tvWalletMoney)
    TextView tvWalletMoney;
    @Bind(R.id.btnDismiss)
    Button btnDismiss;
    @Bind(R.id.btnPay)
    Button btnPay;
    HardAuthKey.HardInfoFamilyQueryVo groupInfo;
    WalletInfo walletInfo;
    UserBill userBill = new UserBill();
    @Bind(R.id.imgCheckWallet)
    ImageView imgCheckWallet;
    @Bind(R.id.imgCheckAli)
    ImageView imgCheckAli;
    AgentWaitActBills agentBills = new AgentWaitActBills();
    /**
     * Stays at -1 until a row is tapped. 0 means wallet and 2 means Alipay; any other value makes
     * the pay button ask the user to choose.
     */
    int payType = -1;
    OrderBill orderBill = new OrderBill();
    CacheManager cacheManager;
    /**
     * showProgress replaces this on each call, so dismissProgress can only close the latest
     * dialog.
     */
    LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_device_pay;
    }


    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("订单支付", R.drawable.img_back, R.id.tv_title);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        cacheManager = new CacheManager(getApplicationContext());
        if (getIntent().getExtras() != null) {
            groupInfo = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");
        }
        if (groupInfo != null) {
            // Html.fromHtml renders the font tag, so only the amount is red. For example, a price
            // of 30 shows the label followed by a red "30元".
            String money = "订单金额：" + "<font color=#EB0808 >" + groupInfo.getUpgradePrice() + "元</font>";
            tvMoney.setText(Html.fromHtml(money));
        }
        userBill.queryUserTotal(getApplicationContext(), new ActionCallbackListener<WalletInfo>() {
            @Override
            public void onSuccess(WalletInfo data) {
                walletInfo = data;
                // The null check covers a response that arrives after unbind has cleared the
                // views.
                if (tvWalletMoney != null) {
                    tvWalletMoney.setText("余额：" + walletInfo.getBalance() + "元");
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // On failure, walletInfo is cleared and the no-data text replaces the balance.
                walletInfo = null;
                if (tvWalletMoney != null) {
                    tvWalletMoney.setText("暂无数据");
                }
            }
        });
    }

    @OnClick({R.id.linWalletPay, R.id.linAliPay, R.id.btnDismiss, R.id.btnPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linWalletPay:
                //钱包支付
                payType = 0;
                imgCheckWallet.setImageResource(R.drawable.img_pay_check);
                imgCheckAli.setImageResource(R.drawable.img_pay_uncheck);
                break;
            case R.id.linAliPay:
                //阿里支付
                payType = 2;
                imgCheckWallet.setImageResource(R.drawable.img_pay_uncheck);
                imgCheckAli.setImageResource(R.drawable.img_pay_check);
                break;
            case R.id.btnDismiss:
                //取消
                finish();
                break;
            case R.id.btnPay:
                //确认支付
                if (payType == 0) {
                    // Wallet payment needs a pay password flagged in the cached user info. Without
                    // one, the user is sent to set it up, and nothing here resumes the payment
                    // afterwards.
                    if (cacheManager.getUserInfo(getApplicationContext()).isHasPayPass()) {
                        showPasswordDialog();
                    } else {
                        openActivity(PayPasswordSetActivity.class);
                    }
                } else if (payType == 2) {
                    //阿里支付
                    createOrder(5, String.valueOf(groupInfo.getUpgradePrice()), groupInfo.getId());
                } else {
                    StringUtils.showToast(getApplicationContext(), "请选择支付方式");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示钱包密码输入框
     */
    private void showPasswordDialog() {
        // The entered password goes straight to payByWallet. The dialog message passes the price
        // through NumberUtil.parse and Math.abs, so a negative price displays without its sign.
        PayPasswordDialog.PayPasswordListener payPasswordListener = new PayPasswordDialog.PayPasswordListener() {
            @Override
            public void onPasswordEntered(String password) {
                payByWallet(password);
            }
        };
        PayPasswordDialog payPasswordDialog = new PayPasswordDialog(this, payPasswordListener);
        payPasswordDialog.setMessage("支付￥" + NumberUtil.format(Math.abs(NumberUtil.parse(String.valueOf(groupInfo.getUpgradePrice()), 0f))));
    }

    private void payByWallet(String password) {
        showProgress();
        // Wallet payment creates no order. The group id and password go directly to the upgrade
        // request, and success leads straight to the result screen.
        agentBills.deviceUpdateByWallet(getApplicationContext(), groupInfo.getId(), password, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {

                dismissProgress();
                showPayResult("支付成功", true);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                dismissProgress();
                StringUtils.showToast(getApplicationContext(), message);
            }
        });

    }

    private void createOrder(int orderType, final String amount, final String key) {

        showProgress();
        JsonObject param = new JsonObject();
        // The key is wrapped as a JSON object string and sent as the order's value. For example,
        // key "g1" becomes {"key":"g1"}.
        param.addProperty("key", key);
        String value = new Gson().toJson(param);
        orderBill.create(getApplicationContext(), orderType, amount, value, new ActionCallbackListener<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                String orderId = orderInfo.getId();
                // The progress dialog stays open here. The Alipay result or the later order query
                // closes it.
                if (payType == 2) {
                    startPayment(amount, orderId);
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(), message);
                dismissProgress();
            }
        });
    }

    private void startPayment(final String amount, final String orderId) {
        AlipayBill alipay = new AlipayBill(new AlipayBill.PayCallback() {
            @Override
            public void onResult(int result) {
                // Results 0 and 2 both lead to an order-state query, so the result shown comes
                // from the server's order state. Result 1 is a user cancel that keeps the user on
                // this screen. Any other result counts as a failure.
                if (result == 0 || result == 2) {
                    queryOrderState(orderId);
                } else if (result == 1) {
                    ToastHelper.show(getApplicationContext(), "您取消了支付");
                    dismissProgress();
                } else {
                    dismissProgress();
                    showPayResult("支付失败", false);
                }
            }
        });
        // Subject and body are both the fixed order label, while the amount and order id come from
        // createOrder.
        alipay.pay(this, "订单", "订单", amount, orderId);
    }

    public void queryOrderState(final String orderId) {
        orderBill.query(getApplicationContext(), orderId, new ActionCallbackListener<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                dismissProgress();
                int orderState = orderInfo.getState();
                // State 0 still opens the result screen, with isSuccess true. A state outside 0 to
                // 2 opens nothing and leaves this screen open with the dialog dismissed.
                if (orderState == 0) {
                    showPayResult("支付处理中", true);
                } else if (orderState == 1) {
                    showPayResult("支付成功", true);
                } else if (orderState == 2) {
                    //订单失败
                    showPayResult("支付失败", false);
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(), message);
                dismissProgress();
            }
        });
    }

    private void showProgress() {
        progressDialog = new LoadingDialog(this, "正在支付");
    }

    protected void dismissProgress() {
        // Does nothing when no dialog was created or it is already closed, so every failure path
        // can call it without checking first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Because this screen finishes after opening the result screen, pressing back from the result
     * does not return to this payment form.
     */
    public void showPayResult(String payResult, boolean state) {
        Intent intent = new Intent();
        intent.putExtra("pay_result", payResult);
        intent.putExtra("payMoney", groupInfo.getUpgradePrice());
        intent.putExtra("isSuccess", state);
        openActivityWithIntent(OrderPayResultActivity.class, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields, which the balance callback checks before writing.
        ButterKnife.unbind(this);
    }
}
