/*
 * Door-password management screen. It takes the device from the "data" extra, hosts a
 * PwdManageFragment built for that device and links the explanation text to DevicePwdExPlainAct.
 * It refreshes the fragment when a result arrives for request code 100. initData must run before
 * initFragment, which reads hardInfo, and initViews before initListeners, which uses explainText.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.ui.activitys.devices.lists.PwdManageFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class DevicePwdManageAct extends  BaseFragmentActivity {
    TextView explainText;

    @Override
    protected void initListeners() {
        explainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without extras, so DevicePwdExPlainAct shows its sync explanation with
                // the button hidden.
                openActivity(DevicePwdExPlainAct.class);
            }
        });
    }


    HardAuthKey.HardInfoFamilyQueryVo hardInfo;
    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            hardInfo = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 triggers refreshData so the password list reflects changes made in the
        // screen that returned.
        if (requestCode == 100) {
            pwdFragment.refreshData();
        }
    }


    PwdManageFragment pwdFragment;
    @Override
    protected void initFragment() {
        pwdFragment = PwdManageFragment.newInstance(hardInfo);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content,pwdFragment );
        transaction.commit();
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("开门密码管理",R.drawable.img_back,R.id.tv_title);
        explainText = (TextView)findViewById(R.id.tvExplain);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_devices_pwd_manage;
    }
}
