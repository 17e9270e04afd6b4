/*
 * Takes an order id, amount and order type from the intent, rejects invalid ones, then fetches the
 * wallet balance and caches it. The user picks balance, WeChat or Alipay through radio buttons or
 * their row layouts, and both routes keep payType in step with them. Balance payment requires a
 * pay password: it opens the password setup screen when the cache says none is set, otherwise it
 * asks for the password and calls OrderBill.pay. Alipay first creates a payment record through
 * OrderBill.create, runs the Alipay SDK against the returned payOrderId, and then asks the server
 * for the final state. Each final outcome goes through finishWithResult, which opens
 * OrderPayResultActivity and returns RESULT_OK to the caller.
 */
package com.talrarel.kalman.ui.activitys.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.OrderBill;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.OrderInfo;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.pay.alipay.AlipayBill;
import com.talrarel.kalman.pay.wxpay.WxPayBill;
import com.talrarel.kalman.ui.activitys.wallet.PayPasswordSetActivity;
import com.talrarel.kalman.ui.common.dialog.PayPasswordDialog;
import com.talrarel.kalman.ui.common.dialog.ProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener {
    private RadioButton moneyRadio, alipayRadio, wxpayRadio;

    private TextView balanceView, moneyDescView;

    private TextView totalMoneyView;

    private Button payButton;
    private Button cancelButton;
    private TextView titleView3;

    private LinearLayout moneyLayout, alipayLayout, wxpayLayout;

    /**
     * Read from the intent; initData closes the screen when it is zero or less.
     */
    private double payMoney = 0;
    /**
     * Zero until queryPurse succeeds, so balance payment cannot pass the check in startPay before
     * then.
     */
    private double balance;
    /**
     * -1 means nothing is chosen yet, which startPay rejects.
     */
    private int payType = -1;//0余额支付，1微信支付，2支付宝支付
    private OrderBill orderBill = new OrderBill();
    private UserBill userBill = new UserBill();
    /**
     * Id of the payment record returned by create, separate from orderId; the Alipay and WeChat
     * calls and queryPayResult use it.
     */
    private String payOrderId; //支付单号
    private String orderId;//订单号
    private CacheManager cacheManager = null;
    /**
     * Holds at most one dialog; each new ProgressDialog replaces the reference, and dismissLoading
     * dismisses and clears it, so a second dismissLoading call does nothing.
     */
    private ProgressDialog loadingDialog;
    /**
     * Taken from the "type" extra and passed unchanged to both pay and create.
     */
    private int orderType = 0;
    /**
     * Refreshed from the cached user each time balance payment starts.
     */
    private boolean hasPayPass;
    /**
     * Set only while a create request is in flight, and cleared in both of its callbacks; the pay
     * button ignores taps while it is set.
     */
    private boolean paying = false;

    /**
     * 支付结果接收
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.order_pay_lay;
    }

    @Override
    protected void initViews() {
        moneyRadio = (RadioButton) findViewById(R.id.rb_money);
        alipayRadio = (RadioButton) findViewById(R.id.rb_alipay);
        wxpayRadio = (RadioButton) findViewById(R.id.rb_wxpay);

        payButton = (Button) findViewById(R.id.bt_order_pay);
        cancelButton = (Button) findViewById(R.id.bt_order_cancel);

        balanceView = (TextView) findViewById(R.id.tv_balance);
        moneyDescView = (TextView) findViewById(R.id.tv_money_desc);
        titleView3 = (TextView) findViewById(R.id.tv_title);

        totalMoneyView = (TextView) findViewById(R.id.tv_order_total_money);

        titleView3.setText("订单支付");

        moneyLayout = (LinearLayout) findViewById(R.id.lay_money);
        alipayLayout = (LinearLayout) findViewById(R.id.lay_alipay);
        wxpayLayout = (LinearLayout) findViewById(R.id.lay_wxpay);
    }

    @Override
    protected void initListeners() {
        moneyRadio.setOnCheckedChangeListener(checkedListener);
        wxpayRadio.setOnCheckedChangeListener(checkedListener);
        alipayRadio.setOnCheckedChangeListener(checkedListener);

        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        titleView3.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wxpayLayout.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Must be created before queryPurse, because the success callback reads and writes the
        // cache through it.
        cacheManager = new CacheManager(getApplicationContext());

        orderId = getIntent().getStringExtra("orderId");
        payMoney = getIntent().getDoubleExtra("payMoney", 0);
        orderType = getIntent().getIntExtra("type", 0);

        // Each invalid extra shows its own toast and closes the screen before any network call.
        if (orderType <= 0) {
            StringUtils.showToast(getApplicationContext(), "订单类型无效");
            finish();
            return;
        }
        if (StringUtils.isEmpty(orderId)) {
            StringUtils.showToast(getApplicationContext(), "订单编号无效");
            finish();
            return;
        }
        if (payMoney <= 0) {
            StringUtils.showToast(getApplicationContext(), "订单金额无效");
            finish();
            return;
        }
        // The big tag enlarges the amount, and Html.fromHtml turns the markup into styled text.
        String totalMoney = "￥<big>" + NumberUtil.format(payMoney) + "</big>";
        totalMoneyView.setText(Html.fromHtml(totalMoney));

        loadingDialog = new ProgressDialog(OrderPayActivity.this, "正在获取订单信息");
        userBill.queryPurse(getApplicationContext(), new ActionCallbackListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // Copies the fresh balance and password flag into the cached user, because
                // startPay later reads hasPayPass from the cache rather than from this reply.
                UserInfo localuser = cacheManager.getUserInfo(getApplicationContext());
                localuser.setBalance(data.getBalance());
                localuser.setHasPayPass(data.isHasPayPass());
                cacheManager.saveUserInfo(getApplicationContext(), localuser);

                balance = data.getBalance();
                balanceView.setText("余额：" + NumberUtil.format(balance));
                // The pay button appears only once the balance is known; on failure it keeps its
                // layout visibility.
                payButton.setVisibility(View.VISIBLE);
                dismissLoading();
                // Example: a balance of 50 and an amount of 80 give -30, so the balance radio is
                // hidden and moneyDescView is shown; startPay treats that visible view as the sign
                // that balance payment is not allowed.
                if ((balance - payMoney) >= 0) {
                    moneyDescView.setVisibility(View.GONE);

                    moneyRadio.setVisibility(View.VISIBLE);
                } else {
                    moneyDescView.setVisibility(View.VISIBLE);
                    moneyRadio.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int errorCode, String message) {
                ToastHelper.show(getApplicationContext(), message);
                dismissLoading();
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Keeps the three radios exclusive by hand. Only a button becoming checked matches a branch,
     * so the false events fired by unchecking the others change nothing.
     */
    final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.rb_money && isChecked) {
                moneyRadio.setChecked(true);
                alipayRadio.setChecked(false);
                wxpayRadio.setChecked(false);
                payType = 0;
            } else if (buttonView.getId() == R.id.rb_wxpay && isChecked) {
                moneyRadio.setChecked(false);
                alipayRadio.setChecked(false);
                wxpayRadio.setChecked(true);
                payType = 1;
            } else if (buttonView.getId() == R.id.rb_alipay && isChecked) {
                moneyRadio.setChecked(false);
                alipayRadio.setChecked(true);
                wxpayRadio.setChecked(false);
                payType = 2;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping a row selects the same method as its radio. The balance row can still be
            // picked while its radio is hidden, and startPay rejects that case.
            case R.id.lay_money:   //余额支付
                moneyRadio.setChecked(true);
                alipayRadio.setChecked(false);
                wxpayRadio.setChecked(false);
                payType = 0;
                break;
            case R.id.lay_wxpay:
                moneyRadio.setChecked(false);
                alipayRadio.setChecked(false);
                wxpayRadio.setChecked(true);
                payType = 1;
                break;
            case R.id.lay_alipay:
                moneyRadio.setChecked(false);
                alipayRadio.setChecked(true);
                wxpayRadio.setChecked(false);
                payType = 2;
                break;
            case R.id.tv_title:
                finish();
                break;
            case R.id.bt_order_cancel:
                finish();
                break;
            case R.id.bt_order_pay:
                // Stops a second create request while one is pending; the balance route never sets
                // this flag.
                if (!paying) {
                    startPay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the extras again, then the method and the balance, before sending the user down one
     * payment route.
     */
    private void startPay() {
        if (orderType <= 0) {
            StringUtils.showToast(getApplicationContext(), "订单类型无效");
            return;
        }
        if (StringUtils.isEmpty(orderId)) {
            StringUtils.showToast(getApplicationContext(), "订单编号无效");
            return;
        }
        if (payMoney <= 0) {
            StringUtils.showToast(getApplicationContext(), "订单金额为0无法支付");
            return;
        }
        if (payType == -1) {
            StringUtils.showToast(getApplicationContext(), "请选择支付方式");
            return;
        }
        // The amount is formatted and parsed back, so the balance check uses the same figure that
        // createPayOrder sends.
        String money = NumberUtil.format(Math.abs(payMoney));
        double amoney = Double.parseDouble(money);
        // While the insufficient-balance text is shown, choosing balance is treated as having no
        // method selected.
        if (payType == 0 && moneyDescView.getVisibility() == View.VISIBLE) {
            StringUtils.showToast(getApplicationContext(), "请选择支付方式");
            return;
        }
        if (payType == 0) {
            if (balance - amoney < 0) {
                StringUtils.showToast(getApplicationContext(), "余额不足，请选择微信或支付宝支付");
                return;
            }
        }
        if (payType == 1) {
            return;
        }
        // With no pay password set, the user is sent to set one and must press pay again
        // afterwards; this screen stays open.
        if (payType == 0) {
            hasPayPass = cacheManager.getUserInfo(getApplicationContext()).isHasPayPass();
            if (!hasPayPass) {
                openActivity(PayPasswordSetActivity.class);
            } else {
                showPasswordDialog();
            }
        } else {
            // Only Alipay (payType 2) reaches this branch.
            createPayOrder(money);
        }
    }

    private void showPasswordDialog() {
        PayPasswordDialog passwordDialog = new PayPasswordDialog(this,
                new PayPasswordDialog.PayPasswordListener() {
                    @Override
                    public void onPasswordEntered(String payPass) {
                        payWithPassword(payPass);
                    }
                });
        // The prompt shows the amount formatted the same way as the total on the screen.
        passwordDialog.setMessage("支付￥" + NumberUtil.format(Math.abs(payMoney)));
    }

    /**
     * Pays from the balance with the entered password. On failure the message is shown and the
     * screen stays open, so the user can try again.
     */
    public void payWithPassword(String payPass) {
        loadingDialog = new ProgressDialog(OrderPayActivity.this, "正在支付请稍候...");
        orderBill.pay(getApplicationContext(), orderType, orderId, payPass, new ActionCallbackListener<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo data) {
                dismissLoading();
                finishWithResult("支付成功", true);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                StringUtils.showToast(getApplicationContext(), message);
                dismissLoading();
            }
        });
    }

    /**
     * Sends orderId wrapped as the JSON string {"key": orderId} together with the formatted
     * amount. On success it stores the new payOrderId and hands off by payType, leaving the
     * loading dialog up until the payment result arrives.
     */
    public void createPayOrder(String money) {
        paying = true;
        loadingDialog = new ProgressDialog(OrderPayActivity.this, "正在支付请稍后...");
        JsonObject key = new JsonObject();
        key.addProperty("key", orderId);
        String keyobj = new Gson().toJson(key);
        orderBill.create(getApplicationContext(), orderType, money, keyobj, new ActionCallbackListener<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo data) {
                paying = false;
                payOrderId = data.getMap().getId();
                if (payType == 2) { //支付宝
                    payByAlipay(money);
                } else if (payType == 1) {//微信
                    payByWechat(money);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                paying = false;
                StringUtils.showToast(getApplicationContext(), message);
                dismissLoading();
            }
        });
    }

    // 调用支付宝支付
    public void payByAlipay(String money) {
        // Status 0 or 2 leads to a server query instead of trusting the SDK's answer, 1 keeps the
        // user on this screen to choose again, and any other status ends as a failure.
        AlipayBill alipayBill = new AlipayBill(new AlipayBill.PayCallback() {
            @Override
            public void onResult(int resultStatus) {
                if (resultStatus == 0
                        || resultStatus == 2) {
                    queryPayResult();
                } else if (resultStatus == 1) {
                    ToastHelper.show(getApplicationContext(), "您取消了支付");
                    dismissLoading();
                } else {
                    dismissLoading();
                    finishWithResult("支付失败", false);
                }
            }
        });
        // The payment record id from create is passed as the trade id, not orderId.
        alipayBill.pay(this, "订单", "订单", money, payOrderId);
    }

    // 调用微信支付
    public void payByWechat(String money) {
        // Sends the payment record id and the amount after conversion by NumberUtil.toPayAmount to
        // the WeChat SDK.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
        WxPayBill wxPayBill = new WxPayBill(wxapi);
        wxPayBill.pay("订单", NumberUtil.toPayAmount(money), payOrderId);
    }

    /**
     * Replaces any open dialog with its own, then maps the server state to an outcome. 0
     * (processing) and 1 both count as success and 2 as failure; any other state only dismisses
     * the dialog and leaves the screen open.
     */
    public void queryPayResult() {
        dismissLoading();
        loadingDialog = new ProgressDialog(OrderPayActivity.this, "正在支付请稍后...");
        orderBill.query(getApplicationContext(), payOrderId, new ActionCallbackListener<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo data) {
                dismissLoading();
                int state = data.getMap().getState();
                if (state == 0) {
                    finishWithResult("支付处理中", true);
                } else if (state == 1) {
                    finishWithResult("支付成功", true);
                } else if (state == 2) {
                    finishWithResult("支付失败", false);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                StringUtils.showToast(getApplicationContext(), message);
                dismissLoading();
            }
        });
    }

    /**
     * Passes the result text, amount and success flag to the result screen. RESULT_OK is returned
     * whatever isSuccess is, so the calling order screen closes too.
     */
    public void finishWithResult(String result, boolean isSuccess) {
        Intent intent = new Intent();
        intent.putExtra("pay_result", result);
        intent.putExtra("payMoney", payMoney);
        intent.putExtra("isSuccess", isSuccess);

        openActivityWithIntent(OrderPayResultActivity.class, intent);

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onStart() {
        // Paired with the unregister call in onDestroy.
        super.onStart();
        IntentFilter payIntentFilter = new IntentFilter();
        payIntentFilter.addAction("com.talrarel.kalman.payweixin");
        registerReceiver(payResultReceiver, payIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(payResultReceiver);
        } catch (IllegalArgumentException e) {
            // not registered when the screen finished before onStart
        }
    }

}
