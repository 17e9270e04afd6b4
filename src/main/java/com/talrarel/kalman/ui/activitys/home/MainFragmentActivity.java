/*
 * Hosts the app's three bottom tabs, checks for an app update, and starts a location request. The
 * base activity's hooks set up views, listeners and data, then show tab 0. switchTab marks one tab
 * as selected and swaps its fragment into the single frame, creating each fragment once and
 * reusing it. For updates, checkVersion prepares a progress runnable and a service connection,
 * then queries the version. An update dialog may start and bind DownLoadService, whose listener
 * feeds progress back to the dialog on the main thread and unbinds when the download ends.
 */
package com.talrarel.kalman.ui.activitys.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommonBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.bo.VersionInfo;
import com.talrarel.kalman.model.logic.ScanResult;
import com.talrarel.kalman.ui.activitys.devices.DeviceFaceManageAct;
import com.talrarel.kalman.ui.activitys.home.fragment.DevicesFragment;
import com.talrarel.kalman.ui.activitys.home.fragment.HomeFragment;
import com.talrarel.kalman.ui.activitys.home.fragment.MyFragment;
import com.talrarel.kalman.ui.common.dialog.AppUpdateDialog;
import com.talrarel.kalman.ui.servers.DownLoadService;
import com.umeng.message.PushAgent;
import com.misavan.sdk.location.LocationTool;
import com.misavan.sdk.ui.BaseFragmentActivity;
import com.misavan.sdk.util.StatusBarUtil;
import com.misavan.sdk.util.StringUtils;

import java.util.Objects;

public class MainFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LinearLayout mainTab0Layout;
    private LinearLayout mainTab1Layout;
    private LinearLayout mainTab2Layout;
    private LinearLayout tabLayout;

    private FragmentManager fragmentManager;
    private HomeFragment homeFragment;
    private MyFragment myFragment;

    /**
     * Zero means no first back press is pending.
     */
    private long lastBackPressTime = 0;

    /**
     * Copied into DevicesFragment's arguments only when that fragment is first created, so later
     * changes do not reach an existing instance.
     */
    public boolean isWidgetDesk;



    private CommonBill commonBill = new CommonBill();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this, false);
        StatusBarUtil.setStatusBarDarkFont(this, false);
        // 启动PushAgent
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_lay   ;
    }

    @Override
    protected void initViews() {

        mainTab0Layout = (LinearLayout) findViewById(R.id.mainTab0);
        mainTab1Layout = (LinearLayout) findViewById(R.id.mainTab1);
        mainTab2Layout = (LinearLayout) findViewById(R.id.mainTab2);
        tabLayout = (LinearLayout) findViewById(R.id.tabLayout);

        Intent intent = getIntent();
        // The flag and the "data" entry are read only when the launching intent has extras; a
        // device entry immediately opens face management on top of this screen.
        if (intent.getExtras() != null) {
            isWidgetDesk = intent.getBooleanExtra("isWidgetDesk", false);
            HardAuthKey.HardInfoFamilyQueryVo hardInfoFamilyQueryVo = (HardAuthKey.HardInfoFamilyQueryVo) Objects.requireNonNull(getIntent().getExtras()).get("data");
            if (hardInfoFamilyQueryVo != null) {
                Intent intent2 = new Intent(this, DeviceFaceManageAct.class);
                intent2.putExtra("data", hardInfoFamilyQueryVo);
                startActivity(intent2);
            }
        }
    }

    @Override
    protected void initListeners() {

        mainTab0Layout.setOnClickListener(this);
        mainTab1Layout.setOnClickListener(this);
        mainTab2Layout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        checkVersion();
        // All three callbacks are empty, so the location result is not used here; the tool is only
        // started.
        LocationTool locationTool = new LocationTool(getApplicationContext(), new LocationTool.LocationCallback() {

            @Override
            public void onLocationSucceeded(AMapLocation location) {

            }

            @Override
            public void onLocationFailed() {

            }

            @Override
            public void onAddressResolved(String address) {

            }
        });
        locationTool.startLocating();
    }

    @Override
    protected void initFragment() {
        //默认显示第一个tab页
        switchTab(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainTab0:
                switchTab(0);
                StatusBarUtil.setStatusBarDarkFont(this, false);
                // homeFragment cannot be null here because switchTab(0) creates it first; tab 0
                // also resets the home fragment to its first page.
                homeFragment.selectFirstPage();
                break;
            case R.id.mainTab1:
                switchTab(1);
                // The home tab uses light status bar text and the other two tabs use dark text.
                StatusBarUtil.setStatusBarDarkFont(this, true);
                break;
            case R.id.mainTab2:
                switchTab(2);
                StatusBarUtil.setStatusBarDarkFont(this, true);
                break;

        }
    }


    /**
     * 控制切换tab页
     */
    public void switchTab(int postion) {
        // Assumes child order in tabLayout matches tab indices 0 to 2; an index outside that range
        // deselects every tab and commits a transaction with no fragment change.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            if (postion == i) {
                tabLayout.getChildAt(i).setSelected(true);
            } else {
                tabLayout.getChildAt(i).setSelected(false);
            }
        }

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (postion) {
            case 0:
                // Each fragment is created lazily and kept in a field, so switching back reuses
                // the same instance.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                fragmentTransaction.replace(R.id.mainFrameLayout, homeFragment, "homeFragment");

                break;
            case 1:
                if (devicesFragment == null) {
                    devicesFragment = new DevicesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isWidgetDesk", isWidgetDesk);
                    devicesFragment.setArguments(bundle);
                }
                fragmentTransaction.replace(R.id.mainFrameLayout, devicesFragment, "homeFragment");
                break;
            case 2:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                }
                fragmentTransaction.replace(R.id.mainFrameLayout, myFragment, "myFragment");
                break;
        }
        // Every switch, including the initial one, pushes an entry onto the back stack.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    /**
     * Shared between the version callback, the dialog listener and the download listener;
     * downloadProgress is written by the listener and read by progressRunnable.
     */
    AppUpdateDialog updateDialog;
    int downloadProgress;
    String apkUrl;
    /**
     * Created during construction, so posted runnables run on the thread that built the activity.
     */
    Handler handler = new Handler();
    private DevicesFragment devicesFragment;

    private void checkVersion() {

        // Both objects are created only once, so a repeated call does not replace a connection the
        // service may already be bound with.
        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    if (updateDialog != null && updateDialog.isShowing()) {
                        updateDialog.updateProgress(downloadProgress);
                    }
                }
            };
        }
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The service must return a DownloadBinder for this cast; registering the
                    // listener is what routes progress back here.
                    DownLoadService.DownloadBinder downloadBinder = (DownLoadService.DownloadBinder) service;
                    downloadBinder.setListener(downloadCallback);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
        }
        commonBill.queryVersion(getApplicationContext(), new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                handleVersionInfo((VersionInfo) data);
            }

            public void handleVersionInfo(VersionInfo data) {
                apkUrl = data.getDownUrl();
                String message = data.getContent();
                int type = data.getUpdateType();
                // Only update types 1 and 3 show the dialog; other types and query failures do
                // nothing.
                if (type == 1 || type == 3) {
                    updateDialog = new AppUpdateDialog(MainFragmentActivity.this, message, type, updateDialogListener);
                    updateDialog.show();
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {


            }
        });


    }

    /**
     * Each progress value is stored, then the runnable is posted; if several posts queue up, each
     * applies the latest stored value.
     */
    DownLoadService.ProgressListener downloadCallback = new DownLoadService.ProgressListener() {
        @Override
        public void onProgress(int progress) {
            downloadProgress = progress;
            handler.post(progressRunnable);
        }

        @Override
        public void onFinished() {
            // Finishing and failing end the same way: unbind first, then close the dialog.
            unbindDownloadService();
            updateDialog.dismiss();
        }

        @Override
        public void onError() {
            unbindDownloadService();
            updateDialog.dismiss();
        }
    };
    ServiceConnection serviceConnection;
    AppUpdateDialog.UpdateDialogListener updateDialogListener = new AppUpdateDialog.UpdateDialogListener() {

        @Override
        public void onDismissClick() {

            updateDialog.dismiss();
        }

        @Override
        public void onUpdateClick() {
            // Starting the service before binding keeps it alive independently of the binding; the
            // bind result is kept so unbinding happens only if binding succeeded.
            updateDialog.updateProgress(0);
            Intent intent = new Intent(MainFragmentActivity.this, DownLoadService.class);
            intent.putExtra("apkUrl", apkUrl);
            startService(intent);
            serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }

        @Override
        public void onBackstageClick() {
            updateDialog.dismiss();
        }
    };

    Runnable progressRunnable;
    private boolean serviceBound;

    /**
     * The flag makes repeated calls harmless: after a download ends, the later call from onDestroy
     * does nothing.
     */
    private void unbindDownloadService() {
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onDestroy() {
        unbindDownloadService();
        // Removing pending progress updates keeps the runnable from touching the dialog after
        // destruction.
        handler.removeCallbacks(progressRunnable);
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 2秒内连按两次返回键退出
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // Example: a press at 10000 ms shows the toast; a press at 11500 ms (1500 ms later)
            // finishes after 300 ms; a press at 12500 ms (2500 ms later) would start over with
            // another toast.
            if (0 == lastBackPressTime || System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                StringUtils.showToast(getApplicationContext(), getResources().getString(R.string.nceao_gain));
            } else {
                lastBackPressTime = 0;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }
            // A first-down back press is always consumed, whether it shows the toast or finishes.
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to both tab fragments that exist before this activity handles its
        // own scan result.
        if (null != devicesFragment) {
            devicesFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (null != homeFragment) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }


        // Request code 1 is treated as a scan, whose decoded text is in the "result" extra.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                assert bundle != null;
                String result = bundle.getString("result");
                System.out.println(result);
                new ScanResult().holdResult(this, result);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            // A new intent with isBackHome set returns to the home tab; other new intents leave
            // the current tab.
            boolean isBackHome = intent.getExtras().getBoolean("isBackHome", false);
            if (isBackHome) {
                switchTab(0);
            }
        }
    }


}
