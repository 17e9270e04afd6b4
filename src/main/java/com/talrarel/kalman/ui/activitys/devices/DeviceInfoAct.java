/*
 * Shows one family device's details (photo, sync state, last update time) and lets the user open
 * the Wi-Fi, edit, password-help or upgrade screens, or unbind the device. The device record comes
 * from the launching intent's "data" extra and is drawn once in initData. Each onResume asks the
 * server for that device's usage limit and upgrade price, copies both into the same record, and
 * shows or hides the upgrade button. The record and the screen width are shared state: click
 * handlers pass the record to the next screen, and UpgradeDialog reads the record's price and the
 * stored width.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 设备信息
 */
public class DeviceInfoAct extends BaseActivity {
    @Bind(R.id.imgDevice)
    ImageView imgDevice;
    @Bind(R.id.btnUpdate)
    Button btnUpdate;
    @Bind(R.id.img_right)
    ImageView img_right;

    /**
     * Null when the intent carries no "data" extra; onResume then skips the detail request and the
     * views keep their layout defaults.
     */
    HardAuthKey.HardInfoFamilyQueryVo device;

    /**
     * Serves both the detail query in onResume and the unbind request.
     */
    AgentWaitActBills agentBills = new AgentWaitActBills();

    /**
     * Replaced by a new LoadingDialog each time onResume starts a detail request; dismissProgress
     * acts on it only while it is showing.
     */
    LoadingDialog progressDialog;

    /**
     * Pixel width of the display, set in initViews; UpgradeDialog reads it, so the dialog must
     * only be built after initViews has run.
     */
    int screenWidth;
    @Bind(R.id.linEdit)
    LinearLayout linEdit;
    @Bind(R.id.linWifi)
    LinearLayout linWifi;
    @Bind(R.id.tvSync)
    TextView tvSync;
    @Bind(R.id.tvSyncState)
    TextView tvSyncState;
    @Bind(R.id.tvSyncTime)
    TextView tvSyncTime;
    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews() {
        // Must run before any bound field is used, since the fields below are null until
        // ButterKnife assigns them.
        ButterKnife.bind(this);
        setTitleWithIcon("设备详情", R.drawable.img_back, R.id.tv_title);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams params = imgDevice.getLayoutParams();
        screenWidth = dm.widthPixels;
        // The photo gets a 4:3 height from the screen width; integer division happens first, so a
        // 1080 px screen gives 1080 / 4 * 3 = 810 px, and 1081 px also gives 810.
        params.height = screenWidth / 4 * 3;
        imgDevice.setLayoutParams(params);

        // Shows the unbind icon in the title bar; its click ends up in the img_right case of
        // onViewClicked.
        img_right.setImageResource(R.drawable.img_device_delete_pwd);
        img_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            // The extra is expected to hold a HardInfoFamilyQueryVo; the cast fails if it holds
            // another type.
            device = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");
        }
        if (device != null) {
            // A value of 0 means already synced; any other value is shown as waiting to sync.
            if (device.getNeedSync() == 0) {
                //已同步
                Drawable logoDraw = getResources().getDrawable(R.drawable.img_device_have_sync);
                // setCompoundDrawables uses the drawable's bounds as they are, so without
                // setBounds the icon would have zero size and not appear.
                logoDraw.setBounds(0, 0, logoDraw.getMinimumWidth(), logoDraw.getMinimumHeight());
                tvSyncState.setCompoundDrawables(logoDraw, null, null, null);
                tvSyncState.setText("已同步");
            } else {
                //待同步
                Drawable logoDraw = getResources().getDrawable(R.drawable.img_device_need_sync);
                logoDraw.setBounds(0, 0, logoDraw.getMinimumWidth(), logoDraw.getMinimumHeight());
                tvSyncState.setCompoundDrawables(logoDraw, null, null, null);
                tvSyncState.setText("待同步");
            }
            // A zero or negative time counts as never updated and shows a placeholder text.
            if (device.getLastActiveDate() > 0) {
                tvSyncTime.setText("数据更新：" + DateUtils.formatDate(device.getLastActiveDate(), "yyyy-MM-dd HH:mm"));
            } else {
                tvSyncTime.setText("暂无更新时间");
            }
            // The device logo drawable is the placeholder until the product image URL loads.
            ImageLoader.loadImage(this, device.getProductImage(), R.drawable.img_device_logo, imgDevice);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from the edit or payment screens refetches the
        // upgrade state.
        if (device != null) {
            showProgress();
            agentBills.queryMyFamilyDeviceDetail(getApplicationContext(), device.getId(), new ActionCallbackListener<HardAuthKey.HardInfoFamilyQueryVo>() {
                @Override
                public void onSuccess(HardAuthKey.HardInfoFamilyQueryVo result) {
                    onDetailLoaded(result);
                }

                public void onDetailLoaded(HardAuthKey.HardInfoFamilyQueryVo tempWaitAct) {
                    dismissProgress();
                    // Only the usage limit and upgrade price are taken from the response; the
                    // other fields of the record stay as they came in the intent.
                    device.setUseLimit(tempWaitAct.getUseLimit());
                    device.setUpgradePrice(tempWaitAct.getUpgradePrice());
                    // A usage limit of 1 hides the upgrade button; any other value shows it.
                    if(device.getUseLimit()==1){
                        btnUpdate.setVisibility(View.GONE);
                    }else{
                        btnUpdate.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    dismissProgress();
                    // When the request fails the upgrade button is hidden, so the user cannot
                    // upgrade using a price that was never fetched.
                    btnUpdate.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_device_info;
    }


    @OnClick({R.id.tvSync, R.id.linWifi, R.id.linEdit, R.id.btnUpdate, R.id.img_right})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tvSync:
                openActivity(DevicePwdExPlainAct.class);
                break;
            case R.id.linWifi:
                // The whole device record is passed on under the same "data" key this screen
                // reads.
                intent.putExtra("data", device);
                openActivityWithIntent(DeviceWifiExplainAct.class, intent);
                break;
            case R.id.linEdit:
                intent.putExtra("data", device);
                // Request code 9001 tags the result coming back from the edit screen.
                openActivityForResult(DeviceEditAct.class, intent, 9001);
                break;
            case R.id.btnUpdate:
                // Builds a new dialog on each click; it shows the price last copied into device.
                new UpgradeDialog(this).show2();
                break;
            case R.id.img_right:
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("解绑后需要设备更新才生效，确定解绑吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The unbind request only starts after the user confirms; success
                                // closes this screen and failure shows the server's message and
                                // stays.
                                agentBills.unbindDevice(getApplicationContext(), device.getId(), new ActionCallbackListener<Void>() {
                                    @Override
                                    public void onSuccess(Void result) {
                                        onUnbound(result);
                                    }

                                    public void onUnbound(Void returnedData) {
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String errorMsg) {
                                        StringUtils.showToast(getApplicationContext(), errorMsg);
                                    }
                                });
                            }
                        })
                        .create().show();
                break;
        }
    }


    /**
     * Creates the loading dialog with its message and stores it for dismissProgress.
     */
    private void showProgress() {
        progressDialog = new LoadingDialog(this, "正在获取设备信息，请稍等。");
    }

    private void dismissProgress() {
        // Skips the dismiss when no dialog was created or it is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Upgrade offer dialog built from the outer activity's device and screenWidth; the constructor
     * sets up the views, and show2 and dismiss only act when the dialog is in the matching state.
     */
    class UpgradeDialog {
        Context context;
        Dialog dialog;

        public UpgradeDialog(Context context) {
            this.context = context;

            dialog = new Dialog(context);
            dialog.setCanceledOnTouchOutside(true);
            LayoutInflater mInflater = LayoutInflater.from(context);
            // The view is inflated with no parent, so the dialog's size is set afterwards on
            // linBg.
            View view = mInflater.inflate(R.layout.dialog_device_green, null);

            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);

            LinearLayout linBg = (LinearLayout) window.findViewById(R.id.linBg);

            ViewGroup.LayoutParams params = linBg.getLayoutParams();
            // The dialog content takes 80% of the screen width, e.g. 0.8 × 1080 = 864 px.
            params.width = (int) (screenWidth * 0.8);
            linBg.setLayoutParams(params);

            TextView tvMoney = (TextView) window.findViewById(R.id.tvMoney);
            // The price is whatever onResume last copied into device; if no fetch has succeeded
            // yet it is the value that came in the intent.
            tvMoney.setText("开通费用：" + device.getUpgradePrice() + "元/年");
            Button idUpdate = (Button) window.findViewById(R.id.idUpdate);
            Button disMiss = (Button) window.findViewById(R.id.disMiss);
            idUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is closed before the payment screen opens, so it does not remain
                    // on top when the user comes back.
                    dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("data", device);
                    openActivityWithIntent(DeviceGreenPayAct.class, intent);
                }
            });
            disMiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

        }

        public void show2() {
            // Checking isShowing first keeps a second show2 call from showing the same dialog
            // again.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
