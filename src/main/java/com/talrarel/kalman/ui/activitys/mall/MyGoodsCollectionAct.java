/*
 * Shows the user's goods collection by placing a new GoodsCollectionFrag in the content frame of a
 * titled layout.
 */
package com.talrarel.kalman.ui.activitys.mall;

import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.mall.collection.GoodsCollectionFrag;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class MyGoodsCollectionAct  extends BaseFragmentActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("我的收藏",R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in R.id.content before adding the new one, so
        // repeated calls do not stack copies.
        transaction.replace(R.id.content,new GoodsCollectionFrag());
        // commit only schedules the transaction; the fragment is attached later on the main
        // thread, not before this method returns.
        transaction.commit();
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

}
