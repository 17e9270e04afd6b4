/*
 * Shows the coupon-record screen: a title bar with a back icon over a content frame, into which
 * initFragment places one CouponFragment. The listener and data hooks stay empty; the fragment
 * does all loading and click handling.
 */
package com.talrarel.kalman.ui.activitys.coupons;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.coupons.fragment.CouponFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class MyCouponsAct extends BaseFragmentActivity{
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        setTitleWithIcon("领券记录",R.drawable.img_back,R.id.tv_title);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initFragment() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        CouponFragment fragment = new CouponFragment();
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
