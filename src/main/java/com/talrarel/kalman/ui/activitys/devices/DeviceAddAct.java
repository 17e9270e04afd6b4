/*
 * Starts adding a device, either by manual entry or by scanning a code, and both routes open
 * DeviceAddBindAct under request code 2. A scanned code is checked in onActivityResult, and the
 * device id found in it goes on as the "data" extra. When the bind screen returns RESULT_OK, this
 * screen finishes. Its finish always reports result 9002 with isRefresh set, and DeviceChooseAct
 * hands that result to its device list fragment.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.zxing.CaptureActivity;
import com.common.zxing.ScanCallback;
import com.talrarel.kalman.R;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 添加设备
 */
public class DeviceAddAct extends BaseActivity{
    @Bind(R.id.imgExplain)
    ImageView imgExplain;
    @Bind(R.id.btnInput)
    Button btnInput;
    @Bind(R.id.btnQrCode)
    Button btnQrCode;
    /**
     * Every call to finish, not only the one after a successful bind, reports 9002 with isRefresh
     * true.
     */
    @Override public void finish() {
        Intent intent=new Intent();
        intent.putExtra("isRefresh",true);
        setResult(9002,intent);
        super.finish();
    }

    @Override protected int getLayoutId() {
        return R.layout.act_devices_add;
    }

    @Override protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("添加设备", R.drawable.img_back, R.id.tv_title);
    }

    @Override protected void initListeners() {

    }

    @Override protected void initData() {

    }

    @OnClick({R.id.btnInput, R.id.btnQrCode}) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnInput:
                openActivityForResult(DeviceAddBindAct.class, new Intent(),2);
                break;
            case R.id.btnQrCode:
                Intent openCameraIntent = new Intent();
                openCameraIntent.putExtra("autoEnlarged", true);
                openCameraIntent.putExtra("showN", true);
                openCameraIntent.setClass(this, CaptureActivity.class);
                startActivityForResult(openCameraIntent, 1);
                // The listener lives in a static field, so each scan click replaces it. When it
                // fires it opens the bind screen without passing the scanned value on.
                ScanCallback.listener= new ScanCallback.Listener() {

                    @Override
                    public void onResult(String val) {
                        openActivityForResult(DeviceAddBindAct.class, new Intent(),2);

                    }
                };

                break;
        }
    }
    @Override protected void onDestroy() {
        // Clearing the static field keeps the anonymous listener, and through it this activity,
        // from outliving the screen.
        ScanCallback.listener = null;
        super.onDestroy();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // A cancelled scan or one without extras does nothing.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                String barcode = data.getExtras().getString("result", "");
                // A 16-character code starting with Z is passed whole. Otherwise the text from the
                // first "ZSSW-" onward is used, so "abcZSSW-42" becomes "ZSSW-42". A code without
                // that marker only shows a toast.
                if(barcode.startsWith("Z") && barcode.length()==16){
                    Intent intent1=new Intent();
                    intent1.putExtra("data",barcode);
                    openActivityForResult(DeviceAddBindAct.class, intent1, 2);
                }else {
                    if(barcode.indexOf("ZSSW-")==-1){
                        StringUtils.showToast(getApplicationContext(),"未检测到设备编码");
                    }else {
                        String deviceId=barcode.substring(barcode.indexOf("ZSSW-"),barcode.length());
                        Intent intent1=new Intent();
                        intent1.putExtra("data",deviceId);
                        openActivityForResult(DeviceAddBindAct.class, intent1, 2);
                    }
                }
            }
        }
        // RESULT_OK on request 2 means the bind went through, so this screen closes and its finish
        // sends the refresh result.
        if(requestCode==2 && resultCode== RESULT_OK) {
            finish();
        }
    }


}
