/*
 * Pays one order that the launching Intent names by its id, amount and type, then hands the
 * outcome to a result screen. When the Intent sets the "support" flag, the payment goes through
 * the ABC bank app; otherwise the user picks balance or Alipay (payWay) after the wallet balance
 * loads. submitPayment checks the inputs and splits the flow. Balance payment goes through a
 * password dialog straight to the server. Other paths first create a payment order whose id is
 * kept in payOrderId, then open the external payer. queryPayResult later polls that id. For the
 * bank app, onResume starts a three-second PayQueryTimer whose finish reads the callback extras.
 */
package com.talrarel.kalman.ui.activitys.livepay;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bankabc.pay.AbcPayLauncher;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.OrderBill;
import com.talrarel.kalman.model.bill.WalletBill;
import com.talrarel.kalman.model.bo.OrderInfo;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.bo.WalletInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.pay.alipay.AlipayBill;
import com.talrarel.kalman.pay.wxpay.WxPayBill;
import com.talrarel.kalman.ui.activitys.order.OrderPayResultActivity;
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

public class PropertyOrderPayActivity extends BaseActivity implements View.OnClickListener {
	private RadioButton moneyRadio;
	private RadioButton alipayRadio;
	private RadioButton wxPayRadio;
	private Button payButton;
	private TextView balanceText;
	private TextView moneyDescText;
	private TextView titleText2;
	private TextView totalMoneyText;
	private Button cancelButton;
	private double balance; // 余额(元)
	private double payMoney = 0;
	private int payWay = -1; // 支付方式，-1未选择,0余额支付, 1微信支付, 2支付宝支付, 3农行支付

	private LinearLayout alipayLayout;
	private LinearLayout wxPayLayout;
	private LinearLayout moneyLayout;

	private LinearLayout payWayLayout;
	private LinearLayout abcPayLayout;

	private OrderBill orderBill = new OrderBill();
	WalletBill walletBill = new WalletBill();
	private String orderId;
	private CacheManager cacheManager = null;
	private ProgressDialog loadingDialog;
	private int orderType = 0;
	/**
	 * Set while a payment order is being created and cleared in both create callbacks; onClick
	 * uses it to ignore repeat pay taps, but only outside ABC mode.
	 */
	private boolean submitting = false;
	private boolean hasPayPass;

	private String payOrderId;
	private boolean abcSupported = false;

	/**
	 * Set after the bank app is launched; onResume acts on it only while it is set, and
	 * handleAbcCallback clears it once the callback is handled.
	 */
	boolean waitingAbcCallback = false;

	/**
	 * 3000 ms total with 1000 ms ticks that do nothing, so the timer's only effect is a
	 * three-second delay before handleAbcCallback runs.
	 */
	private PayQueryTimer payQueryTimer = new PayQueryTimer(3 * 1000, 1000);

	@Override
	protected void initViews() {
		moneyRadio = (RadioButton) findViewById(R.id.rb_money);
		alipayRadio = (RadioButton) findViewById(R.id.rb_alipay);
		wxPayRadio = (RadioButton) findViewById(R.id.rb_wxpay);
		payButton = (Button) findViewById(R.id.bt_order_pay);
		cancelButton = (Button) findViewById(R.id.bt_order_cancel);
		balanceText = (TextView) findViewById(R.id.tv_balance);
		moneyDescText = (TextView) findViewById(R.id.tv_money_desc);
		titleText2 = (TextView) findViewById(R.id.tv_title);
		totalMoneyText = (TextView) findViewById(R.id.tv_order_total_money);
		titleText2.setText("订单支付");
		moneyLayout = (LinearLayout) findViewById(R.id.lay_money);
		alipayLayout = (LinearLayout) findViewById(R.id.lay_alipay);
		wxPayLayout = (LinearLayout) findViewById(R.id.lay_wxpay);
		payWayLayout = (LinearLayout) findViewById(R.id.linPayWay);
		abcPayLayout = (LinearLayout) findViewById(R.id.linABC);
	}

	/**
	 * The three radios are wired individually rather than grouped, so each checked event unchecks
	 * the other two by hand. The unchecked events that this triggers match no branch because every
	 * branch also requires isChecked.
	 */
	final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if ((buttonView.getId() == R.id.rb_money) && isChecked) {
				moneyRadio.setChecked(true);
				alipayRadio.setChecked(false);
				wxPayRadio.setChecked(false);
				payWay = 0;
			} else if ((buttonView.getId() == R.id.rb_wxpay) && isChecked) {
				moneyRadio.setChecked(false);
				alipayRadio.setChecked(false);
				wxPayRadio.setChecked(true);
				payWay = 1;
			} else if ((buttonView.getId() == R.id.rb_alipay) && isChecked) {
				moneyRadio.setChecked(false);
				alipayRadio.setChecked(true);
				wxPayRadio.setChecked(false);
				payWay = 2;
			}
		}
	};

	@Override
	protected void initListeners() {
		moneyRadio.setOnCheckedChangeListener(checkedChangeListener);
		wxPayRadio.setOnCheckedChangeListener(checkedChangeListener);
		alipayRadio.setOnCheckedChangeListener(checkedChangeListener);
		payButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		titleText2.setOnClickListener(this);
		moneyLayout.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		wxPayLayout.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.order_pay_lay;
	}

	@Override
	protected void initData() {
		cacheManager = new CacheManager(getApplicationContext());
		orderId = getIntent().getStringExtra("orderId");
		payMoney = getIntent().getDoubleExtra("payMoney", 0);
		orderType = getIntent().getIntExtra("type", 0);

		abcSupported = getIntent().getBooleanExtra("support", false);

		// ABC mode fixes payWay at 3 and hides the normal choices, so the radios and payWay 0–2
		// are not used in that mode.
		if (abcSupported) {
			// 默认为农行支付
			payWay = 3;
			abcPayLayout.setVisibility(View.VISIBLE);
			payWayLayout.setVisibility(View.GONE);
		} else {
			payWay = -1;
			abcPayLayout.setVisibility(View.GONE);
			payWayLayout.setVisibility(View.VISIBLE);
		}

		// Each invalid extra shows a message and finishes before any network call is made, so
		// later code can assume a positive type, a non-empty id and a positive amount.
		if (orderType <= 0) {
			StringUtils.showMessage(getApplicationContext(), "订单类型无效");
			finish();
			return;
		}

		if (StringUtils.isEmpty(orderId)) {
			StringUtils.showMessage(getApplicationContext(), "订单编号无效");
			finish();
			return;
		}

		if (payMoney <= 0) {
			StringUtils.showMessage(getApplicationContext(), "订单金额无效");
			finish();
			return;
		}

		totalMoneyText.setText("￥" + NumberUtil.formatMoney(payMoney));

		// The dialog is stored in the field so either callback can close it through
		// dismissLoading.
		loadingDialog = new ProgressDialog(this, "正在获取订单信息");
		walletBill.queryMyWalletInfo(getApplicationContext(), new ActionCallbackListener() {
			@Override
			public void onSuccess(Object info) {
				walletInfoQuerySuccess((WalletInfo) info);
			}

			@Override
			public void onFailure(int errorEvent, String message) {
				ToastHelper.show(getApplicationContext(), message);
				dismissLoading();
			}
		});
	}

	/**
	 * Writes the fresh balance and the pay-password flag into the cached UserInfo; submitPayment
	 * later reads hasPayPass from that cache rather than from this response. Example: with balance
	 * 50 and payMoney 80, the difference is -30, so the balance radio is hidden and the shortage
	 * text is shown.
	 */
	public void walletInfoQuerySuccess(WalletInfo info) {
		UserInfo userInfo = cacheManager.getUserInfo(getApplicationContext());
		userInfo.setBalance(info.getBalance());
		userInfo.setHasPayPass(info.isHasPayPass());
		cacheManager.saveUserInfo(getApplicationContext(), userInfo);
		balance = info.getBalance();
		balanceText.setText("余额：" + NumberUtil.formatMoney(balance));

		payButton.setVisibility(View.VISIBLE);

		dismissLoading();
		// 如果余额不够只能选择微信/支付宝，隐藏掉余额支付
		if ((balance - payMoney) >= 0) {
			moneyDescText.setVisibility(View.GONE);
			moneyRadio.setVisibility(View.VISIBLE);
		} else {
			moneyDescText.setVisibility(View.VISIBLE);
			moneyRadio.setVisibility(View.GONE);
		}
	}

	/**
	 * Nulling the field makes repeat calls harmless, and it lets onResume and queryPayResult tell
	 * whether they must create a new dialog.
	 */
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title: // 标题
		case R.id.bt_order_cancel:
			// Cancelling also reports RESULT_OK, so the caller cannot tell a cancel from a
			// finished payment by the result code.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.bt_order_pay:
			if (submitting && !abcSupported) {
				return;
			}
			submitPayment();
			break;
		case R.id.lay_alipay:
			moneyRadio.setChecked(false);
			alipayRadio.setChecked(true);
			wxPayRadio.setChecked(false);
			payWay = 2;
			break;
		case R.id.lay_money:
			moneyRadio.setChecked(true);
			alipayRadio.setChecked(false);
			wxPayRadio.setChecked(false);
			payWay = 0;
			break;
		case R.id.lay_wxpay:
			moneyRadio.setChecked(false);
			alipayRadio.setChecked(false);
			wxPayRadio.setChecked(true);
			payWay = 1;
			break;
		}
	}

	/**
	 * Repeats the initData checks and also requires a chosen payment method before any money is
	 * moved.
	 */
	private void submitPayment() {
		if (orderType <= 0) {
			StringUtils.showMessage(getApplicationContext(), "订单类型无效");
			return;
		}

		if (StringUtils.isEmpty(orderId)) {
			StringUtils.showMessage(getApplicationContext(), "订单编号无效");
			return;
		}

		if (payMoney <= 0) {
			StringUtils.showMessage(getApplicationContext(), "订单金额为0无法支付");
			return;
		}

		if (payWay == -1) {
			StringUtils.showMessage(getApplicationContext(), "请选择支付方式");
			return;
		}

		// The amount is formatted once, and that string is the value sent to the server when an
		// order is created. The balance check compares against the parsed form of the same string.
		String strPayMoney = NumberUtil.formatMoney(Math.abs(payMoney));
		double iPayMoney = Double.parseDouble(strPayMoney);

		if (payWay == 0) { // 余额支付
			// The shortage text is visible only when walletInfoQuerySuccess found the balance too
			// small, so this check depends on that method having run.
			if (moneyDescText.getVisibility() == View.VISIBLE) {
				StringUtils.showMessage(getApplicationContext(), "请选择支付方式");
				return;
			}

			// 判断余额是否不足
			if ((balance - iPayMoney) < 0) {
				StringUtils.showMessage(getApplicationContext(), "余额不足，请选择微信或支付宝支付");
				return;
			}
		}
		if (payWay == 1) {// 微信支付
			return;
		}

		if (payWay == 0) { // 余额支付
			hasPayPass = cacheManager.getUserInfo(getApplicationContext())
					.isHasPayPass();
			// Without a cached pay password, the user is sent to set one up and this tap ends
			// there, so the pay button must be pressed again afterwards.
			if (!hasPayPass) {
				openActivity(PayPasswordSetActivity.class);
			} else {
				showPayPasswordDialog();
			}
		} else { // 网关支付、支付宝等
			createOrderAndPay(strPayMoney);
		}
	}

	/**
	 * Only the amount message is configured here; the dialog's listener forwards the entered
	 * password to payWithPassword.
	 */
	private void showPayPasswordDialog() {
		PayPasswordDialog passwordDialog = new PayPasswordDialog(this,
				new PayPasswordDialog.PayPasswordListener() {
					@Override
					public void onPasswordEntered(String password) {
						payWithPassword(password);
					}
				});
		passwordDialog.setMessage("支付￥" + NumberUtil.formatMoney(Math.abs(payMoney)));
	}

	/**
	 * Balance payment charges orderId directly, with no separate payment order, so payOrderId is
	 * not set on this path.
	 */
	public void payWithPassword(String password) {
		loadingDialog = new ProgressDialog(this, "正在支付请稍候...");
		orderBill.communityHouseCostPay(getApplicationContext(), orderId, password,
				new ActionCallbackListener() {
					@Override
					public void onSuccess(Object info) {
						balancePayCallback((OrderInfo) info);
					}

					@Override
					public void onFailure(int errorEvent, String message) {
						StringUtils.showMessage(getApplicationContext(), message);
						dismissLoading();
					}
				});
	}

	public void balancePayCallback(OrderInfo info) {
		dismissLoading();
		finishWithResult("支付成功", true);
	}

	public void createOrderAndPay(final String strMoney) {
		submitting = true;
		// 第一步，创建第三方支付订单
		loadingDialog = new ProgressDialog(this, "正在支付请稍后...");

		// The extra JSON {"key": orderId} ties the new payment order to the order being paid; it
		// is the same for both branches.
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("key", orderId);
		String extra = new Gson().toJson(jsonObj);

		// The ABC branch gets a token for the bank app from the created order, while the other
		// branch picks a client from payWay.
		if (abcSupported) {
			orderBill.createABC(getApplicationContext(), orderType, strMoney, extra,
					new ActionCallbackListener() {

						@Override
						public void onSuccess(Object info) {
							orderCreateCallback((OrderInfo) info);
						}

						public void orderCreateCallback(OrderInfo orderInfo) {
							submitting = false;
							payOrderId = orderInfo.getId(); // 保存支付订单编号，后面需要支付完后查询支付结果
							String abcToken = orderInfo.getAbcToken();

							payByAbcApp(abcToken);
						}

						@Override
						public void onFailure(int errorEvent, String message) {
							submitting = false;
							StringUtils.showMessage(getApplicationContext(), message);
							dismissLoading();
						}
					});
		} else {
			orderBill.create(getApplicationContext(), orderType, strMoney, extra,
					new ActionCallbackListener() {

						@Override
						public void onSuccess(Object info) {
							orderCreateCallback((OrderInfo) info);
						}

						public void orderCreateCallback(OrderInfo orderInfo) {
							submitting = false;
							payOrderId = orderInfo.getId(); // 保存支付订单编号，后面需要支付完后查询支付结果

							if (payWay == 2) {
								payByAlipay(strMoney);
							} else if (payWay == 1) {
								payByWechat(strMoney);
							}
						}

						@Override
						public void onFailure(int errorEvent, String message) {
							submitting = false;
							StringUtils.showMessage(getApplicationContext(), message);
							dismissLoading();
						}
					});
		}
	}

	/**
	 * The callback code decides the outcome. A result of 1 shows a cancel toast and leaves the
	 * user on this screen. Results 0 and 2 are confirmed through queryPayResult, and any other
	 * value goes straight to the failure screen.
	 */
	public void payByAlipay(String strMoney) {
		// 调用支付宝支付
		AlipayBill alipayBill = new AlipayBill(new AlipayBill.PayCallback() {
			@Override
			public void onResult(int resutl) {
				if (resutl == 1) { // 用户取消支付
					ToastHelper.show(getApplicationContext(), "您取消了支付");
					dismissLoading();
				}  else if (resutl != 0 && resutl != 2) {// 支付失败
					dismissLoading();
					finishWithResult("支付失败", false);
				} else { // 支付成功或结果未知
					queryPayResult(); // 查询支付结果
				}
			}
		});
		alipayBill.pay(this, "订单", "订单", strMoney, payOrderId);
	}

	public void payByWechat(String strMoney) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		WxPayBill wxPayBill = new WxPayBill(api);
		wxPayBill.pay("订单", NumberUtil.convertAmount(strMoney), payOrderId);
	}

	/**
	 * The dialog is closed before leaving for the bank app. If the app is unavailable, only a
	 * toast is shown and waitingAbcCallback stays false, so onResume starts no polling.
	 */
	public void payByAbcApp(String abcToken) {
		dismissLoading();

		if(AbcPayLauncher.isAppAvailable(this)) {
			// The package and activity names passed here tell the bank app which screen to return
			// to, which is this activity.
			AbcPayLauncher.launchPay(this, "com.talrarel.kalman", "com.talrarel.kalman.ui.activitys.livepay.PropertyOrderPayActivity", "pay", abcToken);
			waitingAbcCallback = true;
		} else {
			Toast.makeText(getApplicationContext(), "没安装农行掌银，或已安装农行掌银版本不支持", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Every resume while waiting restarts the countdown; cancel before start keeps two countdowns
	 * from running at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 延时查询支付状态
		if (waitingAbcCallback) {
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog(this, "正在查询支付结果");
			}

			payQueryTimer.cancel();
			payQueryTimer.start();
		}
	}

	/**
	 * Reads "CallbackParam", falling back to "from_bankabc_param", from the Intent. It keeps the
	 * first "&" segment with "STT=" removed, so "STT=0000&x=1" becomes "0000" and leads to a
	 * server query. A 9999 value leaves the user on the screen, and any other value goes to the
	 * failure screen.
	 */
	private void handleAbcCallback() {
		if (waitingAbcCallback) {
	    	// 首先检查农行支付回调里面的状态码
			Bundle extras = getIntent().getExtras();
			String STT = extras.getString("CallbackParam", "");
			if (StringUtils.isEmpty(STT)) {
				STT = extras.getString("from_bankabc_param", "");
			}

			if(!StringUtils.isEmpty(STT)) {
				String sttValue = STT.split("&")[0].replace("STT=", "").trim();

	            if (sttValue.equals("0000")) { //掌银返回值，STT:0000 支付成功
	            	queryPayResult();
				} else if(sttValue.equals("9999")) {
					ToastHelper.show(getApplicationContext(), "支付未完成");
					dismissLoading();
				} else {
					finishWithResult("支付失败", false);
				}
			} else {
				// With no callback parameter at all, the server is asked for the result instead.
				queryPayResult();
			}

			// Cleared after handling so later resumes do not run the callback check again.
			waitingAbcCallback = false;
		}
	}

	/**
	 * Polls the server using payOrderId. State 0 goes to the result screen as processing and state
	 * 1 as success, both with the success flag; state 2 goes as failure. Any other state only
	 * closes the dialog and leaves the user here.
	 */
	public void queryPayResult() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this, "正在支付请稍后...");
		}
		orderBill.query(getApplicationContext(), payOrderId,
				new ActionCallbackListener() {

					@Override
					public void onSuccess(Object info) {
						payQueryCallback((OrderInfo) info);
					}

					public void payQueryCallback(OrderInfo orderInfo) {
						dismissLoading();
						int state = orderInfo.getState();
						if (state == 0) {
							finishWithResult("支付处理中", true);
						} else if (state == 1) {
							finishWithResult("支付成功", true);
						} else if (state == 2) {
							finishWithResult("支付失败", false);
						}
					}

					@Override
					public void onFailure(int errorEvent, String message) {
						StringUtils.showMessage(getApplicationContext(), message);
						dismissLoading();
					}
				});
	}

	/**
	 * Passes the message, the amount and the flag to the result screen, then finishes with
	 * RESULT_OK whatever the outcome.
	 */
	public void finishWithResult(String msg, boolean success) {
		Intent intent = new Intent();
		intent.putExtra("pay_result", msg);
		intent.putExtra("payMoney", payMoney);
		intent.putExtra("isSuccess", success);

		openActivityWithIntent(OrderPayResultActivity.class,
				intent);

		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancelling stops a pending onFinish from running handleAbcCallback after the activity is
		// destroyed.
		if (payQueryTimer != null) {
			payQueryTimer.cancel();
			payQueryTimer = null;

		}
	}

	/**
	 * A non-static inner class, so onFinish can call the enclosing activity's handleAbcCallback
	 * directly.
	 */
	class PayQueryTimer extends CountDownTimer {
		public PayQueryTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			handleAbcCallback();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
