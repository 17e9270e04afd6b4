/*
 * Hosts a single BuildingFragment under a title bar with a back icon, leaving all content to that
 * fragment. The fragment is placed into R.id.content when the base class calls initFragment; this
 * activity has no listeners or data of its own.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.community.fragment.BuildingFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class BuildingControlActivity extends BaseFragmentActivity {


	@Override
	protected int getLayoutId() {
		return R.layout.base_frame_with_top_lay;
	}

	@Override
	protected void initViews() {
		setTitleWithIcon("楼栋门禁", R.drawable.img_back, R.id.tv_title);
	}

	@Override
	protected void initFragment() {
		FragmentManager m = getSupportFragmentManager();
		FragmentTransaction tr = m.beginTransaction();
		final BuildingFragment fragment = new BuildingFragment();
		// replace removes any fragment already in the container before adding this one.
		tr.replace(R.id.content, fragment);

		tr.commit();
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {
	}
}
