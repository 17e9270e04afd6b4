/*
 * Screen for the access-box log: it titles the top bar with a back icon and, in initFragment,
 * places a BoxRecordFragment into R.id.content of the shared frame layout. The fragment gets an
 * empty Bundle so its getArguments() call does not return null. Listener setup, data setup and
 * clicks do nothing here.
 */
package com.talrarel.kalman.ui.activitys.boxRecord;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talrarel.kalman.R;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class BoxRecordActivity extends BaseFragmentActivity implements View.OnClickListener {

    BoxRecordFragment recordFragment;



    @Override
    protected void initViews() {
        setTitleWithIcon("门禁盒子日志", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initFragment() {
        recordFragment = new BoxRecordFragment();
        Bundle bundle = new Bundle();
        recordFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content,recordFragment);
        transaction.commit();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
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

    @Override
    public void onClick(View v) {

    }
}
