/*
 * Runs a two-step password reset: step one takes an 11-character phone number, and step two takes
 * the SMS code and the new password entered twice. Requesting a code first fetches a secret key,
 * then signs the phone number, slices of the key and a timestamp, and sends that signature with
 * the code request. Only the first successful request switches to step two, while every successful
 * request, including a resend, starts the one-minute resend countdown. The phone is captured when
 * get-code is pressed and reused by resend and commit. A loading dialog is created before each
 * server call and dismissed in each callback branch.
 */
package com.talrarel.kalman.ui.activitys.login;

import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.SecretKeyInfo;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.HashUtils;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layoutStep1;
    private LinearLayout layoutStep2;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private EditText etPasswordConfirm;
    private Button btnGetCode;
    private Button btnResend;
    private Button btnBack;
    private Button btnCommit;
    private ImageView imgShowPassword;

    private boolean passwordVisible = false;    //是否是明文显示密码
    /**
     * Set from etPhone on each get-code press, even before validation. Resend and commit reuse it
     * without re-reading the field.
     */
    private String phone;

    private UserBill userBill;
    private LoadingDialog waitDialog;

    /**
     * Counts down 60 000 ms with a tick every 1 000 ms. It is started after each successful code
     * request and cancelled in onDestroy.
     */
    private CountDownTimer resendTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on the tick rather than at start, and the check avoids
            // calling setEnabled again every second.
            if (btnResend.isEnabled()) {
                btnResend.setEnabled(false);
            }

            // Integer division drops the fraction, so 45 999 ms left shows as 45 秒.
            String remain = (millisUntilFinished / 1000) + " 秒";
            btnResend.setText(remain);
        }

        @Override
        public void onFinish() {
            // Once the full minute has elapsed, resending becomes possible again and the countdown
            // text is replaced by the normal label.
            btnResend.setEnabled(true);
            btnResend.setText(R.string.ResendCode);
        }
    };


    @Override
    protected void initViews() {
        setTitleWithIcon(getString(R.string.FindPassword), R.drawable.img_back, R.id.tv_title);
        layoutStep1 = (LinearLayout) findViewById(R.id.lin_step1);
        layoutStep2 = (LinearLayout) findViewById(R.id.lin_step2);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPasswordConfirm = (EditText) findViewById(R.id.et_password2);
        btnGetCode = (Button) findViewById(R.id.btn_getCode);
        btnResend = (Button) findViewById(R.id.btn_resend);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        imgShowPassword = (ImageView) findViewById(R.id.img_showPassword);
    }

    @Override
    protected void initListeners() {
        btnGetCode.setOnClickListener(this);
        btnResend.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        imgShowPassword.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The bill must exist before any click reaches sendCode or findPassword, and the screen
        // always starts on step one.
        userBill = new UserBill();
        showStepOne();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getCode:  //获取验证码，并进入下一步页面
                phone = etPhone.getText().toString().trim();

                // Only a non-empty value of exactly 11 characters passes; no digit check is made
                // here.
                if (StringUtils.isEmpty(phone) || phone.length() != 11) {
                    StringUtils.showToast(getApplicationContext(), getString(R.string.PleaseInputTrueMobile));
                    break;
                }

                // false means a successful request moves to step two; resend passes true and stays
                // put.
                sendCode(false);
                break;
            case R.id.btn_resend:   //重新获取验证码
                sendCode(true);
                break;
            case R.id.btn_back:
                // The countdown keeps running while on step one. Step-two fields are cleared only
                // when showStepTwo runs again.
                showStepOne();
                break;
            case R.id.btn_commit:   //修改密码
                String newPassword = etPassword.getText().toString().trim();
                String newPasswordVerify = etPasswordConfirm.getText().toString().trim();
                String code = etCode.getText().toString().trim();

                // Checks run in order and only the first failing one is shown. The confirmation
                // must then match exactly after trimming.
                if (StringUtils.isEmpty(newPassword)) {
                    StringUtils.showToast(getApplicationContext(), getString(R.string.PleaseInputNewPassword));
                    break;
                } else if (StringUtils.isEmpty(newPasswordVerify)) {
                    StringUtils.showToast(getApplicationContext(), getString(R.string.PleaseConfirmNewPassword));
                    break;
                } else if (StringUtils.isEmpty(code)) {
                    StringUtils.showToast(getApplicationContext(), getString(R.string.PleaseInputCode));
                    break;
                } else if (!newPassword.equals(newPasswordVerify)) {
                    StringUtils.showToast(getApplicationContext(), getString(R.string.DifferentPassword));
                    break;
                }

                showWaitDialog(getString(R.string.WaitAMoment));
                // On success the screen closes. On failure the server message is shown and the
                // user stays on step two to retry.
                userBill.findPassword(getApplicationContext(), phone, newPassword, code, new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        dismissWaitDialog();
                        StringUtils.showToast(getApplicationContext(), getString(R.string.NewPasswordSettingSuccess));
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        dismissWaitDialog();
                        StringUtils.showToast(getApplicationContext(), message);
                    }
                });
                break;
            case R.id.img_showPassword: //显示/隐藏密码
                // Only etPassword is toggled; the confirmation field keeps its own display.
                if (passwordVisible) {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                // Places the cursor back at the end of the text after the display mode changes.
                etPassword.setSelection(etPassword.getText().toString().length());
                break;
        }

    }

    // 显示步骤一界面
    private void showStepOne() {
        layoutStep1.setVisibility(View.VISIBLE);
        layoutStep2.setVisibility(View.GONE);
    }

    // 显示步骤二界面
    private void showStepTwo() {
        layoutStep1.setVisibility(View.GONE);
        layoutStep2.setVisibility(View.VISIBLE);
        // Clears the code and both passwords so each new step two starts empty.
        etCode.setText("");
        etPassword.setText("");
        etPasswordConfirm.setText("");
    }

    private void sendCode(final boolean isResend) {
        showWaitDialog(getString(R.string.WaitAMoment));

        // 获取验证所需要的密钥
        userBill.getSecretKey(getApplicationContext(), new ActionCallbackListener<SecretKeyInfo>() {
            @Override
            public void onSuccess(SecretKeyInfo data) {
                // The same timestamp is signed and sent, so both calls must use this one value.
                long timestamp = System.currentTimeMillis();
                String sign = buildSign(phone, data.getSecretKey(), timestamp);

                // 根据签名发送验证码
                userBill.getCodeMessage(getApplicationContext(), phone, 2, timestamp, sign, 0, new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        dismissWaitDialog();
                        // A resend is already on step two, so only the first request switches
                        // views.
                        if (!isResend) {
                            showStepTwo();
                        }

                        resendTimer.start();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        dismissWaitDialog();
                        StringUtils.showToast(getApplicationContext(), message);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                dismissWaitDialog();
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }


    /**
     * Builds the string phone + key chars 14–23 + "ZS" + key chars 7–22 + timestamp, then hashes
     * it. A non-null key needs at least 24 characters or substring throws; a null key leaves both
     * slices empty. For example, phone 13800000000 with a null key and timestamp 1234 hashes
     * "13800000000ZS1234".
     */
    private String buildSign(String phone, String key, long timestamp) {
        String sub1 = "";
        String sub2 = "";

        if (key != null) {
            sub1 = key.substring(14, 24);
            sub2 = key.substring(7, 23);
        }

        String signStr = phone + sub1 + "ZS" + sub2 + timestamp;
        String sign = HashUtils.hash(signStr);

        return sign;
    }


    /**
     * Drops any existing dialog before creating the next, so the field refers to at most one.
     */
    private void showWaitDialog(String msg) {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        waitDialog = new LoadingDialog(this, msg);
    }

    private void dismissWaitDialog() {
        // The field is cleared only when the dialog was showing, so a non-showing dialog stays
        // referenced until the next showWaitDialog.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from touching btnResend after the activity is gone.
        resendTimer.cancel();
        dismissWaitDialog();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.find_password_lay;
    }
}
