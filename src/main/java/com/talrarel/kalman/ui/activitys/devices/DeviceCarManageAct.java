/*
 * Screen for car management that only sets its layout and a title with a back icon. No views are
 * bound and the remaining hooks are empty.
 */
package com.talrarel.kalman.ui.activitys.devices;

import com.talrarel.kalman.R;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 车辆管理
 */
public class DeviceCarManageAct extends BaseActivity{
    @Override protected int getLayoutId() {
        return R.layout.act_device_car_manage;
    }

    @Override protected void initViews() {
        setTitleWithIcon("车辆管理", R.drawable.img_back, R.id.tv_title);

    }

    @Override protected void initListeners() {

    }

    @Override protected void initData() {

    }
}
