/*
 * Reads an optional serialized goods object and a goods id from the launching intent, then hands
 * both to GoodsInfoFragment, which it places in the content container. initFragment reads the
 * fields that initViews fills, so it relies on initViews having run first.
 */
package com.talrarel.kalman.ui.activitys.shopping;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.GoodsBo;
import com.talrarel.kalman.ui.activitys.shopping.fragment.GoodsInfoFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class GoodsInfoActivity extends BaseFragmentActivity {
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private GoodsBo.GoodsInfoBo goods;
    private String goodsId;

    @Override
    protected void initViews() {
        // A missing extra gives null here. newInstance leaves a null goods or an empty id out of
        // the fragment's arguments, and the fragment then decides which one to use.
        goods = (GoodsBo.GoodsInfoBo) getIntent().getSerializableExtra("goods");
        goodsId = getIntent().getStringExtra("goodsId");
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initFragment() {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, GoodsInfoFragment.newInstance(goods, goodsId));
        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_lay;
    }
}
