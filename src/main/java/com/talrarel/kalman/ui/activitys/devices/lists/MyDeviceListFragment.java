/*
 * Lists every device the user has. Each refresh, whether from a pull, a search edit or
 * refreshDeviceList, fetches the full list from the server, merges it into KeyCache under the
 * current user, and calls loadData. loadData reads the cached list and shows the search box only
 * for 10 or more devices. When a keyword is set, it keeps only devices whose names contain it.
 * Tapping a device opens DeviceInfoAct. The tips image is hidden, but it keeps a click handler
 * that opens the operation guide.
 */
package com.talrarel.kalman.ui.activitys.devices.lists;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.cache.KeyCache;
import com.talrarel.kalman.ui.activitys.devices.DeviceInfoAct;
import com.talrarel.kalman.ui.activitys.devices.adapters.MyDeviceAdapter;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备
 */
public class MyDeviceListFragment extends BaseListFragment implements View.OnClickListener {
    /**
     * Created when the fragment is constructed, so requestRefresh can use them without waiting for
     * buildConvertData.
     */
    AgentWaitActBills agentWaitBills = new AgentWaitActBills();
    KeyCache keyCache = new KeyCache();
    CacheManager cacheManager;
    ImageView tipsImage;
    EditText searchInput;
    String searchKeyword;
    LoadingDialog loadingDialog;
    /**
     * Set in buildConvertData and used as the key for the cached device list.
     */
    String userId;

    @Override
    protected void buildConvertView(View convertView, Bundle savedInstanceState) {
        super.buildConvertView(convertView, savedInstanceState);
        tipsImage = (ImageView) convertView.findViewById(R.id.imgTips);
        // Hidden right after lookup; buildListeners still gives it a click handler, which fires
        // only if something makes the image visible again.
        tipsImage.setVisibility(View.GONE);
        // Marks the list as one page, because the whole device list is fetched at once.
        lastPage = true;
        searchInput = (EditText) convertView.findViewById(R.id.etSearch);
        searchInput.addTextChangedListener(searchWatcher);
    }
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchKeyword = s.toString();
            // Each keystroke triggers a full server fetch before filtering.
            requestRefresh(true);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    @Override
    protected int loadLayResId() {
        return R.layout.act_device_my_list;
    }

    @Override
    protected void buildConvertData() {
        cacheManager = new CacheManager(getApplicationContext());
        // Assigned before the base call so userId is ready for the first loadData.
        userId = cacheManager.getUserInfo().getUserId();
        super.buildConvertData();
    }

    @Override
    protected void buildListeners() {
        super.buildListeners();
        // Relies on tipsImage having been found in buildConvertView beforehand.
        tipsImage.setOnClickListener(this);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        MyDeviceAdapter adapter = new MyDeviceAdapter(getFragmentActivity());
        return adapter;
    }

    @Override
    protected void loadData() {
        List<HardAuthKey.HardInfoFamilyQueryVo> list = keyCache.getMyDeviceList(userId);
        // Example: 9 devices keep the search box hidden, 10 show it.
        if (list != null && list.size() >= 10) {
            searchInput.setVisibility(View.VISIBLE);
        } else {
            searchInput.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(searchKeyword)) {
            List<HardAuthKey.HardInfoFamilyQueryVo> list1 = new ArrayList<>();
            for (HardAuthKey.HardInfoFamilyQueryVo key : list) {
                // Case-sensitive substring match on the device name.
                if (key.getName().contains(searchKeyword)) {
                    list1.add(key);
                }
            }
            onDataLoaded((Serializable) list1);
        } else {
            onDataLoaded((Serializable) list);
        }
    }

    @Override
    protected void onItemClick2(Object object) {
        HardAuthKey.HardInfoFamilyQueryVo vo = (HardAuthKey.HardInfoFamilyQueryVo) object;
        Intent intent = new Intent();
        intent.putExtra("data", vo);
        startActivity(DeviceInfoAct.class, intent);
    }

    /**
     * isFromPull is ignored: every refresh goes to the server. On failure the previously cached
     * list is shown.
     */
    @Override
    public void requestRefresh(boolean isFromPull) {
        agentWaitBills.queryMyAllDevicesList(getApplicationContext(), 0, 0, 99999, new ActionCallbackListener<HardAuthKey>() {
            @Override
            public void onSuccess(HardAuthKey data) {
                List<HardAuthKey.HardInfoFamilyQueryVo> list = data.getList();
                keyCache.compareDeviceList(list, cacheManager.getUserInfo(getApplicationContext()).getUserId());
                loadData();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadData();
            }
        });
    }

    private void showLoading(String msg) {
        loadingDialog = new LoadingDialog(getFragmentActivity(), msg);
    }

    private void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 重新拉取设备数据并刷新列表
     */
    public void refreshDeviceList() {
        showLoading("正在加载，请稍后");
        agentWaitBills.queryMyAllDevicesList(getApplicationContext(), 0, 0, 99999, new ActionCallbackListener<HardAuthKey>() {
            @Override
            public void onSuccess(HardAuthKey data) {
                List<HardAuthKey.HardInfoFamilyQueryVo> list = data.getList();
                keyCache.compareDeviceList(list, cacheManager.getUserInfo(getApplicationContext()).getUserId());
                loadData();
                hideLoading();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadData();
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the tips image is handled; it opens the operation guide page in WebViewActivity
        // with a title and a URL.
        if (v.getId() == R.id.imgTips) {
            Intent intent = new Intent();
            intent.putExtra("title", "操作指南");
            intent.putExtra("url", "http://app.example:9011/touch/opGuide");
            startActivity(WebViewActivity.class, intent);
        }
    }
}
