/*
 * Intro screen that reads the "data" extra into hardInfo in initData. Tapping tvUse forwards the
 * same object under "data" to DeviceFaceManageAct and finishes, so going back from there skips
 * this screen.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 刷脸开门
 */

public class FaceExplainAct extends BaseActivity implements View.OnClickListener{
    TextView useText;
    CommunityBill communityBill = new CommunityBill();
    HardAuthKey.HardInfoFamilyQueryVo hardInfo;
    @Override
    protected int getLayoutId() {
        return R.layout.act_device_face_explain;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("刷脸开门", R.drawable.img_back, R.id.tv_title);
        useText = (TextView) findViewById(R.id.tvUse);
    }

    @Override
    protected void initListeners() {
        useText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without extras, hardInfo stays null and a null "data" extra is forwarded.
        if (getIntent().getExtras()!=null){
            hardInfo = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tvUse){
            Intent intent = new Intent();
            intent.putExtra("data",hardInfo);
            openActivityWithIntent(DeviceFaceManageAct.class,intent);
            finish();
        }
    }
}
