/*
 * Shows a menu of three ways to admit a visitor and opens the matching screen for the row tapped:
 * a door-opening pass form, a password share or a QR code share. The views and clicks are wired by
 * ButterKnife when initViews binds the activity.
 */
package com.talrarel.kalman.ui.activitys.visitor;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdShareAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceQrCodeShareAct;
import com.misavan.sdk.ui.BaseActivity;

//添加访客
public class AddVisitorActivity extends BaseActivity {
    @Bind(R.id.relayDoor)
    RelativeLayout relayDoor;
    @Bind(R.id.relayWave)
    RelativeLayout relayWave;
    @Bind(R.id.relayPwd)
    RelativeLayout relayPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.add_visitor_lay;
    }


    @Override
    protected void initViews() {
        // Runs the generated binder, which fills the three row fields and routes their clicks to
        // onViewClicked, so it must run before those rows can respond.
        ButterKnife.bind(this);
        setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.relayDoor, R.id.relayPwd, R.id.relayWave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.relayDoor:
                openActivity(LockOpenDoorActivity.class);
                break;
            case R.id.relayPwd:
                openActivity(DevicePwdShareAct.class);
                break;
            case R.id.relayWave:
                openActivity(DeviceQrCodeShareAct.class);
                break;
        }
    }
}
