/*
 * Lets the user register a new lock, or rename an existing one when opened with isEdit. A serial
 * is typed in by hand or taken from a QR scan whose result must contain "ZSSW-". Both paths open
 * AddLockDialog, which checks the serial and name and then asks UserBill to add or edit the lock.
 * On success the dialog closes and the screen swaps the input buttons for a finish button. That
 * button returns isRefresh to the caller with result code 9002.
 */
package com.talrarel.kalman.ui.activitys.key;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.zxing.CaptureActivity;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

/**
 * The view fields are filled by ButterKnife.bind in initViews and stay null until then; the
 * dialog's success callback writes to them.
 */
public class AddLockActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.imgBackGround)
    ImageView imgBackGround;
    @Bind(R.id.btnInput)
    Button btnInput;
    @Bind(R.id.btnQrCode)
    Button btnQrCode;
    @Bind(R.id.btnFinish)
    Button btnFinish;
    private AgentWaitActBills agentWaitBills;
    /**
     * isEdit and lockId come from the launching intent; lockId is sent to the service only in edit
     * mode.
     */
    private boolean isEdit;
    private String lockId;

    @Override
    protected void initViews() {
        // Binding comes first so the button fields and click routing exist. In edit mode the title
        // comes from the intent's title extra; otherwise a fixed add-lock title is used.
        ButterKnife.bind(this);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        lockId = getIntent().getStringExtra("id");
        setTitleWithIcon(isEdit ? getIntent().getStringExtra("title") : "添加门锁", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initData() {
        agentWaitBills = new AgentWaitActBills();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_lock_lay;
    }

    @Override
    protected void initListeners() {

    }

    @OnClick({R.id.btnQrCode, R.id.btnFinish, R.id.btnInput})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnInput://手动输入
                // Manual input opens the dialog with an empty serial, so the serial field starts
                // blank.
                new AddLockDialog(this, "").show();
                break;
            case R.id.btnQrCode: //扫一扫

                Intent openCameraIntent = new Intent();
                // Request code 1 is the value onActivityResult checks for; autoEnlarged is passed
                // on to CaptureActivity as an extra.
                openCameraIntent.putExtra("autoEnlarged", true);
                openCameraIntent.setClass(this, CaptureActivity.class);
                startActivityForResult(openCameraIntent, 1);
                break;
            case R.id.btnFinish: {
                Intent intent = new Intent();
                intent.putExtra("isRefresh", true);
                // Result code 9002 with isRefresh set to true is handed back before the activity
                // closes.
                setResult(9002, intent);
                finish();
            }
            break;
        }
    }

    /**
     * 扫码结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only scans that return a "result" extra are used.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            String result = data.getExtras().getString("result", "");
            // A scan without the prefix shows only a toast saying no device code was found, and no
            // dialog opens.
            if (result.indexOf("ZSSW-") == -1) {
                StringUtils.showToast(getApplicationContext(), "未检测到设备编码");
            } else {
                // Keeps everything from the first "ZSSW-" to the end, prefix included: a scan of
                // "abcZSSW-12" yields "ZSSW-12".
                String lockNum = result.substring(result.indexOf("ZSSW-"), result.length());
                new AddLockDialog(this, lockNum).show();
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Wraps one Dialog built in the constructor. A fresh instance, with its own UserBill, is made
     * for each manual-input tap and each accepted scan.
     */
    class AddLockDialog implements View.OnClickListener {
        private UserBill userBill = new UserBill();
        Dialog dialog;
        EditText lockNameInput;
        EditText lockNumInput;

        public AddLockDialog(Context context, String qrCodeNum) {
            dialog = new Dialog(context);
            // Taps outside the dialog do not close it; it closes through imgDismiss or after a
            // successful submit.
            dialog.setCanceledOnTouchOutside(false);
            View view = LayoutInflater.from(context).inflate(R.layout.add_lock_dialog, null);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            }
            dialogWindow.findViewById(R.id.imgDismiss).setOnClickListener(this);
            dialogWindow.findViewById(R.id.btnSure).setOnClickListener(this);
            lockNameInput = (EditText) dialogWindow.findViewById(R.id.etLockName);
            lockNumInput = (EditText) dialogWindow.findViewById(R.id.etLockNum);
            // A scanned serial fills the serial field; the name field always starts empty.
            if (!StringUtils.isEmpty(qrCodeNum)) {
                lockNumInput.setText(qrCodeNum);
            }
        }

        /**
         * Skips show when the dialog is already on screen.
         */
        public void show() {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgDismiss: {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                break;
                case R.id.btnSure: {
                    // The serial is checked before the name; the first empty field stops the
                    // submit with a toast, and nothing is sent.
                    String lockNum = lockNumInput.getText().toString();
                    if (StringUtils.isEmpty(lockNum)) {
                        StringUtils.showToast(getApplicationContext(), "请输入序列号");
                        return;
                    }
                    String lockName = lockNameInput.getText().toString();
                    if (StringUtils.isEmpty(lockName)) {
                        StringUtils.showToast(getApplicationContext(), "请输入设备名称");
                        return;
                    }
                    // A new lock is submitted with an empty third argument; an edit renames the lock.
                    ActionCallbackListener listener = new ActionCallbackListener() {
                        @Override
                        public void onSuccess(Object data) {
                            handleResult((HardAuthKey.HardInfoFamilyQueryVo) data);
                        }

                        void handleResult(HardAuthKey.HardInfoFamilyQueryVo data) {
                            // Success closes the dialog and moves the activity to its finished
                            // state: input and scan buttons hidden, finish button shown,
                            // background image changed.
                            dialog.dismiss();
                            btnInput.setVisibility(View.GONE);
                            btnQrCode.setVisibility(View.GONE);
                            btnFinish.setVisibility(View.VISIBLE);
                            imgBackGround.setImageResource(R.drawable.img_add_lock_bg2);
                        }

                        @Override
                        public void onFailure(int errorEvent, String message) {
                            // On failure the dialog stays open with its inputs intact, so the user
                            // can correct them and submit again after the toast.
                            StringUtils.showToast(getApplicationContext(), message);
                        }
                    };
                    // In edit mode the typed serial is checked for emptiness but not sent; only
                    // lockId and the new name go to editSingleLock.
                    if (isEdit) {
                        userBill.editSingleLock(getApplicationContext(), lockId, lockName, "", "", 0, listener);
                    } else {
                        userBill.addSingleLock(getApplicationContext(), lockNum, lockName, "", listener);
                    }
                }
                break;
            }
        }
    }
}
