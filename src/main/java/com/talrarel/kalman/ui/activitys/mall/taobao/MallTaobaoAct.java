/*
 * Hosts the Taobao mall screen. It uses a single-frame layout, turns off translucent and light
 * status-bar modes, and puts a TaobaoChannelFragment into the content container, which drives the
 * rest of the screen.
 */
package com.talrarel.kalman.ui.activitys.mall.taobao;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.mall.taobao.list.TaobaoChannelFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;
import com.misavan.sdk.util.StatusBarUtil;

public class MallTaobaoAct extends BaseFragmentActivity {
    @Override
    protected void initViews() {
        StatusBarUtil.setTranslucentStatus(this, false);
        StatusBarUtil.setLightStatusBar(this, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_lay;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        TaobaoChannelFragment frag = new TaobaoChannelFragment();
        // replace rather than add, so the content frame holds only this fragment; commit is
        // asynchronous and takes effect on a later main-thread pass.
        transaction.replace(R.id.content, frag);
        transaction.commit();
    }

    @Override
    protected void initData() {

    }

}
