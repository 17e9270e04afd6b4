/*
 * Mall screen that shows a CategoryFragment inside the base frame layout, under a title with a
 * back icon; its listener and data hooks do nothing.
 */
package com.talrarel.kalman.ui.activitys.mall;

import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.mall.collection.CategoryFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class MallActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace swaps out any fragment already in the content container, so only one category
        // fragment is shown at a time.
        transaction.replace(R.id.content, new CategoryFragment());
        transaction.commit();
    }

}
