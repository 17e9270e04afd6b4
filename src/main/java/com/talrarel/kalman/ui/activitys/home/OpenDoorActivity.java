/*
 * Runs a voice-driven door-opening screen: on start it registers a listener with the shared
 * VoiceRecognizer and starts listening, and a recognized phrase from an online user is handed to
 * DoorOpener, whose completion slides the screen closed. initData rotates through a locally cached
 * picture list, refreshes that cache from a server query, and schedules a ten-second timer. If no
 * speech result has arrived by then, the timer shows a notice and closes the screen two seconds
 * later. A guide icon opens a full-screen two-page popup with dot indicators. speechReady, both
 * handlers and the timer are shared by the speech callback, the timer thread and onDestroy.
 */
package com.talrarel.kalman.ui.activitys.home;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.logic.AgentWaitActChecker;
import com.talrarel.kalman.logic.DoorOpener;
import com.talrarel.kalman.common.KalmanConfig;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bo.AgentWaitActs;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.voice.VoiceRecognizer;
import com.talrarel.kalman.util.PermissionUtils;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;
import com.misavan.sdk.widget.view.SlidingFinishLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OpenDoorActivity extends BaseActivity {

    @Bind(R.id.tv_desc)
    TextView tv_desc;
    @Bind(R.id.frameAd)
    FrameLayout frameAd;
    @Bind(R.id.slidingFinishLayout)
    SlidingFinishLayout slidingFinishLayout;
    @Bind(R.id.imgVoice)
    ImageView imgVoice;
    @Bind(R.id.imgFinish)
    ImageView imgFinish;
    @Bind(R.id.imgGuide)
    ImageView imgGuide;
    @Bind(R.id.iv_background)
    ImageView iv_background;

    /**
     * Frame animation on the voice icon; started in initViews and stopped by the auto-close task
     * and by onDestroy.
     */
    AnimationDrawable animDrawable;

    private CacheManager cacheManager;

    private DoorOpener doorCodePresenter;
    private AgentWaitActChecker picListComparator;
    /**
     * Display size in pixels, read in initData and passed along when the picture cache is saved.
     */
    private int screenWidth, screenHeight;

    private List<View> guideViews;
    private ViewPager guidePager;
    /**
     * One dot per guide page, indexed the same way as guideViews so onPageSelected can address
     * both with one index.
     */
    private ImageView[] dotViews;
    private RadioGroup dotGroup;


    @Override
    protected int getLayoutId() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices skip it; the flag is set
        // before the layout id is handed back.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return R.layout.open_door_activity;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        cacheManager = new CacheManager(getApplicationContext());

        doorCodePresenter = new DoorOpener(this);
        picListComparator = new AgentWaitActChecker();

        // The voice resource must be an AnimationDrawable, otherwise the cast on the next line
        // throws ClassCastException.
        imgVoice.setImageResource(R.drawable.voice_anim);
        animDrawable = (AnimationDrawable) imgVoice.getDrawable();
        animDrawable.start();
    }

    @Override
    protected void initListeners() {
        slidingFinishLayout.setOnFinishListener(new SlidingFinishLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        // On completion finishEnabled is set before scrollToFinish, the same order that every
        // close path in this class uses.
        doorCodePresenter.setCallback(new DoorOpener.CompletionListener() {
            @Override
            public void onComplete() {
                slidingFinishLayout.finishEnabled=true;
                slidingFinishLayout.scrollToFinish();
            }
        });
    }

    @Override
    protected void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        //轮流取本地缓存图
        List<AgentWaitActs.AgentwaitactBo> list = billsModel.getPicList(1);
        // Rotates through the cached pictures with KalmanConfig.errorCount as a shared cursor that
        // wraps to 0 once it reaches the list size, then advances by one. With three cached items
        // and a cursor of 3, it resets to 0, item 0 is taken and the cursor becomes 1. A null or
        // empty cache is rewritten as an empty list instead.
        if (list != null && list.size() > 0) {
            if(KalmanConfig.errorCount>=list.size()){
                KalmanConfig.errorCount=0;
            }
            AgentWaitActs.AgentwaitactBo res = list.get(KalmanConfig.errorCount);
            KalmanConfig.errorCount=KalmanConfig.errorCount+1;
        } else {
            clearPicCache();
        }

        // Failures are ignored, so the activity leaves the cache unchanged when the query fails.
        billsModel.queryList(getApplicationContext(), 0, 20, 1, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                AgentWaitActs res = (AgentWaitActs) data;
                handleActs(res);

            }

            public void handleActs(final AgentWaitActs res) {
                List<AgentWaitActs.AgentwaitactBo> list = res.getList();
                // An empty or null server list clears the cache, so the next rotation in initData
                // finds nothing.
                if (list == null || list.size() == 0) {
                    clearPicCache();
                    return;
                }

                List<AgentWaitActs.AgentwaitactBo> listCache = billsModel.getPicList(1);

                // Saves only when AgentWaitActChecker judges the cached and fetched lists
                // different, passing the screen size read above.
                if (!picListComparator.isSameAgentWaitActs(listCache, list)) {
                    //持久化列表
                    billsModel.saveSavePicCache(OpenDoorActivity.this, list, screenWidth, screenHeight);
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
            }
        });
        // Runs once on the Timer's own background thread after 10000 ms; onDestroy cancels the
        // timer.
        timer.schedule(new AutoCloseTask(), 10000);
    }

    /**
     * Writes an empty list with the same argument 1 that getPicList(1) is called with, so later
     * reads come back empty.
     */
    private void clearPicCache() {
        //缓存为空
        List<AgentWaitActs.AgentwaitactBo> list = new ArrayList<>();
        billsModel.savePicCache(1, list);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens on every onStart and pairs with stopAll in onStop, so listening
        // restarts each time the screen becomes visible.
        registerSpeech();
    }

    private synchronized void registerSpeech() {
        VoiceRecognizer.getInstance(getApplicationContext()).setListener(new VoiceRecognizer.ResultListener() {
            @Override
            public void onResult(String text) {
                // Set before the empty check, so even an empty result counts as a response and
                // stops the auto-close notice from appearing.
                speechReady = true;
                if (StringUtils.isEmpty(text)) {
                    return;
                }
                // Offline users only get a toast asking them to log in; the phrase reaches
                // DoorOpener only when cacheManager reports online, with mainHandler passed for
                // its messages.
                if (!cacheManager.isOnline(getApplicationContext())) {
                    StringUtils.showToast(getApplicationContext(), "请先登录后再试...");
                } else {
                    doorCodePresenter.openDoor(mainHandler, text);
                }
            }
        });
        VoiceRecognizer.getInstance(getApplicationContext()).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        VoiceRecognizer.getInstance(getApplicationContext()).stopAll();
    }

    @Override
    public void onDestroy() {
        // Stops the icon animation, clears both handlers so the delayed close and the notice
        // cannot run on a destroyed screen, releases the recognizer and cancels the timer.
        if (animDrawable != null) {
            animDrawable.stop();
        }
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        VoiceRecognizer.getInstance(getApplicationContext()).release();
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The audio permission is requested on every resume, after onStart has already started the
        // recognizer.
        PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first ACTION_DOWN of a back press is handled: it dismisses the guide popup if
        // it is showing, otherwise it slides the screen closed, and returning true consumes the
        // event. Every other key returns false without calling super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (guidePopup != null && guidePopup.isShowing()) {
                guidePopup.dismiss();
            } else {
                slidingFinishLayout.finishEnabled = true;
                slidingFinishLayout.scrollToFinish();
            }
            return true;
        }
        return false;
    }

    /**
     * Both handlers are created while the activity is constructed, so their work runs on the main
     * thread even when posted from the timer thread.
     */
    Handler mainHandler = new Handler();
    private AgentWaitActBills billsModel = new AgentWaitActBills();
    private Timer timer = new Timer();
    /**
     * Becomes true on the first speech result of any kind and is never reset; AutoCloseTask reads
     * it on the timer thread.
     */
    boolean speechReady = false;
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message code 11 is the only one handled; AutoCloseTask sends it so the no-result
            // text is set on the main thread.
            if (msg.what == 11) {
                tv_desc.setText(R.string.ware_no);
            }
        }
    };

    // 10秒内没有语音结果时提示并关闭界面
    private class AutoCloseTask extends TimerTask {
        @Override
        public void run() {
            // With no result after ten seconds, the notice is shown and the icon animation stops,
            // and mainHandler slides the screen closed 2000 ms later.
            if (!speechReady) {
                uiHandler.sendEmptyMessage(11);
                animDrawable.stop();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slidingFinishLayout.finishEnabled = true;
                        slidingFinishLayout.scrollToFinish();
                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.imgFinish,  R.id.imgGuide})
    public void onViewClicked(View view) {
        // imgFinish closes through the sliding layout the same way the back key does; imgGuide
        // opens the guide popup.
        switch (view.getId()) {
            case R.id.imgFinish:
                slidingFinishLayout.finishEnabled = true;
                slidingFinishLayout.scrollToFinish();
                break;
            case R.id.imgGuide:
                showGuide();
                break;
        }
    }

    PopupWindow guidePopup;
    /**
     * Each call builds a fresh popup, pages and dots, replacing guideViews and dotViews, so the
     * page listener always reads the newest set.
     */
    private void showGuide(){
        LayoutInflater layoutInflater = LayoutInflater.from(OpenDoorActivity.this);
        View popLay = layoutInflater.inflate(R.layout.pop_guide_lay, null, false);
        guidePager = (ViewPager) popLay.findViewById(R.id.vpGuide);
        // Alpha 0.8 lets the screen behind show through the pager.
        guidePager.setAlpha(0.8f);
        dotGroup = (RadioGroup) popLay.findViewById(R.id.rgGuide);
        initGuideViews();
        addGuideDots();
        GuidePagerAdapter apagersAdaper = new GuidePagerAdapter(guideViews);

        guidePager.setAdapter(apagersAdaper);
        guidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int index) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                for (int i = 0; i < guideViews.size(); i++) {
                    if (i == index) {
                        dotViews[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_focused));
                    } else {
                        dotViews[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
                    }
                }
            }

        });
        // MATCH_PARENT in both directions makes the popup cover the whole window; imgGuide only
        // supplies the window, and the popup is centred at offset 0,0.
        guidePopup = new PopupWindow(popLay, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        guidePopup.showAtLocation(imgGuide, Gravity.CENTER, 0, 0);
    }

    class GuidePagerAdapter extends PagerAdapter {
        private List<View> pages;

        GuidePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares by identity.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    private void addGuideDots() {
        dotViews = new ImageView[guideViews.size()];
        for (int i = 0; i < guideViews.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Each dot is 41 by 41 px with 12 px padding on every side, leaving a 17 px square for
            // the drawable (41 minus 2 times 12). The first dot starts focused because the pager
            // opens on page 0.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(41, 41));
            imageView.setPadding(12, 12, 12, 12);
            dotViews[i] = imageView;
            if (i == 0) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.dot_focused));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            }
            dotGroup.addView(imageView);
        }
    }

    private void initGuideViews() {
        guideViews = new ArrayList<>();
        // Both pages inflate the same item layout; only the second shows its dismiss button, which
        // closes the guide popup.
        View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_guide_item, null);
        View view2 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_guide_item, null);
        ImageView guide1 = (ImageView) view1.findViewById(R.id.imgGuide);
        ImageView guide2 = (ImageView) view2.findViewById(R.id.imgGuide);
        Button btnDismiss = (Button) view2.findViewById(R.id.btnDismiss);
        btnDismiss.setVisibility(View.VISIBLE);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guidePopup.dismiss();
            }
        });

        guide1.setImageResource(R.drawable.img_pop_guide_1);
        guide2.setImageResource(R.drawable.img_pop_guide_2);
        guideViews.add(view1);
        guideViews.add(view2);
    }
}
