/*
 * Runs a two-step phone registration screen. In step one, btnCode checks for an 11-character
 * number, fetches a secret key, signs a code request with it and starts a 60-second resend
 * countdown. The first btnRegister press with a non-empty code swaps the layout to the two
 * password fields. The second press, once the passwords match, sends the phone, password, code and
 * cached location through UserBill.register. On success it returns the phone and password as
 * result 1003 and finishes; tvLogin just finishes.
 */
package com.talrarel.kalman.ui.activitys.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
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
import com.talrarel.kalman.model.bo.SecretKeyInfo;
import com.misavan.sdk.cache.location.LocationCache;
import com.misavan.sdk.cache.location.LocationInfo;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.HashUtils;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener
{
    @Bind(R.id.tvLogin)
    TextView tvLogin;

    @Bind(R.id.btnCode)
    Button btnCode;

    @Bind(R.id.linUserName)
    LinearLayout linUserName;

    @Bind(R.id.etUserName)
    EditText etUserName;

    @Bind(R.id.etCode)
    EditText etCode;

    @Bind(R.id.etPassword1)
    EditText etPassword1;

    @Bind(R.id.etPassword2)
    EditText etPassword2;

    @Bind(R.id.btnRegister)
    Button btnRegister;

    LocationCache helper;
    UserBill userBill;
    /**
     * Holds the key from the latest getSecretKey response; buildSign reads its key in that same
     * callback.
     */
    SecretKeyInfo secretKeyInfo;

    LoadingDialog loadingDialog;

    LocationInfo deviceSettings;

    /**
     * Trimmed phone number, set by the btnCode click, read by the code-request callback, and set
     * again at submit.
     */
    String userName;

    double latitude;
    double longitude;

    String locationCity;
    String locationDistrict;

    /**
     60秒倒计时
     */
    private CountDownTimer codeTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The button stays disabled for the whole countdown, so another code cannot be
            // requested until onFinish re-enables it.
            if (btnCode.isEnabled()) {
                btnCode.setEnabled(false);
            }
            // Integer division floors the remaining time, e.g. 45300 ms shows "45 秒".
            String text = (millisUntilFinished / 1000) + " 秒";
            btnCode.setText(text);
        }

        @Override
        public void onFinish() {
            btnCode.setEnabled(true);
            btnCode.setText(getString(R.string.ResendCode));
        }
    };

    @Override
    protected int getLayoutId()
    {
        return R.layout.register_lay;
    }

    @Override
    protected void initViews()
    {
        // showCodeStep in initData changes the visibility of bound views, so binding has to happen
        // before initData runs.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData()
    {
        // 获取设备信息
        userBill = new UserBill();
        helper = new LocationCache();
        // With no cached info, latitude and longitude stay 0.0 and the city and district stay
        // null, and register sends them that way.
        deviceSettings = helper.getLocationInfo(getApplicationContext());
        if (deviceSettings != null)
        {
            longitude = deviceSettings.getLongitude();
            latitude = deviceSettings.getLatitude();
            locationCity = deviceSettings.getCity();
            locationDistrict = deviceSettings.getDistrict();
        }

        // Each launch starts at step one with the password fields hidden.
        showCodeStep();
    }

    @Override
    protected void onDestroy()
    {
        // Stops pending ticks so the timer no longer updates btnCode once the activity is
        // destroyed.
        codeTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void initListeners()
    {

    }

    /**
     * Clicks on the bound views reach onViewClicked through the generated binder, not this method.
     */
    @Override
    public void onClick(View v)
    {

    }

    @OnClick({R.id.tvLogin, R.id.btnRegister, R.id.btnCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvLogin:
                finish();
                break;

            case R.id.btnRegister:
                // The code is checked for emptiness on both presses. At step two etCode is hidden
                // but still holds the step-one entry.
                code = etCode.getText().toString();
                if (StringUtils.isEmpty(code)) {
                    StringUtils.showToast(getApplicationContext(), getString(R.string.PleaseInputCode));
                    return;
                }

                // Step one checks only that some code was typed; the code itself is first sent to
                // the server by register.
                if (step == 1) {
                    showPasswordStep();
                    step = 2;
                    return;
                }

                String password = etPassword1.getText().toString();
                String confirm = etPassword2.getText().toString();
                // Both fields must be non-empty and equal. Any miss, including an empty confirm
                // field, shows the same DifferentPassword message.
                if (StringUtils.isEmpty(password) || StringUtils.isEmpty(confirm) || !password.equals(confirm)) {
                    StringUtils.showToast(getApplicationContext(), getString(R.string.DifferentPassword));
                    return;
                }

                // This is read again at submit, trimmed as at the code request. The field is hidden
                // at step 2, so it still holds the step-1 entry.
                userName = etUserName.getText().toString().trim();

                showLoading(getString(R.string.RegisteringWait));
                // password is captured by the callback so the success path can return it. The
                // location values are the ones read in initData.
                userBill.register(getApplicationContext(), userName, password, code,
                        longitude, latitude, locationCity, locationDistrict, new ActionCallbackListener()
                        {
                            @Override
                            public void onSuccess(Object data)
                            {
                                handleRegisterSuccess((Void) data);
                            }

                            @Override
                            public void onFailure(int errorCode, String message)
                            {
                                hideLoading();
                                StringUtils.showToast(getApplicationContext(), message);
                            }

                            void handleRegisterSuccess(Void data) {
                                hideLoading();
                                Intent intent = new Intent();
                                intent.putExtra("userName", userName);
                                intent.putExtra("password", password);
                                // The caller receives result code 1003 with userName and password
                                // extras.
                                setResult(1003, intent);
                                finish();
                            }
                        });
                break;


            case R.id.btnCode:
                userName = etUserName.getText().toString().trim();
                // Only the trimmed length is checked. For example, " 12345678901 " passes as 11
                // characters, while a 10-character entry shows the PleaseInputTrueMobile toast.
                // Digits are not checked.
                if (StringUtils.isEmpty(userName) || userName.length() != 11) {
                    StringUtils.showToast(getApplicationContext(), getString(R.string.PleaseInputTrueMobile));
                    return;
                }
                sendCode();
                break;
        }
    }

    int step = 1; // 1填手机和验证码；2,填写密码

    private void showCodeStep() {
        linUserName.setVisibility(View.VISIBLE);
        etCode.setVisibility(View.VISIBLE);

        etPassword1.setVisibility(View.GONE);
        etPassword2.setVisibility(View.GONE);
        btnRegister.setText(getString(R.string.NextStep));
    }

    private void showPasswordStep() {
        linUserName.setVisibility(View.GONE);
        etCode.setVisibility(View.GONE);

        etPassword1.setVisibility(View.VISIBLE);
        etPassword2.setVisibility(View.VISIBLE);
        etPassword1.setText("");
        etPassword2.setText("");
        btnRegister.setText(getString(R.string.Complete));
    }

    private void sendCode() {
        // One loading dialog covers both network calls. It is hidden on either failure or once the
        // code has been sent.
        showLoading(getString(R.string.SendingCode));
        userBill.getSecretKey(getApplicationContext(), new ActionCallbackListener()
        {
            @Override
            public void onSuccess(Object data)
            {
                handleSecretKey((SecretKeyInfo) data);
            }

            @Override
            public void onFailure(int errorCode, String message)
            {
                hideLoading();
                StringUtils.showToast(getApplicationContext(), message);
            }

            void handleSecretKey(SecretKeyInfo data) {
                // The same timestamp value is both hashed into the sign and passed in the request.
                long timestamp = System.currentTimeMillis();
                secretKeyInfo = data;
                String sign = buildSign(userName, secretKeyInfo.getSecretKey(), timestamp);
                userBill.getCodeMessage(getApplicationContext(),
                        userName, 1, timestamp, sign, 0, new ActionCallbackListener()
                        {
                            @Override
                            public void onSuccess(Object data)
                            {
                                handleCodeSent((Void) data);
                            }

                            @Override
                            public void onFailure(int errorCode, String message)
                            {
                                hideLoading();
                                StringUtils.showToast(getApplicationContext(), message);
                            }

                            void handleCodeSent(Void data) {
                                hideLoading();
                                StringUtils.showToast(getApplicationContext(), getString(R.string.SentCode));
                                // The countdown starts only after the code request succeeds, so a
                                // failed send leaves btnCode enabled.
                                codeTimer.start();
                            }
                        });
            }
        });
    }

    // Signs the code request with parts of the server-issued secret key and the timestamp
    private String buildSign(String username, String secretKeyString, long timestamp) {
        // The signed string is username + key chars 14–23 (10 chars) + "ZS" + key chars 7–22 (16
        // chars) + the millisecond timestamp. The key must have at least 24 characters or
        // substring throws. A null key leaves both seeds empty, e.g. user u at time 1000 hashes
        // "uZS1000".
        String seed1 = "";
        String seed2 = "";
        if (secretKeyString != null) {
            seed1 = secretKeyString.substring(14, 24);
            seed2 = secretKeyString.substring(7, 23);
        }
        String string = username + seed1 + "ZS" + seed2 + timestamp;
        return HashUtils.hash(string);
    }

    String code;

    /**
     * Replaces any previous dialog reference without dismissing it, so hideLoading acts only on
     * the newest one.
     */
    private void showLoading(String message)
    {
        if (loadingDialog != null)
        {
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(this, message);
    }

    private void hideLoading()
    {
        // Does nothing when no dialog exists or it is already closed, so failure paths can call it
        // unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }
}
