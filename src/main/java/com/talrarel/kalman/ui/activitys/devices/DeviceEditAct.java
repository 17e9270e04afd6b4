/*
 * Lets a user view and edit one device's name, welcome text, address and a local on/off setting.
 * The device arrives in the intent, and initData asks agentBill for its details. showDeviceInfo
 * then fills the inputs and sets localState, which taps on the local row flip in memory. The edit
 * button checks the name and sends all values plus localState through userBill.editSingleLock,
 * closing on success. The delete icon builds a confirm dialog whose confirm button unbinds the
 * device and finishes with result code 9002.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.ui.common.dialog.CustomAlertDialog;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

public class DeviceEditAct extends BaseActivity {

    /**
     * Device passed in under the "data" extra. It is null when no extras were given; then no query
     * runs and a save goes out with an empty id.
     */
    HardAuthKey.HardInfoFamilyQueryVo device;
    LoadingDialog loadingDialog;
    CustomAlertDialog dialog;
    @Bind(R.id.etName)
    EditText etName;
    @Bind(R.id.etWelcome)
    EditText etWelcome;
    @Bind(R.id.etAddress)
    EditText etAddress;
    @Bind(R.id.img_right)
    ImageView img_right;
    @Bind(R.id.imgLocal)
    ImageView imgLocal;
    @Bind(R.id.linLocal)
    LinearLayout linLocal;
    @Bind(R.id.tvState)
    TextView tvState;
    @Bind(R.id.btnEdit)
    Button btnEdit;

    UserBill userBill = new UserBill();
    AgentWaitActBills agentBill = new AgentWaitActBills();
    /**
     * Local setting: -1 shows as not set, 1 as enabled and any other value as disabled. It stays 0
     * until a query succeeds.
     */
    int localState;

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_devices_edit;
    }

    @Override
    protected void initViews() {
        // Binding must come before the view setup below, or img_right is still null.
        ButterKnife.bind(this);
        setTitleWithIcon("编辑设备信息", R.drawable.img_back, R.id.tv_title);


        img_right.setImageResource(R.drawable.img_device_delete_pwd);
        img_right.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            device = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");
        }

        // Only an owner sees the local row, so only an owner can change localState by tapping.
        // Other users still submit the value the query returned.
        if (device != null && device.isOwner()) {
            linLocal.setVisibility(View.VISIBLE);
        } else {
            linLocal.setVisibility(View.GONE);
        }

        if (device != null) {
            showLoading("正在查询，请稍等。");
            // On success showDeviceInfo fills the form and also closes the loading dialog. On
            // failure the form stays empty and the server message is shown.
            agentBill.queryMyFamilyDeviceDetail(getApplicationContext(), device.getId(), new ActionCallbackListener<HardAuthKey.HardInfoFamilyQueryVo>() {
                @Override
                public void onSuccess(HardAuthKey.HardInfoFamilyQueryVo data) {
                    showDeviceInfo(data);
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    dismissLoading();
                    StringUtils.showToast(getApplicationContext(), message);
                }
            });
        }
    }

    private void showDeviceInfo(HardAuthKey.HardInfoFamilyQueryVo data) {
        etName.setText(data.getName());
        etWelcome.setText(data.getWelcome());
        etAddress.setText(data.getAddress());
        localState = data.getLocalmg();
        // Example: 1 shows enabled with the icon selected. -1 shows not set and 0 or 2 show
        // disabled, all with the icon unselected.
        if (localState == -1) {
            tvState.setText("未设置");
            imgLocal.setSelected(false);
        } else if (localState == 1) {
            tvState.setText("已启用");
            imgLocal.setSelected(true);
        } else {
            tvState.setText("已禁用");
            imgLocal.setSelected(false);
        }
        dismissLoading();
    }

    @OnClick({R.id.img_right, R.id.linLocal, R.id.btnEdit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_right:
                dialog = new CustomAlertDialog(this);
                dialog.setMessage("解除绑定后，需要同步智能锁，才能生效，否则以前的密码还可以使用。");
                dialog.setButton(R.id.cancel_butt, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 0);
                // Confirming calls unbindDevice with the device id. On success the screen sets
                // result 9002 for its caller and closes; on failure the dialog closes and the
                // message is toasted.
                dialog.setButton(R.id.submit_butt, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agentBill.unbindDevice(getApplicationContext(), device.getId(), new ActionCallbackListener<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                setResult(9002, intent);
                                finish();
                            }

                            @Override
                            public void onFailure(int errorEvent, String message) {
                                dialog.dismiss();
                                StringUtils.showToast(getApplicationContext(), message);
                            }
                        });
                    }
                }, 0);
                break;
            case R.id.linLocal:
                // Toggle cycle: from -1 a tap gives 1, the next tap 0, then 1 again, and -1 cannot
                // be reached by tapping. The change stays local until the edit button sends it.
                if (localState == -1 || localState == 0) {
                    localState = 1;
                    tvState.setText("已启用");
                    imgLocal.setSelected(true);
                } else {
                    localState = 0;
                    tvState.setText("已禁用");
                    imgLocal.setSelected(false);
                }
                break;
            case R.id.btnEdit:
                String name = etName.getText().toString();
                String welcome = etWelcome.getText().toString();
                String address = etAddress.getText().toString();
                // Only the name is required; an empty welcome text or address is sent as an empty
                // string.
                if (StringUtils.isEmpty(name)) {
                    StringUtils.showToast(getApplicationContext(), "请输入设备名称");
                    return;
                }
                showLoading("正在修改，请稍等。");
                String id = "";
                if (device != null) {
                    id = device.getId();
                }
                // On success the screen finishes without setting a result. On failure it stays
                // open so the user can try again.
                userBill.editSingleLock(getApplicationContext(), id, name, welcome, address, localState, new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        StringUtils.showToast(getApplicationContext(), message);
                        dismissLoading();
                    }
                });
                break;
        }
    }

    /**
     * Each call replaces loadingDialog, so dismissLoading only reaches the latest one.
     */
    private void showLoading(String text) {
        loadingDialog = new LoadingDialog(this, text);
    }

    private void dismissLoading() {
        // Covers a call made before any showLoading and a dialog that is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
