/*
 * Shows a back-titled screen for choosing a pass area and hands all of its content to a
 * ChooseAreaFragment placed in R.id.content.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.community.fragment.ChooseAreaFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class ChoosePassAreaActivity extends BaseFragmentActivity {



    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("选择通行区域", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initFragment() {
        FragmentManager m = getSupportFragmentManager();
        FragmentTransaction tr = m.beginTransaction();
        final ChooseAreaFragment fragment = new ChooseAreaFragment();
        // The tag lets other code find this fragment with findFragmentByTag("ChooseAreaFragment").
        tr.replace(R.id.content, fragment, "ChooseAreaFragment");
        tr.commit();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

}
