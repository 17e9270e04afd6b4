/*
 * Hosts a single KeyOpenListFragment under a titled top bar; initFragment places a new instance in
 * the content container, and the data and listener hooks do nothing.
 */
package com.talrarel.kalman.ui.activitys.lockscreen;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.lockscreen.keyopen.KeyOpenListFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class KeyOpenActivity extends BaseFragmentActivity {

    @Override
    protected void initViews() {
        setTitleWithIcon("开门钥匙", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected  int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }


    @Override
    protected void initFragment() {
        // replace removes any fragment already in R.id.content before adding the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new KeyOpenListFragment()).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
