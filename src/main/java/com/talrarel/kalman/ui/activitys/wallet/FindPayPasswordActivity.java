/*
 * A two-stage screen for resetting the pay password. The phone number comes from the cached user
 * info, and tapping the code button fetches a secret key, signs the phone with a timestamp and
 * requests a verification code, then starts a 60-second resend countdown. "Next" stores the typed
 * code and switches to a custom password keypad. The first finished entry goes through the handler
 * to ask for a second entry, and the set button compares the two entries and submits phone,
 * password and code through findPayPass. Field step and the handler must agree for this sequence
 * to work.
 */
package com.talrarel.kalman.ui.activitys.wallet;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.SecretKeyInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.common.dialog.ProgressDialog;
import com.misavan.sdk.util.HashUtils;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

public class FindPayPasswordActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView phoneView, descView, titleView4;
    private LinearLayout codeLayout, setLayout;
    private Button codeButton, nextButton, setButton;

    private CacheManager cacheManager;
    private PasswordKeyboard passwordKeyboard;
    private String phone, verifyCode, firstPassword, secondPassword;
    private RelativeLayout keyboardLayout;
    private EditText codeEdit;
    private Dialog loadingDialog;
    private ProgressDialog loadingHelper;
    private CodeCountdownThread countdownThread;
    private UserBill userBill = new UserBill();
    /**
     * True while a new code may be requested. It is cleared by startCountdown and set again by
     * onCountdownFinished, so taps during the countdown do nothing.
     */
    private boolean canRequestCode;
    private int step = 1; // 当前处于的步骤(step:1,第一次输入密码；step:2,第二次输入密码)
    /**
     * Once set, a successful code request no longer starts the resend countdown.
     */
    private boolean voiceRequested = false; // 是否获取了语音验证
    /**
     * Created on the main thread when the activity is built, so both message 0 and the posted
     * countdown runnable run on the UI thread. The step == 1 check means repeated first entries
     * advance the flow only once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0: // 第一次密码输入完成
                if (step == 1) {
                    showSecondPasswordStep();
                    step++;
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * Runs for 60000 ms with one tick each 1000 ms. It is started only in the voice-code branch of
     * onClick.
     */
    private CountDownTimer voiceCountdown = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // 用于语音
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    protected void initViews() {
        phoneView = (TextView) findViewById(R.id.tv_phone);
        codeLayout = (LinearLayout) findViewById(R.id.lin_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        descView = (TextView) findViewById(R.id.tv_desc);
        setButton = (Button) findViewById(R.id.btn_set);
        setLayout = (LinearLayout) findViewById(R.id.lin_set);
        keyboardLayout = (RelativeLayout) findViewById(R.id.lay_keybord);
        codeButton = (Button) findViewById(R.id.btn_code);
        codeEdit = (EditText) findViewById(R.id.et_code);
        titleView4 = (TextView) findViewById(R.id.tv_title);
        titleView4.setText("找回支付密码");
    }

    @Override
    protected void initListeners() {
        codeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
        titleView4.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        canRequestCode = true;
        cacheManager = new CacheManager(getApplicationContext());
        phone = cacheManager.getUserInfo(getApplicationContext()).getMobile();
        // The number is masked before display, and the unmasked value is kept in phone for the
        // requests.
        phoneView.setText("当前绑定的手机号：" + maskPhone(phone));
        showPhoneState();
    }

    private void showPhoneState() {
        phoneView.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        descView.setVisibility(View.GONE);
        setLayout.setVisibility(View.GONE);
        setButton.setVisibility(View.GONE);
        keyboardLayout.setVisibility(View.GONE);
    }

    private void showPasswordSetup() {
        // Hides the system soft keyboard left over from the code field before the on-screen
        // password keypad is shown.
        if (getCurrentFocus() != null) {
            InputMethodManager imManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            imManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        phoneView.setVisibility(View.GONE);
        codeLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        descView.setVisibility(View.VISIBLE);
        setLayout.setVisibility(View.VISIBLE);
        setButton.setVisibility(View.GONE);
        keyboardLayout.setVisibility(View.VISIBLE);
        // A new keypad is built on the decor view each time this runs. onComplete routes by step:
        // the first entry is stored and sent to the handler, and the second entry is only stored
        // until the set button is tapped.
        passwordKeyboard = new PasswordKeyboard(getWindow()
                .getDecorView(), new PasswordKeyboard.PasswordListener() {
                    @Override
                    public void onComplete(String password) {
                        if (step == 1) {
                            firstPassword = password;
                            handler.sendEmptyMessage(0);
                        } else if (step == 2) {
                            secondPassword = password;
                        }
                    }

                    @Override
                    public void onChanged() {
                    }
                });
    }

    private void showSecondPasswordStep() {
        descView.setText("请再次输入您的支付密码");
        setButton.setVisibility(View.VISIBLE);
        // Clears the keypad so the second entry starts empty. The set button becomes visible only
        // here, so firstPassword is already filled when it can be tapped.
        passwordKeyboard.clear();
    }

    /**
     * The first call builds the dialog through the ProgressDialog helper. Later calls show that
     * same dialog again.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingHelper = new ProgressDialog(this, "正在提交，请稍后......");
            loadingDialog = loadingHelper.getDialog();
        } else {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        // Dismisses through the helper only when it reports the dialog as showing, so extra calls
        // from several callbacks are harmless.
        if (loadingHelper != null && loadingHelper.isShowing()) {
            loadingHelper.dismiss();
        }
    }

    private String maskPhone(String phone) {
        // Only 11-character numbers are masked, for example "12345678901" becomes "123****8901".
        // null or any other length gives an empty string.
        if (phone != null && phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7, 11);
        } else {
            return "";
        }
    }

    private void startCountdown() {
        // Removes any pending countdown runnable first so two countdowns never tick at once. Alpha
        // 125 dims the disabled button.
        handler.removeCallbacks(countdownThread);
        canRequestCode = false;
        codeButton.setEnabled(false);
        codeButton.getBackground().setAlpha(125);
        countdownThread = new CodeCountdownThread();
        handler.post(countdownThread);
    }

    private void onCountdownFinished() {
        canRequestCode = true;
        codeButton.setEnabled(true);
        // Alpha 225 restores the button. Removing the callbacks drops the repost that run queued
        // just before calling this method.
        codeButton.getBackground().setAlpha(225);
        handler.removeCallbacks(countdownThread);
        codeButton.setText("重新获取");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_code:
            // While canRequestCode is false, taps do nothing.
            if (canRequestCode) {
                if (!StringUtils.isEmpty(phone) && phone.length() == 11) {
                    requestVerifyCode(0);
                    // The request runs asynchronously, so the loading dialog shown here is closed
                    // later by whichever callback ends the request.
                    showLoading();
                } else {
                    ToastHelper.show(getApplicationContext(), "请输入11位的手机号码");
                }
            }
            break;
        case R.id.btn_next:
            if (!StringUtils.isEmpty(codeEdit.getText().toString())) {
                verifyCode = codeEdit.getText().toString().trim();
                showPasswordSetup();
            } else {
                StringUtils.showToast(getApplicationContext(), "请输入验证码");
            }
            break;
        case R.id.btn_set:
            // If the second entry was never completed, secondPassword is null and equals returns
            // false, so the mismatch toast is shown. On a mismatch step stays 2 and the keypad is
            // cleared, so only the second entry has to be typed again.
            if (firstPassword.equals(secondPassword)) {
                submitNewPassword();
                showLoading();
            } else {
                StringUtils.showToast(getApplicationContext(), "两次输入的密码不一致！");
                passwordKeyboard.clear();
            }
            break;
        case R.id.tv_title:
            finish();
            break;
        case R.id.tv_voice:
            // Code type 1 is requested here, while the code button requests type 0.
            requestVerifyCode(1);
            voiceCountdown.start();
            voiceRequested = true;
            break;
        }
    }

    private void submitNewPassword() {
        // Sends secondPassword, which at this point equals the first entry. The screen finishes
        // only on success.
        userBill.findPayPass(getApplicationContext(), phone, secondPassword,
                verifyCode, new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        hideLoading();
                        StringUtils.showToast(getApplicationContext(), "支付密码设置成功！");
                        finish();
                    }

                    @Override
                    public void onFailure(int errorId, String msg) {
                        ToastHelper.show(getApplicationContext(), msg);
                        hideLoading();
                    }
                });
    }

    /**
     * Makes two chained requests: getSecretKey first, then getCodeMessage signed with that key and
     * the current time. If the key comes back empty, only the loading dialog is closed and no code
     * is requested.
     */
    private void requestVerifyCode(final int codeType) {
        userBill.getSecretKey(this, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                SecretKeyInfo keyInfo = (SecretKeyInfo) data;
                if (!StringUtils.isEmpty(keyInfo.getSecretKey())) {
                    long timestamp = System.currentTimeMillis();
                    String signature = buildSignature(phone,
                            keyInfo.getSecretKey(), timestamp);
                    userBill.getCodeMessage(getApplicationContext(), phone, 3,
                            timestamp, signature, codeType,
                            new ActionCallbackListener() {
                                @Override
                                public void onSuccess(Object data) {
                                    hideLoading();
                                    if (!voiceRequested) {
                                        startCountdown();
                                    }
                                    StringUtils.showToast(getApplicationContext(),
                                            "成功发送验证码");
                                }

                                @Override
                                public void onFailure(int errorId, String msg) {
                                    ToastHelper.show(getApplicationContext(), msg);
                                    hideLoading();
                                }
                            });
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onFailure(int errorId, String msg) {
                ToastHelper.show(getApplicationContext(), msg);
                hideLoading();
            }
        });
    }

    /**
     * Joins the phone, characters 14 to 23 of the key, a fixed literal, characters 7 to 22 of the
     * key and the timestamp, then hashes the result with HashUtils. A null key leaves both key
     * parts empty. A key shorter than 24 characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String buildSignature(String phone, String secretKey,
            long timestamp) {
        String keyString1 = "";
        String keyString2 = "";
        if (secretKey != null) {
            keyString1 = secretKey.substring(14, 24);
            keyString2 = secretKey.substring(7, 23);
        }
        String tempSignature = phone + keyString1 + "ZS" + keyString2
                + timestamp;
        return HashUtils.hash(tempSignature);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the self-reposting countdown runnable and any pending message 0, so nothing
        // touches views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.find_pay_password_lay;
    }

    /**
     * Although it extends Thread, it is never started and is only posted to the handler, so run
     * executes on the main thread. Each run reposts itself 1000 ms later before checking the
     * count. From 60, the first run shows 59, the 59th run shows 1, and the 60th run, about 59 s
     * after the start, calls onCountdownFinished.
     */
    class CodeCountdownThread extends Thread {
        private int remainingSeconds = 60;

        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            if (remainingSeconds == 1) {
                onCountdownFinished();
            } else {
                remainingSeconds--;
                codeButton.setText(remainingSeconds + " 秒");
            }
        }
    }

}
