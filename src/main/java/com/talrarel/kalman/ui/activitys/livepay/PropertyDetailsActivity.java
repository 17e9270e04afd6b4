/*
 * Shows the payment-details screen: the base class's layout supplies a back-icon title bar and a
 * content frame that this activity fills with a community cost list fragment.
 */
package com.talrarel.kalman.ui.activitys.livepay;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.livepay.fragment.CommunityCostListFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class PropertyDetailsActivity extends BaseFragmentActivity {
	@Override
	protected void initViews() {
		setTitleWithIcon("缴费明细", R.drawable.img_back, R.id.tv_title);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initFragment() {
		 // The replace targets R.id.content from base_frame_with_top_lay, so the same layout id
		 // must stay in getLayoutId for the fragment to have a container.
		 FragmentManager fm = getSupportFragmentManager();
	        FragmentTransaction transaction = fm.beginTransaction();
	        CommunityCostListFragment realtimeFragment = new CommunityCostListFragment();
	        transaction.replace(R.id.content, realtimeFragment);
	        transaction.commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.base_frame_with_top_lay;
	}

}
