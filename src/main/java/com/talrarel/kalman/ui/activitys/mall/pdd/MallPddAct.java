/*
 * Activity whose only job is to host a PddTabFragment. initFragment puts a new instance into the
 * R.id.content container of base_frame_lay, and initWindow sets status bar options through
 * StatusBarUtil. Views, listeners and data need no setup here.
 */
package com.talrarel.kalman.ui.activitys.mall.pdd;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.mall.pdd.fragment.PddTabFragment;
import com.misavan.sdk.util.StatusBarUtil;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class MallPddAct extends BaseFragmentActivity {

    @Override
    protected void initWindow() {
        StatusBarUtil.setTranslucent(this, false);
        StatusBarUtil.setLightStatusBar(this, false);
    }

    @Override
    protected void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out any fragment already in the container instead of stacking another one
        // on top.
        ft.replace(R.id.content, new PddTabFragment());
        ft.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_lay;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
    }
}
