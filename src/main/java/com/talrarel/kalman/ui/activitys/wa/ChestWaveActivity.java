/*
 * Runs the treasure-digging screen: a rotating light animation plus a beacon scan tied to the
 * visible lifecycle. onStart calls loadTreasure, which installs a scan callback and starts
 * scanning. onStop and onDestroy both stop the scan. A scanned record's text before its first
 * comma is used as a chest id for chestBill.queryTreasure. On success, a TreasureDialog lists the
 * contents, and confirming it opens MyChestFragmentActivity and finishes this screen. Tapping the
 * guide image opens a full-screen popup with two swipeable guide pages and matching dot
 * indicators.
 */
package com.talrarel.kalman.ui.activitys.wa;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.ChestBill;
import com.talrarel.kalman.model.bo.WaChestBo;
import com.talrarel.kalman.ui.activitys.scanner.BeaconScanner;
import com.talrarel.kalman.ui.activitys.wa.dialog.TreasureDialog;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChestWaveActivity extends BaseActivity implements View.OnClickListener {
    private ImageView lightImage;
    private ImageView chestImage;
    private ImageView guideImage;
    /**
     * Assigned in showGuide after the guide pages are built; the dismiss button on the second page
     * reads it only when tapped, by which time it is set.
     */
    PopupWindow guidePopup;
    private ViewPager guidePager;
    private RadioGroup dotGroup;
    private ImageView[] dotViews;//小点图片
    private List<View> guideViews;//滑动的图片集合
    private ChestBill chestBill=new ChestBill();
    @Override
    protected int getLayoutId() {
        return R.layout.wa_wave_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("我要挖宝",R.drawable.img_back_white,R.id.tvTitle);
        lightImage=(ImageView)findViewById(R.id.imgChestLight);
        chestImage=(ImageView)findViewById(R.id.imgChest);
        guideImage=(ImageView)findViewById(R.id.imgGuide);
        // The rotating animation runs on the light image from the moment the views are set up.
        Animation operatingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotating);
        lightImage.startAnimation(operatingAnim);
    }

    @Override
    protected void initListeners() {
        guideImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgGuide:
                showGuide();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The scan is stopped here as well as in onStop, so leaving the screen ends scanning
        // either way.
        BeaconScanner.getInstance(getApplicationContext()).stopScan();
        super.onDestroy();
    }

    /**
     * Passed to TreasureDialog so the activity decides what happens after the user confirms.
     */
    public interface ConfirmListener{
        void onConfirm();
    }
    /**
     * Runs on each onStart and replaces the scanner's callback each time, so results go to this
     * activity instance. It is synchronized on the activity.
     */
    private synchronized void loadTreasure(){
        BeaconScanner.getInstance(getApplicationContext()).setCallback(new BeaconScanner.ScanCallback() {
            @Override
            public void onResult(String record) {
                // The record must contain a comma; for example, "A1,xyz" gives chestId "A1".
                String chestId=record.substring(0,record.indexOf(","));
                chestBill.queryTreasure(getApplicationContext(), chestId, new ActionCallbackListener() {
                    // Extra method on the anonymous listener, reachable only from its own
                    // onSuccess.
                    public void showTreasure(WaChestBo data) {
                        final TreasureDialog dialog=new TreasureDialog(ChestWaveActivity.this,data.getList());
                        dialog.setConfirmListener(new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                                // Opens the user's chest list and then finishes, so going back
                                // does not return to the digging screen.
                                ChestWaveActivity.this.openActivity(MyChestFragmentActivity.class);
                                finish();
                            }
                        });
                        dialog.show();
                    }
                    @Override
                    public void onFailure(int errorEvent, String message) {
                        StringUtils.showToast(getApplicationContext(),message);
                    }
                    @Override
                    public void onSuccess(Object data) {
                        // The cast assumes queryTreasure delivers a WaChestBo on success.
                        showTreasure((WaChestBo) data);
                    }
                });
                // Scanning stops once the first record has been handled; a new scan begins only
                // when loadTreasure runs again on the next onStart.
                BeaconScanner.getInstance(getApplicationContext()).stopScan();
            }
        });
        // The scan starts only after the callback is installed, so the first result has a handler.
        BeaconScanner.getInstance(getApplicationContext()).startScan();
    }
    @Override
    protected void onStart() {
        super.onStart();
        loadTreasure();
    }
    @Override
    protected void onStop() {
        BeaconScanner.getInstance(getApplicationContext()).stopScan();
        super.onStop();
    }
    /**
     * 显示引导界面
     */
    private void showGuide(){
        // Each call inflates new content, pages and dots and creates a new popup.
        View contentView=LayoutInflater.from(this).inflate(R.layout.pop_guide_lay,null,false);
        guidePager=(ViewPager) contentView.findViewById(R.id.vpGuide);
        // 0.8 alpha leaves the screen behind the guide partly visible.
        guidePager.setAlpha(0.8f);
        dotGroup=(RadioGroup)contentView.findViewById(R.id.rgGuide);
        // initGuideViews must run before addDots, because addDots sizes dotViews from guideViews.
        initGuideViews();
        addDots();
        guidePager.setAdapter(new GuidePagerAdapter(guideViews));
        guidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {
                // Every dot is reset on each page change. For example, selecting page 1 makes dot
                // 0 normal and dot 1 focused.
                for(int i=0;i<guideViews.size();i++) {
                  if(i==arg0){
                      dotViews[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_focused));
                  }else{
                      dotViews[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
                  }
                }
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Full-screen popup centered on the window; guideImage serves only as the anchor view.
        guidePopup=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        guidePopup.showAtLocation(guideImage, Gravity.CENTER,0,0);
    }
    /**
     * Pages are views built ahead of time, so each view is its own item key. instantiateItem
     * attaches it, destroyItem detaches it, and isViewFromObject compares by identity.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private List<View> views;
        GuidePagerAdapter(List<View> views){
            this.views=views;
        }
        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(views.get(position));
            return views.get(position);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
        @Override
        public int getCount() {
            return views.size();
        }
    }

    private void addDots(){
        // Sizes are raw pixels: a 41x41 view minus 12 padding per side leaves a 17x17 area for the
        // dot image.
        dotViews=new ImageView[guideViews.size()];
        for (int i=0;i<guideViews.size();i++){
            ImageView view=new ImageView(this);
            view.setLayoutParams(new ViewGroup.LayoutParams(41,41));
            view.setPadding(12,12,12,12);
            dotViews[i]=view;
            // The first dot starts focused to match the ViewPager's initial page 0.
            if(i==0){
                view.setImageDrawable(getResources().getDrawable(R.drawable.dot_focused));
            }else{
                view.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            }
            dotGroup.addView(view);
        }
    }

    /**
     * Both pages come from the same layout; only the second one shows the button that dismisses
     * the popup.
     */
    private void initGuideViews(){
        guideViews=new ArrayList<>();
        View view1= LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_guide_item,null);
        View view2= LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_guide_item,null);
        ImageView img1=(ImageView)view1.findViewById(R.id.imgGuide);
        ImageView img2=(ImageView)view2.findViewById(R.id.imgGuide);
        Button btn=(Button)view2.findViewById(R.id.btnDismiss);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guidePopup.dismiss();
            }
        });
        img1.setImageResource(R.drawable.wa_guide_1);
        img2.setImageResource(R.drawable.wa_guide_2);
        guideViews.add(view1);
        guideViews.add(view2);
    }
}
