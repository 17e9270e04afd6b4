/*
 * Hosts the user's chest list: initViews sets the title bar and initFragment puts a new
 * MyChestFragment into the R.id.content container of the shared frame layout; the other hooks are
 * empty.
 */
package com.talrarel.kalman.ui.activitys.wa;

import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.wa.fragment.MyChestFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

/**
 * 抽奖宝箱页面
 */
public class MyChestFragmentActivity extends BaseFragmentActivity {

    private FragmentTransaction transaction;

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initViews() {
        initTitleBar("我的宝物", R.drawable.img_back, R.id.tv_title);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        MyChestFragment fragment=new MyChestFragment();
        // replace removes any fragment already in the container, leaving only this MyChestFragment
        // there.
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }
}
