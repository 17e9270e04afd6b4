/*
 * Hosts the payment record list: initViews sets the title, and initFragment puts a
 * FaceCostHistoryFragment into the content container.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.community.fragment.FaceCostHistoryFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class FaceCostHistoryAct extends BaseFragmentActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("缴费记录", R.drawable.img_back, R.id.tv_title);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        FaceCostHistoryFragment faceCostHistoryFragment = new FaceCostHistoryFragment();
        // The tag lets the fragment be found later with
        // findFragmentByTag("FaceCostHistoryFragment").
        fragmentTransaction.replace(R.id.content, faceCostHistoryFragment,"FaceCostHistoryFragment");
        fragmentTransaction.commit();
    }
}
