/*
 * Activity for call details that returns layout id 0 and leaves all three setup hooks empty.
 */
package com.talrarel.kalman.ui.activitys.devices;

import com.misavan.sdk.ui.BaseActivity;

/**
 * 设备呼叫详情
 */
public class DeviceCallDetailAct extends BaseActivity{
    @Override protected int getLayoutId() {
        return 0;
    }

    @Override protected void initViews() {

    }

    @Override protected void initListeners() {

    }

    @Override protected void initData() {

    }
}
