/*
 * Registers a device from an entered serial number and name through UserBill.addSingleLock.
 * Confirming first looks for a cached location, and without one it starts LocationTool, whose
 * success callback runs the same bindDevice step. On success the returned device data goes to
 * DeviceWifiExplainAct and this screen finishes with RESULT_OK, which also closes DeviceAddAct.
 * Error 888 sends the user to DeviceSyncNumAct instead.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.misavan.sdk.cache.location.LocationCache;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.utils.WindowStyle;
import com.misavan.sdk.location.LocationTool;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 添加设备
 */
public class DeviceAddBindAct extends BaseActivity{
    @Bind(R.id.etName)
    EditText etName;
    @Bind(R.id.etNum)
    EditText etNum;
    @Bind(R.id.btnSure)
    Button btnSure;
    private UserBill userBill = new UserBill();
    LoadingDialog progressDialog;
    LocationTool locationHelper;
    @Override protected int getLayoutId() {
        return R.layout.act_devices_add_bind;
    }

    @Override protected void initViews() {
        WindowStyle.apply(this, WindowStyle.DEFAULT_STYLE);
        ButterKnife.bind(this);
        setTitleWithIcon("输入设备信息", R.drawable.img_back, R.id.tv_title);
        // Started only from onViewClicked when no location is cached. A failed fix just shows a
        // toast, so no bind is attempted.
        locationHelper = new LocationTool(getApplicationContext(), new LocationTool.LocationCallback() {
            @Override public void onLocationSucceeded(AMapLocation aMapLocation) {
                bindDevice();
            }

            @Override public void onLocationFailed() {
                StringUtils.showToast(getApplicationContext(),"定位失败,请开启定位权限");
            }

            @Override public void onAddressResolved(String addrString) {

            }
        });
    }

    @Override protected void initListeners() {

    }

    @Override protected void initData() {
        // The "data" extra holds a device id taken from a scanned code. With extras but no such
        // key, the field is set to an empty string.
        if(getIntent().getExtras()!=null){
            String deviceId=getIntent().getExtras().getString("data","");
            etNum.setText(deviceId);
        }
    }

    private void bindDevice(){
        // The serial number is checked before the name. An empty one stops with a toast before any
        // dialog or request starts.
        final String hardSign=etNum.getText().toString();
        if(StringUtils.isEmpty(hardSign)){
            StringUtils.showToast(getApplicationContext(),"请输入设备序列号");
            return;
        }
        final String name=etName.getText().toString();
        if(StringUtils.isEmpty(name)){
            StringUtils.showToast(getApplicationContext(),"请输入设备名称");
            return;
        }
        showProgress();
        userBill.addSingleLock(getApplicationContext(), hardSign, name, "", new ActionCallbackListener<HardAuthKey.HardInfoFamilyQueryVo>() {
            @Override
            public void onSuccess(HardAuthKey.HardInfoFamilyQueryVo data) {
                dismissProgress();
                // RESULT_OK is set before finish so that DeviceAddAct, waiting on request 2,
                // closes too.
                setResult(RESULT_OK);
                Intent intent=new Intent();
                intent.putExtra("data",data);
                openActivityWithIntent(DeviceWifiExplainAct.class,intent);
                finish();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                dismissProgress();
                // Error 888 carries the entered serial and name to DeviceSyncNumAct under request
                // 9001. Any other code shows the returned message.
                if(errorEvent==888){
                    Intent intent1=new Intent();
                    intent1.putExtra("hardSign",hardSign);
                    intent1.putExtra("name",name);
                    openActivityForResult(DeviceSyncNumAct.class,intent1,9001);
                }else {
                    StringUtils.showToast(getApplicationContext(),message);
                }
            }
        });
    }

    private void showProgress() {
        // Each call replaces progressDialog with a new LoadingDialog, and dismissProgress only
        // sees the latest one.
        progressDialog = new LoadingDialog(this, "正在绑定，请稍后。");

    }

    protected void dismissProgress() {
        // With no dialog, or one no longer showing, this does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @OnClick(R.id.btnSure) public void onViewClicked() {
        LocationCache locationCache=new LocationCache();
        //先判断缓存，在定位
        if(locationCache.getLocation(getApplicationContext())==null){
            //无缓存，定位
            locationHelper.startLocating();
            return;
        }
        bindDevice();
    }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 9002 on request 9001 is handled. It is turned into RESULT_OK so that
        // DeviceAddAct finishes as well.
        if(requestCode==9001 && resultCode==9002){
            setResult(RESULT_OK);
            finish();
        }
    }
}
