/*
 * Channel screen that hosts a GoodsListFragment under a title with a back icon, and passes the
 * launching intent's extras on to that fragment.
 */
package com.talrarel.kalman.ui.activitys.mall;

import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.mall.collection.GoodsListFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;


public class MallChanelAct extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initViews() {
        // The title comes from the "title" extra, defaulting to empty; without any extras the
        // title is also set empty, so the back icon is still set up.
        if (getIntent().getExtras() != null) {
            String name = getIntent().getExtras().getString("title", "");
            setTitleWithIcon(name, R.drawable.img_back, R.id.tv_title);
        } else {
            setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initFragment() {
        GoodsListFragment recommendFragment = new GoodsListFragment();
        if(getIntent().getExtras()!=null){
            // All the intent extras become the fragment's arguments, so GoodsListFragment reads
            // the same keys the caller set, such as the title.
            recommendFragment.setArguments(getIntent().getExtras());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, recommendFragment);
        transaction.commit();
    }
}
