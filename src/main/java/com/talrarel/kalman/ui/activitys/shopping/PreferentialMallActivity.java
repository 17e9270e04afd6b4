/*
 * Shows PreferentialMallFragment below a top bar, with the title text and back icon on tv_title;
 * it holds no state of its own.
 */
package com.talrarel.kalman.ui.activitys.shopping;

import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.shopping.fragment.PreferentialMallFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class PreferentialMallActivity extends BaseFragmentActivity {

	@Override
	protected void initViews() {
		setTitleWithIcon("商品列表", R.drawable.img_back, R.id.tv_title);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// Using replace rather than add keeps a single list fragment in R.id.content.
		fragmentTransaction.replace(R.id.content,new PreferentialMallFragment());
		fragmentTransaction.commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.base_frame_with_top_lay;
	}

}
