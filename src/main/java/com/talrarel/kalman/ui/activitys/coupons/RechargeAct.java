/*
 * Shows the deduction-credit recharge screen: a title bar with a back icon over a content frame,
 * into which initFragment places one RechargeFragment holding the code entry and recharge history.
 * The listener and data hooks stay empty; the fragment does the work.
 */
package com.talrarel.kalman.ui.activitys.coupons;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.coupons.fragment.RechargeFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class RechargeAct extends BaseFragmentActivity {
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        setTitleWithIcon("抵扣金充值",R.drawable.img_back,R.id.tv_title);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initFragment() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        RechargeFragment fragment = new RechargeFragment();
        // replace drops any fragment already in R.id.content, so a repeated call still leaves
        // exactly one.
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }
}
