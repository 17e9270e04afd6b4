/*
 * Shows a lock device's days in use, its activation state and the links that suit its type, and
 * lets the owner delete it. The device record arrives in the intent's "data" extra, and
 * showDeviceInfo draws it once. Clicks on bound views go to onViewClicked, which opens the record
 * or member screens or builds a confirm dialog. The dialog's buttons report to this activity's
 * onClick, where confirming sends the delete request and returns result code 9002 with an
 * isRefresh flag.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.ui.activitys.community.DoorAuthorizationActivity;
import com.talrarel.kalman.ui.activitys.key.LockListActivity;
import com.talrarel.kalman.ui.activitys.key.PassRecordActivity;
import com.talrarel.kalman.ui.common.dialog.CustomAlertDialog;
import com.talrarel.kalman.ui.common.dialog.ProgressDialog;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 设备管理
 */
public class DeviceManageAct extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.linPersonManage)
    LinearLayout linPersonManage;
    @Bind(R.id.linWaveRecord)
    LinearLayout linWaveRecord;
    @Bind(R.id.tvSafeTime)
    TextView tvSafeTime;
    @Bind(R.id.linPwdRecord)
    LinearLayout linPwdRecord;
    @Bind(R.id.imgState)
    ImageView imgState;
    @Bind(R.id.tvState)
    TextView tvState;

    /**
     * Null when the intent lacks a "data" extra; the click handlers check for this before reading
     * it.
     */
    HardAuthKey.HardInfoFamilyQueryVo device;
    /**
     * Rebuilt on every click of the delete icon; onClick dismisses it on either button.
     */
    CustomAlertDialog confirmDialog;
    /**
     * Non-null only while a delete request is pending; dismissUnbindProgress resets it to null.
     */
    ProgressDialog loadingDialog;

    /**
     * Created in initData and used only for the delete request in onClick.
     */
    UserBill userBill;

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("设备详情", R.drawable.img_back, R.id.tv_title);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.drawable.img_devices_unbind);
    }

    @Override
    protected void initData() {
        userBill = new UserBill();
        if (getIntent().getExtras() != null) {
            device = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");
        }
        if (device != null) {
            showDeviceInfo();
        }
    }

    private void showDeviceInfo() {
        //使用天数
        String safeStr = "安全守护<font color=#9A9A9A >" + DateUtils.toDays(System.currentTimeMillis() - device.getCreateDate()) + "</font>天";
        // Html.fromHtml turns the font tag into styled text; set as a plain string, the tag would
        // appear literally.
        tvSafeTime.setText(Html.fromHtml(safeStr));
        //类型为15时只显示密码记录
        if (device.getType() == 15) {
            linPwdRecord.setVisibility(View.VISIBLE);
            linWaveRecord.setVisibility(View.GONE);
        } else {
            linWaveRecord.setVisibility(View.VISIBLE);
            linPwdRecord.setVisibility(View.GONE);
        }
        // An activation state of 0 shows "not activated"; any other value shows "normal".
        if (device.getActivateState() == 0) {
            tvState.setText("未激活");
            imgState.setImageResource(R.drawable.img_devices_not_active);
        } else {
            tvState.setText("正常");
            imgState.setImageResource(R.drawable.img_devices_active);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_devices_manage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is destroyed.
        ButterKnife.unbind(this);
    }


    @OnClick({R.id.linPwdRecord, R.id.linWaveRecord, R.id.linPersonManage, R.id.img_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_right:
                confirmDialog = new CustomAlertDialog(this);
                confirmDialog.setMessage("确定删除该门锁吗？");
                // Both buttons register this activity as their listener, so their clicks arrive in
                // onClick(View) below and not in onViewClicked.
                confirmDialog.setButton(R.id.submit_butt, "确定", this, 0);
                confirmDialog.setButton(R.id.cancel_butt, "取消", this, 0);
                break;
            case R.id.linPwdRecord:
            // Both record rows open the same record screen with the same password and equipment
            // extras; the device type only decides which row is visible.
            case R.id.linWaveRecord:
                if (device == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("hardPwd", device.getHardPwd());
                intent.putExtra("hardEquiId", device.getHardEquiId());
                openActivityWithIntent(PassRecordActivity.class, intent);
                break;
            case R.id.linPersonManage:
                if (device == null) {
                    break;
                }

                //类型为5、10、13时进入门禁授权页面
                if (device.getType() == 5 || device.getType() == 10 || device.getType() == 13) {
                    openActivity(DoorAuthorizationActivity.class);
                } else {
                    if (device.isOwner()) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("hardEquiId", device.getHardEquiId());
                        intent1.putExtra("title", device.getName());
                        intent1.putExtra("id", device.getId());
                        intent1.putExtra("hardPwd", device.getHardPwd());
                        openActivityWithIntent(LockListActivity.class, intent1);
                    } else {
                        StringUtils.showToast(getApplicationContext(), "您不是业主");
                    }
                }
                break;
        }
    }

    private void showUnbindProgress() {
        // Each call creates a new dialog and stores it, so it is paired with dismissUnbindProgress
        // in both callbacks.
        loadingDialog = new ProgressDialog(this, "正在解除绑定，请稍后。");
    }

    private void dismissUnbindProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes a second dismiss call do nothing.
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.submit_butt:
                // The confirm dialog is closed before the request, so the user cannot press
                // confirm again while it runs.
                confirmDialog.dismiss();
                if (device == null) {
                    break;
                }
                showUnbindProgress();
                userBill.deleteLock(getApplicationContext(), device.getId(), new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        onDeleted(result);
                    }

                    public void onDeleted(Void returnedData) {
                        dismissUnbindProgress();
                        Intent intent = new Intent();
                        intent.putExtra("isRefresh", true);
                        // Result code 9002 plus isRefresh=true tells the calling screen the device
                        // is gone and its list should reload.
                        setResult(9002, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        dismissUnbindProgress();
                        StringUtils.showToast(getApplicationContext(), errorMsg);
                    }
                });
                break;
            case R.id.cancel_butt:
                // Guards against a cancel click arriving before confirmDialog has been created.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                break;
        }

    }
}
