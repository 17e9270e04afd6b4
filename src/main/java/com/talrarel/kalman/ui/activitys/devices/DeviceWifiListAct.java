/*
 * Shows the Wi-Fi networks handed over in the intent and returns the chosen network's name to the
 * caller. initViews binds listView, and both initListeners and initData use it, so initViews must
 * run before them. A tap on a 5 GHz entry only shows a toast; any other entry ends the screen with
 * result code 9003 and the SSID under "wifiName".
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.devices.adapters.WifiListAdapter;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:扫描到的Wifi列表
 */

public class DeviceWifiListAct extends BaseActivity {
    @Bind(R.id.listView)
    ListView listView;
    WifiListAdapter adapter;
    /**
     * Starts empty and is replaced by the intent's list in initData, which also hands that list to
     * the adapter, so the click handler indexes the same entries the list shows.
     */
    List<ScanResult> scanResults = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.act_device_wifi_list;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("连接路由器", R.drawable.img_back, R.id.tv_title);
        ButterKnife.bind(this);

    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Frequency is in MHz, and the open range 4900 to 5900 covers the 5 GHz band: an
                // entry at 5180 gets the toast, while one at 2437 returns its SSID.
                if ((scanResults.get(position).frequency > 4900) && (scanResults.get(position).frequency < 5900)) {
                    StringUtils.showToast(getApplicationContext(), "该设备暂不支持5GHzWifi网络");
                } else {
                    String wifiName = scanResults.get(position).SSID;
                    Intent intent = new Intent();
                    intent.putExtra("wifiName", wifiName);
                    setResult(9003, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new WifiListAdapter(this);
        listView.setAdapter(adapter);
        scanResults = (List<ScanResult>) getIntent().getExtras().get("list");
        adapter.setList(scanResults);
        adapter.notifyDataSetChanged();
    }
}
