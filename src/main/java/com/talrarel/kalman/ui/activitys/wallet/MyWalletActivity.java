/*
 * The wallet home screen. Each onResume asks walletBill for the balance and userBill for daily and
 * total income, and shows them formatted with NumberUtil. The wallet result is also cached in
 * walletInfo, which the cash button passes to WalletCashActivity. The other entries open the
 * wallet details and pay-password screens. An overridden setTitleWithIcon gives the header the
 * main style colour with white title text.
 */
package com.talrarel.kalman.ui.activitys.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bill.WalletBill;
import com.talrarel.kalman.model.bo.WalletInfo;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
	private Button cashButton;
	private TextView balanceView, walletDetailView, dayProfitView,
			totalProfitView, payPasswordView;
	private RelativeLayout topLayout;
	private View titleLine;
	private WalletBill walletBill;
	/**
	 * null until the first wallet query succeeds. Until then the cash button does nothing.
	 */
	private WalletInfo walletInfo;
	private UserBill userBill = new UserBill();

	@Override
	protected void initViews() {
		topLayout = (RelativeLayout) findViewById(R.id.relay_top);
		titleLine = findViewById(R.id.title_line);
		// Must run after topLayout and titleLine are assigned, because the override below uses
		// both.
		setTitleWithIcon(getString(R.string.MyWallet), R.drawable.img_back_white,
				R.id.tv_title);
		cashButton = (Button) findViewById(R.id.btn_cash);
		balanceView = (TextView) findViewById(R.id.tv_balance);
		walletDetailView = (TextView) findViewById(R.id.tvWalletDetail);
		dayProfitView = (TextView) findViewById(R.id.tv_day_profit);
		totalProfitView = (TextView) findViewById(R.id.tv_total_profit);
		payPasswordView = (TextView) findViewById(R.id.tvPayPassword);
	}

	@Override
	protected void initListeners() {
		cashButton.setOnClickListener(this);
		walletDetailView.setOnClickListener(this);
		payPasswordView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		walletBill = new WalletBill();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both queries run in onResume, so the figures refresh whenever the user returns, for
		// example from the cash screen.
		walletBill.queryMyWalletInfo(getApplicationContext(),
				new ActionCallbackListener() {
					@Override
					public void onSuccess(Object data) {
						// This local shadows the field. The field is updated only through
						// MyWalletActivity.this, and only when the result is non-null.
						WalletInfo walletInfo = (WalletInfo) data;
						if (walletInfo != null) {
							balanceView.setText(NumberUtil
									.format(walletInfo.getBalance()));
							MyWalletActivity.this.walletInfo = walletInfo;
						}
					}

					@Override
					public void onFailure(int errorId, String msg) {
						StringUtils.showToast(getApplicationContext(), msg);
					}
				});
		userBill.queryUserTotal(getApplicationContext(),
				new ActionCallbackListener() {
					@Override
					public void onSuccess(Object data) {
						WalletInfo walletInfo = (WalletInfo) data;
						// Both amounts are shown with a yuan sign in front of NumberUtil's
						// formatted value.
						String dayProfit = "￥" + NumberUtil.format((walletInfo.getDayIncome()));
						dayProfitView.setText(dayProfit);
						String totalProfit = "￥" + NumberUtil.format((walletInfo.getAllIncome()));
						totalProfitView.setText(totalProfit);
					}

					@Override
					public void onFailure(int errorId, String msg) {
						
					}
				});
	}

	@Override
	protected void setTitleWithIcon(String title, int iconId, int titleId) {
		super.setTitleWithIcon(title, iconId, titleId);
		topLayout.setBackgroundResource(R.color.app_main_style);
		titleLine.setVisibility(View.GONE);
		titleView.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cash: // 提现
			if (walletInfo != null) {
				Intent intent = new Intent();
				// The wallet data travels as the extra "walletInfo", so WalletCashActivity must
				// read that same key.
				intent.putExtra("walletInfo", walletInfo);
				openActivityWithIntent(WalletCashActivity.class, intent);
			}
			break;
		case R.id.tvWalletDetail: // 钱包明细
			openActivity(MyWalletDetailsActivity.class);
			break;
		case R.id.tvPayPassword:
			openActivity(FindPayPasswordActivity.class);
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.my_wallet_lay;
	}

}
