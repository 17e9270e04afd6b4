/*
 * Start screen with a login button and a register button, each opening its screen for a result.
 * The button fields are filled by the generated binder when onCreate calls ButterKnife.bind.
 * onActivityResult closes this screen after a login result of 1000. It turns a register result of
 * 1003 into a new login request, so registration leads on into login.
 */
package com.talrarel.kalman.ui.activitys.init;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.util.PermissionUtils;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.login.RegisterActivity;
import com.misavan.sdk.ui.BaseActivity;

public class LoginMainActivity extends BaseActivity {
    @Bind(R.id.bt_login)
    Button btLogin;
    @Bind(R.id.bt_register)
    Button btRegister;

    @Override
    protected int getLayoutId() {
        // FLAG_TRANSLUCENT_STATUS is added on API 19 and above, before the layout id is returned.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return R.layout.login_main_lay;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume; unlike the guide, this list also includes CAMERA.
        PermissionUtils.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.bt_login, R.id.bt_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                openActivityForResult(LoginActivity.class, new Intent(), 1001);
                break;
            case R.id.bt_register:
                openActivityForResult(RegisterActivity.class, new Intent(), 1002);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Trace: register returns 1003, login opens under 1001, and when login returns 1000 this
        // screen finishes; any other code leaves it open.
        if (requestCode == 1001 && resultCode == 1000) {
            finish();
        } else if (requestCode == 1002 && resultCode == 1003) {
            openActivityForResult(LoginActivity.class, new Intent(), 1001);
        }
    }
}
