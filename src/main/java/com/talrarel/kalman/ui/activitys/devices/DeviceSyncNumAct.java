/*
 * Binds a device to the account using a sync number the user types. initData reads the device sign
 * and name from extras. Commit rejects empty input, or shows a loading dialog and calls
 * UserBill.addSingleLock. On success it sets result 9002, passes the returned device record to
 * DeviceWifiExplainAct and finishes; on failure it shows the error text. The explain link opens a
 * tips dialog sized from the screen width measured in initViews.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

public class DeviceSyncNumAct extends BaseActivity {
    @Bind(R.id.etSyncNum)
    EditText etSyncNum;
    @Bind(R.id.btnCommit)
    Button btnCommit;
    @Bind(R.id.tvExplain)
    TextView tvExplain;

    UserBill userBill = new UserBill();
    /**
     * Both stay null when the intent has no extras; a missing key gives "" instead.
     */
    String hardSign, deviceName;
    LoadingDialog loadingDialog;

    /**
     * Set in initViews from the display metrics and read later by TipsDialog to size its content.
     */
    int screenWidth;

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("", R.drawable.img_back, R.id.tv_title);

        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // widthPixels is the display width in pixels at the time of creation.
        screenWidth = dm.widthPixels;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_device_sync_num;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            hardSign = getIntent().getExtras().getString("hardSign", "");
            deviceName = getIntent().getExtras().getString("name", "");
        }
    }


    @OnClick({R.id.btnCommit, R.id.tvExplain})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCommit:
                String syncNum = etSyncNum.getText().toString();

                // An empty number shows a toast and sends no request.
                if (StringUtils.isEmpty(syncNum)) {
                    StringUtils.showToast(getApplicationContext(), "");
                } else {
                    showLoading();
                    userBill.addSingleLock(getApplicationContext(), hardSign, deviceName, syncNum, new ActionCallbackListener() {
                        @Override
                        public void onSuccess(Object o) {
                            // The cast requires the success payload to be a HardInfoFamilyQueryVo;
                            // any other type throws ClassCastException.
                            onSyncSuccess((HardAuthKey.HardInfoFamilyQueryVo) o);
                        }


                        public void onSyncSuccess(HardAuthKey.HardInfoFamilyQueryVo vo) {

                            dismissLoading();

                            //绑定成功
                            setResult(9002);

                            // The record goes under "data", the key that
                            // DeviceWifiExplainAct.initData reads.
                            Intent intent = new Intent();
                            intent.putExtra("data", vo);
                            openActivityWithIntent(DeviceWifiExplainAct.class, intent);
                            // This screen finishes after starting the next one, so pressing back
                            // there does not return here.
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String errorMsg) {
                            // The loading dialog is closed first, then the server's error text is
                            // shown as a toast.
                            dismissLoading();

                            StringUtils.showToast(getApplicationContext(), errorMsg);
                        }
                    });
                }

                break;
            case R.id.tvExplain:
                new TipsDialog(this).show();
                break;
        }
    }


    private void showLoading() {
        loadingDialog = new LoadingDialog(this, "正在绑定，请稍后。");

    }

    /**
     * Only dismisses when a dialog exists and is showing, so calling it repeatedly does nothing
     * harmful.
     */
    protected void dismissLoading() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each click on the explain text builds a new instance with its own dialog.
     */
    class TipsDialog {
        Context context;
        Dialog dialog;

        public TipsDialog(Context context) {
            this.context = context;
            dialog = new Dialog(context);
            dialog.setCanceledOnTouchOutside(true);

            View dialogView = LayoutInflater.from(context).inflate(R.layout.act_sync_num_tips_dialog, null);
            dialog.setContentView(dialogView);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);

            LinearLayout linBg = (LinearLayout) dialogWindow.findViewById(R.id.linBg);
            ViewGroup.LayoutParams params = linBg.getLayoutParams();
            // The content takes 80% of the screen width; for example, 1080 px gives 864 px.
            params.width = (int) (screenWidth * 0.8);
            linBg.setLayoutParams(params);

            Button disMiss = (Button) dialogWindow.findViewById(R.id.disMiss);
            disMiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        /**
         * Both show and dismiss check the current state, so a repeated call does nothing.
         */
        public void show() {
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
