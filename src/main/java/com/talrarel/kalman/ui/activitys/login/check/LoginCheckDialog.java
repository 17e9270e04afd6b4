/*
 * Builds a centered dialog that shows a masked phone number, lets the user request a verification
 * code for it, and hands the typed code to a LoginActivity.VerifyCallback. The send button fetches
 * a secret key and signs a code request with it. Once that request succeeds, the button runs a
 * 60-second countdown. The login button passes a non-empty code to the callback and dismisses the
 * dialog. Callers construct it, then call show.
 */
package com.talrarel.kalman.ui.activitys.login.check;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.misavan.sdk.util.HashUtils;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.SecretKeyInfo;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.misavan.sdk.util.StringUtils;

public class LoginCheckDialog {
    Dialog dialog;
    Context context;

    TextView mobileText;
    EditText codeInput;
    Button sendCodeButton;
    Button loginButton;
    UserBill userBill = new UserBill();

    LoginActivity.VerifyCallback listener;
    String mobile;

    public LoginCheckDialog(Context context, String mobile, LoginActivity.VerifyCallback listener) {
        this.listener = listener;
        this.mobile = mobile;
        this.context = context;
        this.dialog = new Dialog(context);
        // Tapping outside closes the dialog without calling the listener.
        this.dialog.setCanceledOnTouchOutside(true);

        View layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_login_check, null);
        dialog.setContentView(layoutView);

        // Views are found through the window after setContentView, so the content must be set
        // before these lookups.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        mobileText = (TextView) window.findViewById(R.id.tvMobile);
        codeInput = (EditText) window.findViewById(R.id.etCode);
        String maskMobile = maskMobile(mobile);
        // For a number that is not 11 characters, maskMobile returns null and string concatenation
        // shows the text null.
        mobileText.setText("验证码已发送至" + maskMobile);
        sendCodeButton = (Button) window.findViewById(R.id.btnCode);
        loginButton = (Button) window.findViewById(R.id.btnLogin);

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                if (StringUtils.isEmpty(code)) {
                    StringUtils.showToast(context, "请输入验证码");
                    return;
                }

                // With no listener the code is dropped and the dialog stays open.
                if (listener != null) {
                    listener.onCodeReceived(code);
                    dialog.dismiss();
                }
            }
        });
    }

    public void show() {
        // Repeated calls while the dialog is showing do nothing.
        if (dialog != null && !dialog.isShowing()) { dialog.show(); }
    }

    private void sendCode() {
        // There is no loading indicator, and a key failure only shows a toast, leaving the button
        // enabled.
        userBill.getSecretKey(context, new ActionCallbackListener()
        {
            @Override
            public void onSuccess(Object data)
            {
                handleSecretKey((SecretKeyInfo) data);
            }

            @Override
            public void onFailure(int errorCode, String message)
            {
                StringUtils.showToast(context, message);
            }

            void handleSecretKey(SecretKeyInfo data) {
                long timestamp = System.currentTimeMillis();
                // Signs the mobile given to the constructor, not anything typed in the dialog.
                String sign = buildSign(mobile, data.getSecretKey(), timestamp);
                userBill.getCodeMessage(context,
                        mobile, 5, timestamp, sign, 0, new ActionCallbackListener()
                        {
                            @Override
                            public void onSuccess(Object data)
                            {
                                handleCodeSent((Void) data);
                            }

                            @Override
                            public void onFailure(int errorCode, String message)
                            {
                                StringUtils.showToast(context, message);
                            }

                            void handleCodeSent(Void data) {
                                // Nothing else marks success: no toast is shown, only the
                                // countdown on the button.
                                codeTimer.start();
                            }
                        });
            }
        });
    }

    // Signs the code request with parts of the server-issued secret key and the timestamp
    private String buildSign(String username, String secretKeyString, long timestamp) {
        // This uses the same input layout as RegisterActivity.buildSign but hashes with
        // HashUtils.hash. The two copies must be kept in step by hand. The key needs at least 24
        // characters.
        String seed1 = "";
        String seed2 = "";
        if (secretKeyString != null) {
            seed1 = secretKeyString.substring(14, 24);
            seed2 = secretKeyString.substring(7, 23);
        }
        String string = username + seed1 + "ZS" + seed2 + timestamp;
        return HashUtils.hash(string);
    }

    private String maskMobile(String mobile) {
        String maskMobile = null;
        // Keeps the first three and last four characters, e.g. 12345678901 becomes 123****8901.
        if (mobile != null && mobile.length() == 11) {
            maskMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        }
        return maskMobile;
    }

    /**
     * Field initializers run before the constructor body, so the timer exists before any click can
     * start it. It counts 60 s in 1 s ticks.
     */
    private CountDownTimer codeTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The first tick disables the send button. Each tick shows whole seconds left, e.g.
            // 45300 ms reads 45 秒, until onFinish re-enables it with a resend label.
            if (sendCodeButton.isEnabled()) {
                sendCodeButton.setEnabled(false);
            }
            String text = (millisUntilFinished / 1000) + " 秒";
            sendCodeButton.setText(text);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新发送");
        }
    };
}
