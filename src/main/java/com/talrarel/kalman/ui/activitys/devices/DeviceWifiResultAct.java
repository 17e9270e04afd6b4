/*
 * Sends the Wi-Fi name and password from the intent to a device with SmartConfigTask while showing
 * an animation and a 60-second countdown. Result code 0 from the task finishes the screen with
 * RESULT_OK. Any other code, or the countdown running out, stops the task and swaps the progress
 * panel for a panel where the user reports success or failure. onDestroy cancels the timer and
 * stops the task so neither outlives the screen.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.xuhong.xsmartconfiglib.config.SmartConfigTask;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 描述:发送Wifi到设备
 */

public class DeviceWifiResultAct extends BaseActivity {
    @Bind(R.id.imgLoading)
    ImageView imgLading;
    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.linSetting)
    LinearLayout linSetting;
    @Bind(R.id.svDefault)
    ScrollView svDefault;
    @Bind(R.id.btnFailed)
    Button btnFailed;
    @Bind(R.id.btnSuccess)
    Button btnSuccess;
    String password;
    SmartConfigTask smartConfig;
    String ssid;
    AnimationDrawable loadingAnim;
    /**
     * 60000 ms in total with a tick every 1000 ms; each tick writes the remaining seconds to
     * tvTime, and the end calls stopConfig.
     */
    CountDown countDown = new CountDown(60000, 1000);

    @Override
    protected int getLayoutId() {
        return R.layout.act_device_wifi_result;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("Wi-Fi配置", R.drawable.img_back, R.id.tv_title);
        // The animation drawable is set before getDrawable so the cast succeeds; startConfig
        // starts loadingAnim, so initViews must run before initData.
        imgLading.setImageResource(R.drawable.anim_device_wifi_setting);
        loadingAnim = (AnimationDrawable) imgLading.getDrawable();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Without extras both values stay null; with extras, a missing key gives an empty string.
        if (getIntent().getExtras() != null) {
            ssid = getIntent().getExtras().getString("apSsid", "");
            password = getIntent().getExtras().getString("apPassword", "");
        }
        startConfig();

    }

    @OnClick({R.id.btnFailed, R.id.btnSuccess})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnFailed:
                // -2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
                // reported failure from a back press.
                setResult(-2);
                finish();
                break;
            case R.id.btnSuccess:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 开始配置
     */
    private void startConfig() {
        linSetting.setVisibility(View.VISIBLE);
        svDefault.setVisibility(View.GONE);
        loadingAnim.start();
        smartConfig = new SmartConfigTask.Builder(this)
                .setSsid(ssid)
                .setPassword(password)
                .build();
        smartConfig.start();
        smartConfig.setResultListener(new SmartConfigTask.ResultListener() {
            @Override
            public void onResult(int code, String message) {
                Log.e("==w", "code:" + code + ",message:" + message);
                // Code 2 and every other nonzero code cancel the timer and call onFinish directly,
                // so the manual panel appears at once rather than after the full 60 seconds.
                switch (code) {
                    case 0:
                        StringUtils.showToast(getApplicationContext(), "配置成功");
                        setResult(RESULT_OK);
                        finish();
                        break;
                    default:
                        countDown.cancel();
                        countDown.onFinish();
                        break;
                    case 2:
                        countDown.cancel();
                        countDown.onFinish();
                        break;
                }
            }
        });
        // Started after the task, so the 60 seconds count from the moment sending begins.
        countDown.start();
    }

    /**
     * Reached only through CountDown.onFinish, on timeout or a nonzero result code; it stops
     * sending and leaves the user to choose success or failure.
     */
    private void stopConfig() {
        smartConfig.stop();
        linSetting.setVisibility(View.GONE);
        svDefault.setVisibility(View.VISIBLE);
        loadingAnim.stop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps a pending onFinish from calling stopConfig on a destroyed screen;
        // smartConfig is null if startConfig never ran.
        countDown.cancel();
        if (smartConfig != null)
            smartConfig.stop();
        super.onDestroy();
    }

    class CountDown extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: with 42500 ms left the text shows "42s".
            String ms = millisUntilFinished / 1000 + "s";
            tvTime.setText(ms);
        }

        @Override
        public void onFinish() {
            stopConfig();
        }
    }
}
