/*
 * Places CartFragment in the content container of the base frame layout; the other init hooks are
 * empty. When an activity started with request code 100 returns RESULT_OK, this screen closes.
 */
package com.talrarel.kalman.ui.activitys.shopping;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.shopping.fragment.CartFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class CartListActivity extends BaseFragmentActivity {

	private FragmentTransaction transaction;
    private FragmentManager fragmentManager;

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initFragment() {
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content, new CartFragment());
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 matches the one CartFragment uses to open order confirmation. A completed order
		// therefore also closes the cart, while any other code or result leaves it open.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			this.finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.base_frame_lay;
	}
}
