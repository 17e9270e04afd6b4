/*
 * Shows a splash ad before the main screen and leaves for the main screen once the ad ends or
 * fails to appear. initData requests the ad and posts a 3-second fallback message. The ad callback
 * either gives up and calls goToMain, or shows the ad view with the app's own skip countdown.
 * goToMain is the only place this screen finishes. It is reached from load errors, the fallback
 * message, the skip button, the countdown reaching zero, the ad's own skip or time-over, and
 * returning from the background.
 */
package com.talrarel.kalman.ui.activitys.init;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.talrarel.kalman.R;
import com.talrarel.kalman.util.AdSdkHelper;
import com.talrarel.kalman.util.AppEnv;
import com.talrarel.kalman.util.SafeHandler;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.misavan.sdk.util.StatusBarUtil;
import com.misavan.sdk.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AdGuideActivity extends BaseActivity implements View.OnClickListener, SafeHandler.MessageListener {

    private RelativeLayout splashContainer;
    //开屏广告
    private TTAdNative adNative;
    /**
     * Set by each of the three load callbacks. The delayed fallback message checks it, so a load
     * that has already reported does not get a second jump to the main screen from onMessage.
     */
    private boolean adLoaded;
    /**
     * Set in onStop so that onResume can tell a return from the background apart from the first
     * start.
     */
    private boolean stopped;
    /**
     * SafeHandler delivers its messages to onMessage. Only what == 1 is used, as the load
     * fallback.
     */
    private final SafeHandler handler = new SafeHandler(this);
    private Button skipButton;
    private Timer timer = new Timer();
    /**
     * Seconds shown on the skip button. startCountdown lowers it by one per tick and leaves the
     * screen when it reaches 0.
     */
    private int countdown = 4;

    @Override
    protected int getLayoutId() {
        return R.layout.ad_guide_lay;
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightStatusBar(this, false);
        StatusBarUtil.setTranslucent(this, true);
        splashContainer = (RelativeLayout) findViewById(R.id.mSplashContainer);
        skipButton = (Button) findViewById(R.id.tv_timer);
        // The ad loader is created with this Activity as its context, and it must exist before
        // initData calls loadSplashAd.
        adNative = AdSdkHelper.getAdManager().createAdNative(this);
    }

    @Override
    protected void initListeners() {
        skipButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //拉取开屏广告代码
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("839613982")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels - (AppEnv.dp2px(getApplicationContext(), 100.0F)))
                .build();
        // The slot above asks for an image the size of the screen minus 100 dp at the bottom, the
        // same size the container uses below; for example, 1080x1920 px at density 3 asks for
        // 1080x1620. The message posted here is the fallback: if no load callback has arrived
        // within 3000 ms, onMessage opens the main screen.
        handler.sendEmptyMessageDelayed(1, 3000);
        // All three callbacks set adLoaded. An error or a timeout goes straight to the main
        // screen.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("SplashActivity", message);
                adLoaded = true;
                goToMain();
            }

            @Override
            public void onTimeout() {
                adLoaded = true;
                goToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                adLoaded = true;
                // Clears the pending fallback message so it cannot fire while the ad is on screen.
                handler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    goToMain();
                    return;
                }
                skipButton.setVisibility(View.VISIBLE);
                startCountdown();
                //获取SplashView
                View view = ad.getSplashView();
                if (view != null) {
                    //把SplashView 添加到ViewGroup中
                    splashContainer.removeAllViews();
                    Resources resources = getResources();
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(resources.getDisplayMetrics().widthPixels,
                                    (resources.getDisplayMetrics().heightPixels - (AppEnv.dp2px(getApplicationContext(), 100.0F))));
                    splashContainer.addView(view, layoutParams);
                    // Turns off the SDK's own countdown, so the app's timer and skip button decide
                    // when the ad closes.
                    ad.setNotAllowSdkCountdown();
                } else {
                    goToMain();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("SplashActivity", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("SplashActivity", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("SplashActivity", "onAdSkip");
                        goToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("SplashActivity", "onAdTimeOver");
                        goToMain();
                    }
                });
                // Download-type ads get a listener whose callbacks only set a local flag.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        // A return after onStop skips the rest of the splash. Pending messages are removed first
        // so the fallback cannot trigger a second goToMain.
        if (stopped) {
            handler.removeCallbacksAndMessages(null);//从后台恢复时直接跳到主页面
            goToMain();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onClick(View v) {
        int key = v.getId();
        switch (key) {
            case R.id.tv_timer:
                goToMain();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back-key press without calling super, so back cannot leave the
        // splash. Other keys and repeated presses return false.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
    }

    @Override
    public void onMessage(Message msg) {
        // what 1 is the 3-second load fallback posted in initData.
        if (msg.what == 1) {
            if (!adLoaded) {
                goToMain();
            }
        }
    }

    /**
     * The task first runs after a delay of countdown milliseconds (4 ms) and then every 1000 ms.
     * Each step is posted to the UI thread because a TimerTask runs on the timer's own thread. The
     * label reads 4, 3, 2, 1 and then 0 seconds, and at 0 goToMain runs, about four seconds after
     * the ad is shown.
     */
    private void startCountdown() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        skipButton.setText("跳过 " + countdown + " s");
                        if (countdown == 0) {
                            goToMain();
                        }
                        countdown--;
                    }
                });
            }
        };

        timer.schedule(timerTask, countdown, 1000);
    }

    /**
     * 跳转到主页面
     */
    private void goToMain() {
        // goToMain can be reached from several callbacks. Cancelling the timer stops further
        // ticks, and Timer.cancel accepts repeated calls. overridePendingTransition(0, 0) below
        // removes the transition animation.
        timer.cancel();
        Intent intent = new Intent();
        intent.setClass(AdGuideActivity.this, MainFragmentActivity.class);
        this.startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

}
