/*
 * Static help screen about unlock logs: it only sets a back-arrow title and supplies its layout,
 * with no data, listeners or state.
 */
package com.talrarel.kalman.ui.activitys.devices;

import com.talrarel.kalman.R;
import com.misavan.sdk.ui.BaseActivity;

public class DevicePassRecodExplainAct extends BaseActivity {
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setTitleWithIcon("开锁日志说明",R.drawable.img_back,R.id.tv_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_devices_pass_record_explain;
    }
}
