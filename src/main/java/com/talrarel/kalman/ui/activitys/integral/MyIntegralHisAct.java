/*
 * Hosts the points history list. The base activity supplies a title bar over a frame layout, and
 * initFragment places an IntegralHisFragment into that frame; the fragment then does all loading
 * and display.
 */
package com.talrarel.kalman.ui.activitys.integral;

import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.integral.fragment.IntegralHisFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

/**
 * 积分明细
 */

public class MyIntegralHisAct extends BaseFragmentActivity {
    @Override
    protected void initViews() {
        setTitleWithIcon("积分明细", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initFragment() {
        // The replace targets R.id.content, so it depends on the frame layout returned by
        // getLayoutId containing that container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, new IntegralHisFragment());
        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }
}
