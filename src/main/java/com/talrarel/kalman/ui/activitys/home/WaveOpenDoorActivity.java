/*
 * Shows a wave-style door-opening screen that listens for speech whenever it is visible and passes
 * any non-empty phrase to DoorOpener. The recognizer is stopped in onStop and released in
 * onDestroy. Taps on its three bound views close the screen, offer to add a desktop shortcut, or
 * open DeviceChooseAct. Unlike OpenDoorActivity, it has no timeout, no online check and no picture
 * cache refresh.
 */
package com.talrarel.kalman.ui.activitys.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.logic.AgentWaitActChecker;
import com.talrarel.kalman.logic.DoorOpener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.devices.DeviceChooseAct;
import com.talrarel.kalman.ui.activitys.voice.VoiceRecognizer;
import com.talrarel.kalman.ui.common.dialog.CustomAlertDialog;
import com.talrarel.kalman.util.AppUtils;
import com.talrarel.kalman.util.PermissionUtils;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

public class WaveOpenDoorActivity extends BaseActivity {
    @Bind(R.id.lin_desktop)
    LinearLayout linDesktop;
    @Bind(R.id.tv_qrcode)
    TextView tvQrcode;
    @Bind(R.id.iv_close)
    ImageView ivClose;

    CustomAlertDialog shortcutDialog;
    private CacheManager cacheManager;

    private DoorOpener doorCodePresenter;
    private AgentWaitActChecker picListComparator;
    private AgentWaitActBills billsModel = new AgentWaitActBills();
    private Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and up the translucent flag is added and then cleared, so it ends up cleared.
        // The window draws its own status bar background, which is then made transparent, with the
        // layout extended under the bar. The second setSystemUiVisibility replaces the first and
        // adds dark status icons, a flag that also needs API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               /*设置状态栏颜色*/
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wave_open_door_lay;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // setFlags replaces every paint flag with the underline alone, so antialiasing has to be
        // switched back on in the next line.
        tvQrcode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvQrcode.getPaint().setAntiAlias(true);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        cacheManager = new CacheManager(getApplicationContext());

        doorCodePresenter = new DoorOpener(this);
        picListComparator = new AgentWaitActChecker();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The permission request and listener registration run on each onStart and pair with
        // stopAll in onStop.
        PermissionUtils.requestPermissions(this,new String []{Manifest.permission.RECORD_AUDIO});
        registerSpeech();
    }

    @Override
    public void onStop() {
        super.onStop();
        VoiceRecognizer.getInstance(getApplicationContext()).stopAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VoiceRecognizer.getInstance(getApplicationContext()).release();
    }

    private synchronized void registerSpeech() {
        VoiceRecognizer.getInstance(getApplicationContext()).setListener(new VoiceRecognizer.ResultListener() {
            @Override
            public void onResult(String text) {
                // Empty results are dropped; any other phrase goes straight to DoorOpener with no
                // online check, using handler for its messages.
                if (StringUtils.isEmpty(text)) {
                    return;
                }
                doorCodePresenter.openDoor(handler, text);
            }
        });
        VoiceRecognizer.getInstance(getApplicationContext()).start();
    }

    @OnClick({R.id.iv_close, R.id.lin_desktop, R.id.tv_qrcode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.lin_desktop:
                // A new dialog is built on each tap and kept in shortcutDialog so its own buttons
                // can dismiss it.
                shortcutDialog=new CustomAlertDialog(WaveOpenDoorActivity.this);
                shortcutDialog.setMessage("是否在桌面创建“门禁钥匙”的快捷方式？");
                shortcutDialog.setButton(R.id.cancel_butt, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shortcutDialog.dismiss();
                    }
                }, 0);
                shortcutDialog.setButton(R.id.submit_butt, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With the launcher shortcut permission granted, the shortcut is created
                        // at once; without it, only the permission is requested. The dialog closes
                        // in both cases.
                        if(PermissionUtils.hasPermissions(WaveOpenDoorActivity.this, new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT"})){
                            AppUtils.createShortcut(WaveOpenDoorActivity.this, "");
                        }else{
                            PermissionUtils.requestPermissions(WaveOpenDoorActivity.this, new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT"});
                        }
                        shortcutDialog.dismiss();
                    }
                },  0);
                break;
            case R.id.tv_qrcode:
                Intent intent = new Intent();
                // Passes type 0 as an extra to DeviceChooseAct through the inherited
                // openActivityWithIntent.
                intent.putExtra("type", 0);
                openActivityWithIntent(DeviceChooseAct.class, intent);
                break;
        }
    }
}
