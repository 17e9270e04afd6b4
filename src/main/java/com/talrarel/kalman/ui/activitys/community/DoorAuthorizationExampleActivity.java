/*
 * Static screen that shows a fixed layout under a title with a back icon; it loads no data and
 * sets no listeners.
 */
package com.talrarel.kalman.ui.activitys.community;

import com.talrarel.kalman.R;
import com.misavan.sdk.ui.BaseActivity;

public class DoorAuthorizationExampleActivity extends BaseActivity  {

    @Override
    protected void initViews() {
        setTitleWithIcon("人脸示例图", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.door_example_lay;
    }

}
