/*
 * A screen titled 钱包明细 that places a WalletDetailFragment into the content container of the shared
 * top-bar frame layout. The fragment supplies the whole list, and the activity only sets the
 * title.
 */
package com.talrarel.kalman.ui.activitys.wallet;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.wallet.list.WalletDetailFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

/**
 * 功能：我的钱包明细
 */
public class MyWalletDetailsActivity extends BaseFragmentActivity {
	@Override
	protected void initViews() {
		setTitleWithIcon("钱包明细", R.drawable.img_back, R.id.tv_title);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace leaves a single details fragment in R.id.content.
		ft.replace(R.id.content, new WalletDetailFragment());
		ft.commit();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.base_frame_with_top_lay;
	}
}
