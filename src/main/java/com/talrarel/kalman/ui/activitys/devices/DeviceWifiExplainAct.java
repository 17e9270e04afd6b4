/*
 * A confirmation step before Wi-Fi setup. Next starts disabled and gray, and tapping tvWifi
 * toggles its selected state, enabling or disabling Next to match. Next passes the device record
 * from "data" to DeviceWifiSetAct with request code 9001. When that screen returns RESULT_OK, this
 * screen finishes as well.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.misavan.sdk.ui.BaseActivity;

public class DeviceWifiExplainAct extends BaseActivity {
    @Bind(R.id.tvWifi)
    TextView tvWifi;
    @Bind(R.id.btnNext)
    Button btnNext;
    HardAuthKey.HardInfoFamilyQueryVo hardInfo;

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);

        // The disabled look must match tvWifi's initial unselected state, because the toggle
        // decides what to do by reading isSelected.
        btnNext.setEnabled(false);
        btnNext.setBackgroundResource(R.drawable.shape_gray_aaaaaa_corner);
    }


    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            hardInfo = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_device_wifi_explain;
    }

    @Override
    protected void initListeners() {

    }


    @OnClick({ R.id.tvWifi, R.id.btnNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvWifi:
                // A selected tvWifi turns Next off and gray; an unselected one turns it on with
                // the main button background.
                if (tvWifi.isSelected()) {
                    tvWifi.setSelected(false);
                    btnNext.setEnabled(false);
                    btnNext.setBackgroundResource(R.drawable.shape_gray_aaaaaa_corner);
                } else {
                    tvWifi.setSelected(true);
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundResource(R.drawable.selector_main_style_button_bg);
                }
                break;

            case R.id.btnNext:
                Intent intent = new Intent();
                intent.putExtra("data", hardInfo);
                // 9001 is the request code checked in onActivityResult.
                openActivityForResult(DeviceWifiSetAct.class, intent, 9001);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request or result code leaves this screen open, so the user can try again.
        if (requestCode == 9001 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
