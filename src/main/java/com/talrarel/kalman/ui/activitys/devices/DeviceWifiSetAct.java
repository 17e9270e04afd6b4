/*
 * Lets the user pick a Wi-Fi network and password, then hands them to DeviceWifiResultAct. On
 * resume it checks the Wi-Fi permission and location services and turns Wi-Fi on. A network-change
 * receiver registered in initData fills in the connected SSID and any saved password. Tapping the
 * name row scans, lists the results in DeviceWifiListAct and reads the choice back in
 * onActivityResult. Passwords are kept per SSID in shared preferences. The selected state of
 * tvPassword decides whether a password stays stored once the confirm dialog is accepted or
 * cancelled.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.util.PermissionUtils;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.misavan.sdk.dialog.LoadingDialog;
import com.talrarel.kalman.xreceiver.NetBroadcastReceiver;
import com.misavan.sdk.utils.SharedPreferencesHelper;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * description : Wi-Fi选择设置
 */
public class DeviceWifiSetAct extends BaseActivity {

    @Bind(R.id.tvWifiName)
    TextView tvWifiName;
    @Bind(R.id.tvUserOther)
    TextView tvUserOther;
    @Bind(R.id.tvPassword)
    TextView tvPassword;
    @Bind(R.id.etPassword)
    EditText etPassword;
    @Bind(R.id.btnCommit)
    Button btnCommit;
    @Bind(R.id.linWifiName)
    LinearLayout linWifiName;
    @Bind(R.id.imgShowPassword)
    ImageView imgShowPassword;

    /**
     * Maps an SSID without its surrounding quotes to the saved password, in the "wifi_set"
     * preferences file.
     */
    SharedPreferencesHelper wifiStore;//存储
    HardAuthKey.HardInfoFamilyQueryVo deviceInfo;
    BroadcastReceiver scanReceiver;
    NetBroadcastReceiver netReceiver;
    LoadingDialog scanDialog;
    /**
     * Request code for the scan-result list screen. onActivityResult compares it with the incoming
     * request code, and the list screen answers with result code 9003.
     */
    private int requestCode = 9002;
    String wifiName,wifiPassword;
    boolean passwordVisible = false;
    /**
     * 1 while scanReceiver is registered and waiting for scan results, otherwise 0. onDestroy
     * reads it to decide whether scanReceiver still needs unregistering.
     */
    private int scanning = 0;
    /**
     * Holds the raw SSID as WifiManager returns it, quotes included. It lets repeated broadcasts
     * for the same network skip the UI refresh.
     */
    private String lastConnectedSsid;
    @Override
    protected int getLayoutId() {
        return R.layout.act_device_wifi_set;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("选择Wi-fi配置",R.drawable.img_back, R.id.tv_title);

        // Requests the Wi-Fi and network-state permissions. enableWifi, which runs on every
        // resume, only checks the Wi-Fi one.
        PermissionUtils.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after the user comes back from the location settings screen the
        // checks run again.
        enableWifi();
    }


    //启动wifi
    private void enableWifi(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            ToastHelper.show(this,"无法访问wifi，请将wifi权限授予给app");
            return;
        }
        // Wi-Fi is not switched on until location is enabled. Instead the user is sent to the
        // location settings.
        if(!isLocationEnabled(this)){
            openLocationSettings();
            return;
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assert wifiManager != null;
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * True when either the GPS or the network location provider is on. Neither being on counts as
     * disabled.
     */
    private boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;


    }

    //启动gps服务
    private void openLocationSettings() {
        ToastHelper.show(this,"提示：打开wifi前，请先打开gps");
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tries the location settings screen first and falls back to the main settings screen. If
        // both launches fail the error is swallowed and nothing else happens.
        try {
            startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                startActivity(intent);
            } catch (final Exception e1) {
                // Unable to launch Settings Activity
            }
        }
    }
    @Override
    protected void initData() {
        wifiStore = new SharedPreferencesHelper(getApplicationContext(),"wifi_set");
        if (getIntent().getExtras()!= null){
            // The optional "data" extra is the device record. Without it tvUserOther is hidden,
            // and its click does nothing.
            deviceInfo = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");

        }
        if (deviceInfo ==null){
            tvUserOther.setVisibility(View.GONE);
        }
        IntentFilter filter = new IntentFilter();
        // 监听wifi状态
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        //监听连接状态
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        netReceiver = new NetBroadcastReceiver(new NetBroadcastReceiver.ConnectionListener() {
            @Override
            public void onNetChange(int netWorkState) {
                // Every broadcast re-reads the current SSID instead of using netWorkState. For
                // example, a quoted "Home" arriving twice refreshes the fields only the first
                // time.
                String connectedWifiName = getConnectedSsid();
                if (TextUtils.equals(connectedWifiName, lastConnectedSsid)) {
                    return;
                }
                lastConnectedSsid = connectedWifiName;
                // "<unknown ssid>" is what WifiInfo reports when the name is unavailable. In that
                // case, and on an empty name, the placeholder text is shown.
                if (!StringUtils.isEmpty(connectedWifiName) && !connectedWifiName.equals("<unknown ssid>")) {
                    // Strips the quotes WifiInfo puts around the SSID, so that "Home" in quotes
                    // becomes Home. This is the same key saveWifi stores under.
                    String name= connectedWifiName.replace("\"","");
                    tvWifiName.setText(name);
                    // A stored password marks tvPassword selected and fills the field with the
                    // cursor at the end. An unknown network clears both.
                    if(wifiStore.contains(name)){
                        tvPassword.setSelected(true);
                        etPassword.setText((String) wifiStore.get(name,""));
                        etPassword.setSelection(etPassword.getText().toString().length());

                    }else{
                        tvPassword.setSelected(false);
                        etPassword.setText("");
                    }
                } else {
                    tvWifiName.setText("请选择Wifi");
                }
            }
        });
        registerReceiver(netReceiver, filter);
    }

    /**
     * One handler serves the five bound views. The ViewBinder wires it up, and it dispatches on
     * the view id.
     */
    @OnClick({R.id.tvUserOther, R.id.tvPassword, R.id.btnCommit,R.id.linWifiName,R.id.imgShowPassword})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvUserOther:
                if(deviceInfo  != null){
                    Intent odBundle = new Intent();
                    odBundle.putExtra("state",1);
                    odBundle.putExtra("data",deviceInfo);
                    openActivityForResult(DevicePwdExPlainAct.class,odBundle,9001);
                }

                break;
            case R.id.tvPassword:
                // Only flips the selected state. That state is read later by the confirm dialog
                // and its cancel listener to keep or drop the stored password.
                if (tvPassword.isSelected()) {
                    tvPassword.setSelected(false);
                } else {
                    tvPassword.setSelected(true);
                }
                break;
            case R.id.btnCommit:
                saveWifi();
                break;
            case R.id.linWifiName:
                if(!isLocationEnabled(this)){
                    openLocationSettings();
                    return;
                }
                //注册监听器
                final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                assert wifiManager != null;
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                // A new receiver is built only when no scan is pending. Either way the receiver is
                // registered and a scan started below.
                if(scanning  ==0){
                    scanReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            //если достигнут конец WIFI-сканирования
                            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                                // On results the receiver tears itself down: it closes the dialog,
                                // unregisters and resets scanning. That is why onDestroy only
                                // unregisters while scanning is 1.
                                scanDialog.dismiss();
                                unregisterReceiver(scanReceiver);
                                scanning = 0;
                                List<ScanResult> results = new ArrayList<>();
                                final List<ScanResult> scanResults = wifiManager.getScanResults();
                                // Entries with an empty SSID are dropped from the list passed
                                // under "list". If the scan returns nothing, a toast is shown and
                                // no screen opens.
                                if (scanResults != null && scanResults.size() > 0) {
                                    for (ScanResult scanResult : scanResults) {
                                        if (StringUtils.isEmpty(scanResult.SSID)) {
                                            continue;
                                        }
                                        results.add(scanResult);
                                    }
                                    Intent intent1 = new Intent();
                                    intent1.putExtra("list", (Serializable) results);
                                    openActivityForResult(DeviceWifiListAct.class, intent1, requestCode);
                                } else {
                                    ToastHelper.show(getApplicationContext(), "未扫描到wifi,请确定手机是否开启定位，或附近是否有可用wifi");
                                }
                            }
                        }
                    };
                }

                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                registerReceiver(scanReceiver, filter);
                scanning = 1;
                wifiManager.startScan();
                // The loading dialog is created after startScan, so the receiver can dismiss it
                // once results arrive.
                scanDialog = new LoadingDialog(this, "正在扫描wifi,请稍候...");
                break;
            case R.id.imgShowPassword:
                // Toggles between hidden and plain text. The cursor is moved back to the end after
                // each change of the transformation method.
                if(passwordVisible){
                    passwordVisible = false;
                    imgShowPassword.setImageResource(R.drawable.img_wifi_password_dismiss);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().toString().length());
                }else{
                    passwordVisible = true;
                    imgShowPassword.setImageResource(R.drawable.img_wifi_password_show);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().toString().length());

                }
                break;
            default:
                break;
        }
    }


    private String getConnectedSsid() {
        final WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = mWifiManager.getConnectionInfo(); // 得到连接信息
        // Returns the SSID as WifiInfo reports it, usually in quotes. Callers strip or compare it
        // themselves.
        return wifiInfo.getSSID();  // SSID为WiFi名称

    }

    //保存
    private void saveWifi() {
        wifiName = tvWifiName.getText().toString();
        wifiPassword = etPassword.getText().toString();
        // The placeholder text set by the network receiver counts as no selection, just like an
        // empty name or password.
        if (StringUtils.isEmpty(wifiName) || StringUtils.isEmpty(wifiPassword) || wifiName.equals("请选择Wifi")) {
            StringUtils.showToast(getApplicationContext(), "请完善wifi信息");
            return;
        }else{
            // The password is stored before the dialog opens. The dialog's confirm and cancel
            // paths then keep or remove it based on tvPassword.
            wifiStore.put(wifiName,wifiPassword);
        }

        new WifiConfirmDialog(this).show();
    }

    class WifiConfirmDialog {
        Context context;
        Dialog dialog;

        public WifiConfirmDialog(Context context){
            this.context = context;
            dialog = new Dialog(context, R.style.noTitleDialog);
            // Touching outside does not close the dialog. Back still cancels it, and cancelling
            // removes the just-stored password unless tvPassword is selected.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (!tvPassword.isSelected() && wifiStore.contains(wifiName)) {
                        wifiStore.remove(wifiName);
                    }
                }
            });
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_device_wifi, null);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);

            LinearLayout rootView = (LinearLayout) dialogWindow.findViewById(R.id.linBack);
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            WindowManager wm = getWindowManager();
            DisplayMetrics disp = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(disp);
            // The dialog body is 80% of the screen width, for example 864 px on a 1080 px wide
            // display.
            lp.width = (int) (disp.widthPixels* 0.8);
            rootView.setLayoutParams(lp);
            Button btnSure = (Button) dialogWindow.findViewById(R.id.btnSure);
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming stores or removes the password, then opens the result screen with
                    // the SSID and password under request code 9001.
                    if(tvPassword.isSelected() ){
                        wifiStore.put(wifiName,wifiPassword);
                    }else{
                        if(wifiStore.contains(wifiName)){
                            wifiStore.remove(wifiName);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("apSsid",wifiName);
                    intent.putExtra("apPassword",wifiPassword);
                    openActivityForResult(DeviceWifiResultAct.class,intent,9001);
                    dismiss();
                }
            });
        }

        public void show(){
            if(dialog != null && !dialog.isShowing()){
                dialog.show();
            }
        }
        public void dismiss(){
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }
    @Override
    protected void onDestroy() {
        // netReceiver was registered in initData and is always unregistered. scanReceiver is
        // unregistered only if a scan is still waiting for results.
        unregisterReceiver(netReceiver);
        if (scanning == 1) {
            unregisterReceiver(scanReceiver);
            scanning = 0;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is passed up and closes. -2 closes without setting a result.
        if(requestCode ==9001 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }else if(requestCode ==9001 && resultCode == -2){
            finish();
        }else if(requestCode == this.requestCode && resultCode ==9003){
            // The list screen returns the chosen name under "wifiName", which defaults to an empty
            // string when the extra is missing.
            String  chooseWifiName = data.getExtras().getString("wifiName","");
            if (!StringUtils.isEmpty(chooseWifiName)) {
                tvWifiName.setText(chooseWifiName);
            }
            // The password lookup runs even when the name is empty. In that case the empty string
            // is used as the key, and the displayed name is left unchanged.
            if(wifiStore.contains(chooseWifiName)){
                tvPassword.setSelected(true);
                etPassword.setText((String) wifiStore.get(chooseWifiName,""));
                etPassword.setSelection(etPassword.getText().toString().length());

            }else{
                tvPassword.setSelected(false);
                etPassword.setText("");
            }
        }


    }
}
