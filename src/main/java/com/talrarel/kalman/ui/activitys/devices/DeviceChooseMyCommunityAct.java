/*
 * Community picker that sets a back-icon title and places a new CommunityListFragment into the
 * content container of the shared top-bar frame layout. Listing and selection behaviour all live
 * in that fragment, and this activity's other hooks are empty.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.devices.lists.CommunityListFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

/**
 * 选择小区
 */
public class DeviceChooseMyCommunityAct extends BaseFragmentActivity {
    @Override protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override protected void initViews() {
        setTitleWithIcon("选择小区", R.drawable.img_back, R.id.tv_title);
    }

    @Override protected void initListeners() {

    }

    @Override protected void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, new CommunityListFragment());
        fragmentTransaction.commit();
    }

    @Override protected void initData() {

    }
}
