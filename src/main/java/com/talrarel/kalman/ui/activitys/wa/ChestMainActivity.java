/*
 * Hosts the treasure-map screen inside the base fragment activity's template hooks. The layout id
 * comes from getLayoutId. initViews sets the title and shows the right-side "我的宝箱" text.
 * initListeners makes that text open MyChestFragmentActivity. initFragment puts a ChestFragment
 * into mainFrameLayout. rightText is assigned in initViews, so initListeners depends on running
 * after it.
 */
package com.talrarel.kalman.ui.activitys.wa;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.wa.fragment.ChestFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class ChestMainActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Assigned in initViews; read by the click listener set in initListeners.
     */
    TextView rightText;
    @Override
    protected int getLayoutId() {
        return R.layout.wa_main_lay;
    }

    @Override
    protected void initViews() {
        initTitle("藏宝地图",R.drawable.img_back,R.id.tv_title);
        rightText=(TextView)findViewById(R.id.tv_right);
        rightText.setText("我的宝箱");
        rightText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(MyChestFragmentActivity.class);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initFragment() {
        // replace rather than add, so a repeated call still leaves a single ChestFragment in
        // mainFrameLayout.
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.mainFrameLayout, new ChestFragment());
        ft.commit();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
