/*
 * Collects a six-entry pay password twice through PasswordKeyboard and saves it through
 * UserBill.setPayPass once both match. The first completed entry is stored, and handler message 0
 * switches to the confirm phase. The second entry is stored as confirmPassword, and the confirm
 * button compares the two. The same message 0 serves both transitions, and step decides whether it
 * advances or closes the screen after a successful save. Any keyboard change empties
 * confirmPassword, so only a second entry that is complete at the moment of the tap can match.
 */
package com.talrarel.kalman.ui.activitys.wallet;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.common.dialog.ProgressDialog;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

public class PayPasswordSetActivity extends BaseActivity implements View.OnClickListener {
    private PasswordKeyboard keyboard;
    private String firstPassword = "";
    private String confirmPassword = "";
    private TextView titleView5;
    private Button confirmButton;
    private TextView descView;
    private ProgressDialog loadingDialog;
    private CacheManager cacheManager;
    private UserBill bill = new UserBill();

    // 1 while the first password is entered, 2 while it is confirmed
    private int step = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.pin_entry_password_lay;
    }

    @Override
    protected void initViews() {
        titleView5 = (TextView) findViewById(R.id.tv_title);
        titleView5.setText("");

        confirmButton = (Button) findViewById(R.id.bt_password_set);
        descView = (TextView) findViewById(R.id.tv_desc);

        // The keyboard is built on the decor view, so all of its slot and key ids must be in this
        // activity's layout.
        keyboard = new PasswordKeyboard(getWindow().getDecorView(), new PasswordKeyboard.PasswordListener() {
            @Override
            public void onComplete(String password) {
                if (step == 1) {
                    loadingDialog = new ProgressDialog(PayPasswordSetActivity.this);
                    firstPassword = password;
                    handler.sendEmptyMessage(0);
                } else if (step == 2) {
                    confirmPassword = password;
                }
            }

            @Override
            public void onChanged() {
                // Deletions and clears discard the confirmation, including the clear inside
                // showConfirmStep, so a match needs six entries made after the confirm phase
                // begins.
                confirmPassword = "";
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // step is read before it is incremented. The first message shows the confirm phase and
            // leaves step at 2, and the next message, sent after a successful save, finishes the
            // activity.
            if (msg.what == 0) {
                dismissLoading();
                if (step == 1) {
                    showConfirmStep();
                    step++;
                } else if (step == 2) {
                    finish();
                    StringUtils.showToast(getApplicationContext(), "");
                }
            }
        }
    };

    @Override
    protected void initListeners() {
        titleView5.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        cacheManager = new CacheManager(getApplicationContext());
        UserInfo userInfo = cacheManager.getUserInfo(getApplicationContext());
        // finish() does not return from this method, so resetInput still runs when a pay password
        // already exists.
        if (userInfo.isHasPayPass()) {
            finish();
        }
        resetInput();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending message 0 so that handleMessage cannot call showConfirmStep or finish
        // after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                finish();
                break;
            case R.id.bt_password_set:
                // On a mismatch, clear() also empties confirmPassword through onChanged.
                // firstPassword is kept, so only the confirmation must be re-entered.
                if (!firstPassword.equals(confirmPassword)) {
                    StringUtils.showToast(getApplicationContext(), "");
                    keyboard.clear();
                    return;
                }
                loadingDialog = new ProgressDialog(this);

                bill.setPayPass(getApplicationContext(), confirmPassword, new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        // The cached UserInfo is marked before message 0 is sent, so initData on a
                        // later visit sees hasPayPass and closes the screen at once.
                        UserInfo userInfo = cacheManager.getUserInfo(getApplicationContext());
                        userInfo.setHasPayPass(true);
                        cacheManager.saveUserInfo(getApplicationContext(), userInfo);
                        dismissLoading();
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        ToastHelper.show(getApplicationContext(), message);
                        dismissLoading();
                        keyboard.clear();
                    }
                });

                break;
        }
    }

    private void resetInput() {
        descView.setText("");
        keyboard.clear();
    }

    private void showConfirmStep() {
        descView.setText("");
        confirmButton.setVisibility(View.VISIBLE);
        keyboard.clear();
    }
}
