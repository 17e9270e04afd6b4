/*
 * Lists the user's bank cards in a BankCardManageFragment under a 我的银行卡 title, with a 添加银行卡 text
 * on the right of the title bar. Tapping that text opens AddBankCardActivity with request 9001.
 * Every activity result is passed on to the fragment, so it sees the 9002 that AddBankCardActivity
 * sets after a card is added.
 */
package com.talrarel.kalman.ui.activitys.wallet;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.wallet.list.BankCardManageFragment;
import com.talrarel.kalman.util.ActivityNavigator;
import com.misavan.sdk.ui.BaseFragmentActivity;

/**
 * 功能：我的银行卡列表页
 */
public class MyBankCardListActivity extends BaseFragmentActivity implements View.OnClickListener{
    private TextView rightView;
    /**
     * Kept as a field so onActivityResult can reach the same fragment instance that initFragment
     * placed.
     */
    private BankCardManageFragment bankCardFragment;

    @Override
    protected void initViews() {
        setTitleWithIcon("我的银行卡", R.drawable.img_back, R.id.tv_title);
        rightView = (TextView) findViewById(R.id.tv_right);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("添加银行卡");
        rightView.setTextColor(getResources().getColor(R.color.app_main_style));
    }

    @Override
    protected void initListeners() {
        rightView.setOnClickListener(this);
    }
    @Override
    protected void initFragment() {
        bankCardFragment = new BankCardManageFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content,bankCardFragment);
        ft.commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right://添加银行卡
                // The activity starts the add screen, so the result is delivered here rather than
                // to the fragment.
                ActivityNavigator.startActivityForResult(this, AddBankCardActivity.class, new Intent(),9001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the request code, result code and data unchanged, so the fragment can decide
        // what to do with 9001/9002.
        bankCardFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }
}
