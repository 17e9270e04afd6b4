/*
 * A screen titled 银行列表 that puts a BankCardPickFragment into the content container of the shared
 * top-bar frame layout. Opened for result from AddBankCardActivity, it has no list logic of its
 * own.
 */
package com.talrarel.kalman.ui.activitys.wallet;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.wallet.list.BankCardPickFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

/**
 * 功能：选择银行
 */
public class BankCardListActivity extends BaseFragmentActivity {
    @Override
    protected void initViews() {
        setTitleWithIcon("银行列表",R.drawable.img_back,R.id.tv_title);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out whatever is already in R.id.content, so only one pick fragment sits in
        // the container.
        ft.replace(R.id.content,new BankCardPickFragment());
        ft.commit();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initData() {
    }
}
