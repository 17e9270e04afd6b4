/*
 * Sends Wi-Fi credentials to a device with SmartConfig. initData creates the WifiHelper, and
 * onResume fills the SSID field with the phone's current network name, or empty when there is
 * none. Pressing connect reads both fields, makes a new progress dialog, and starts a
 * SmartConfigTask. That task's listener turns result codes into messages on the dialog.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.common.dialog.ProgressDialog;
import com.talrarel.kalman.util.WifiHelper;
import com.xuhong.xsmartconfiglib.config.SmartConfigTask;
import com.misavan.sdk.ui.BaseActivity;

public class DeviceSetWifi extends BaseActivity {

    @Bind(R.id.et_wifissid)
    EditText etWifissid;
    @Bind(R.id.et_wifipassword)
    EditText etWifipassword;
    @Bind(R.id.bt_connectwifi)
    Button btConnectwifi;

    /**
     * Created in initData and read in every onResume, so it must be set before the first onResume.
     */
    private WifiHelper wifiInfoStore;
    private ProgressDialog loadingDialog;
    private SmartConfigTask smartConfig;

    @Override
    protected void initViews() {

        ButterKnife.bind(this);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // A null SSID becomes an empty field, so the user can type the network name by hand.
        String actualWifiSSID = wifiInfoStore.getWifiSsid();

        if (actualWifiSSID != null)
        {

            etWifissid.setText(actualWifiSSID);

        } else {
            etWifissid.setText("");

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dev_setwifi_lay;
    }

    @Override
    protected void initListeners() {

    }


    @Override
    protected void initData() {
        wifiInfoStore = new WifiHelper(this);
    }


    @OnClick(R.id.bt_connectwifi)
    public void onViewClicked() {
        connectWifi();
    }

    /**
     * Each press builds a new task and a new dialog, replacing the references from any earlier
     * attempt.
     */
    private void connectWifi() {

        showLoadingDialog();

        String wifiSSID = etWifissid.getText().toString();
        String password = etWifipassword.getText().toString();


        /*-------------------------------------
         * Performing SmartConfig Connection
         +-----------------------------------*/
        smartConfig = new SmartConfigTask.Builder(this)
                .setSsid(wifiSSID)
                .setPassword(password)
                .build();

        smartConfig.start();
        smartConfig.setResultListener(new SmartConfigTask.ResultListener() {
            @Override
            public void onResult(int resultCode, String addressIP) {
                Log.e("", "code:" + resultCode + ",message:" + addressIP);

                // Codes 0 and 2 post a result on the loading dialog. Code 1 is ignored, so the
                // dialog stays as it is.
                switch (resultCode) {
                    case 0:
                        loadingDialog.showResult("");
                        break;
                    case 1:

                        break;
                    case 2:
                        loadingDialog.showResult("");
                        break;
                }
            }

        });

    }


    /**
     * Any earlier dialog reference is dropped and replaced with a new dialog carrying the wait
     * message.
     */
    private void showLoadingDialog() {

        if (loadingDialog != null)
            loadingDialog = null;

        loadingDialog = new ProgressDialog(this, "正在设置，请稍后...");

    }

}
