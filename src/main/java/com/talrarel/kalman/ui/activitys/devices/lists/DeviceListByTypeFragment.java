/*
 * Lists the user's devices for one function, chosen by the type passed to newInstance, and runs
 * that function when a row is tapped. Types: -1 edit, 0 open the door, 1 share, 2 family
 * passwords, 3 person permissions, 4 face management, 5 access records. All lists come from
 * KeyCache keyed by userId. For type -1, requestRefresh first fetches every device from the server
 * and merges the result into the cache; other types use the base refresh. loadData picks the list
 * for the type, shows the search box only for 10 or more devices, and filters by keyword. After an
 * edit, onActivityResult triggers reloadAfterResult.
 */
package com.talrarel.kalman.ui.activitys.devices.lists;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.cache.KeyCache;
import com.talrarel.kalman.ui.activitys.community.DoorAuthorizationActivity;
import com.talrarel.kalman.ui.activitys.devices.DeviceEditAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceFaceManageAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdManageAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdShareAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdShareResultAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceQrCodeShareAct;
import com.talrarel.kalman.ui.activitys.devices.FaceExplainAct;
import com.talrarel.kalman.ui.activitys.devices.adapters.DeviceChooseAdapter;
import com.talrarel.kalman.ui.activitys.devices.dialogs.QrCodeDialog;
import com.talrarel.kalman.ui.activitys.key.LockListActivity;
import com.talrarel.kalman.ui.activitys.key.PassRecordActivity;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.talrarel.kalman.util.ScreenBrightness;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 按功能类型展示设备列表，点击后进入对应功能
 */
public class DeviceListByTypeFragment extends BaseListFragment implements View.OnClickListener {
    /**
     * Set from the fragment arguments in buildConvertData; -1 when no argument was given.
     */
    int type;
    LoadingDialog loadingDialog;
    AgentWaitActBills agentWaitBills;
    KeyCache keyCache;
    CacheManager cacheManager;
    EditText searchInput;
    String searchKeyword;
    /**
     * Read once in buildConvertData. It keys both the KeyCache lists and the face-management
     * preference file.
     */
    String userId;
    public static DeviceListByTypeFragment newInstance(int type) {
        DeviceListByTypeFragment fragment = new DeviceListByTypeFragment();
        Bundle args = new Bundle();
        // Stored in the arguments Bundle, so the type survives when Android recreates the
        // fragment.
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int loadLayResId() {
        return R.layout.act_device_my_list;
    }

    @Override
    protected void buildConvertView(View convertView, Bundle savedInstanceState) {
        super.buildConvertView(convertView,savedInstanceState);
        searchInput = (EditText) convertView.findViewById(R.id.etSearch);
        // Attached after the base call, once the view holding etSearch has been built.
        searchInput.addTextChangedListener(searchWatcher);
    }

    @Override
    protected void buildConvertData() {
        // userId, the bills, keyCache and type are all assigned before super.buildConvertData,
        // because createAdapter and loadData read them.
        cacheManager = new CacheManager(getApplicationContext());
        userId = cacheManager.getUserInfo(getApplicationContext()).getUserId();
        agentWaitBills = new AgentWaitActBills();
        keyCache = new KeyCache();
        type = getArguments().getInt("type", -1);
        lastPage = true;
        super.buildConvertData();
    }
    @Override
    protected BaseListAdapter createAdapter() {
        DeviceChooseAdapter adapter = new DeviceChooseAdapter(getFragmentActivity(),type);
        return adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    @Override
    public void requestRefresh(boolean isFromPull) {
        // Only type -1 goes to the server. On failure it still calls loadData, so whatever the
        // cache already holds is shown.
        if (type == -1) {
            agentWaitBills.queryMyAllDevicesList(getApplicationContext(), 0, 0, 99999, new ActionCallbackListener<HardAuthKey>() {
                @Override
                public void onSuccess(HardAuthKey data) {
                    List<HardAuthKey.HardInfoFamilyQueryVo> list = data.getList();
                    // compareDeviceList merges the server list into the cache for this user before
                    // loadData reads it back.
                    keyCache.compareDeviceList(list, cacheManager.getUserInfo(getApplicationContext()).getUserId());
                    loadData();
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    loadData();
                }
            });
        } else {
            super.requestRefresh(isFromPull);
        }
    }

    @Override
    protected void loadData() {
        // Starts as an empty list. For types 1 to 4 it stays empty when the cache returns null.
        // Types -1, 0 and 5 assign the cache result directly, so list can be null there.
        List<HardAuthKey.HardInfoFamilyQueryVo> list = new ArrayList<HardAuthKey.HardInfoFamilyQueryVo>();
        switch (type) {
            case -1:
                list = keyCache.getMyDeviceList(userId);
                break;
            case 0:
                list = keyCache.getOpenDeviceList(userId);
                break;
            case 1:
                if (keyCache.getShareManageDeviceList(userId) != null) {
                    list = keyCache.getShareManageDeviceList(userId);
                }
                break;
            case 2:
                if (keyCache.getFamilyPwdDeviceList(userId) != null) {
                    list = keyCache.getFamilyPwdDeviceList(userId);
                }
                break;
            case 3:
                if (keyCache.getPersonManageDeviceList(userId) != null) {
                    list = keyCache.getPersonManageDeviceList(userId);
                }
                break;
            case 4:
                if (keyCache.getFaceManageDeviceList(userId) != null) {
                    list = keyCache.getFaceManageDeviceList(userId);
                }
                break;
            case 5:
                list = keyCache.getFamilyPwdDeviceList(userId);
                break;
        }
        // Example: 9 devices keep the search box hidden, 10 devices show it.
        if (list != null && list.size() >= 10) {
            searchInput.setVisibility(View.VISIBLE);
        } else {
            searchInput.setVisibility(View.GONE);
        }
        // Matching is a case-sensitive substring test with String.contains: "Door" matches "Front
        // Door" but not "front door". The keyword also applies while the box is hidden.
        if (!StringUtils.isEmpty(searchKeyword)) {
            List<HardAuthKey.HardInfoFamilyQueryVo> list1 = new ArrayList<>();
            for (HardAuthKey.HardInfoFamilyQueryVo key : list) {
                if (key.getName().contains(searchKeyword)) {
                    list1.add(key);
                }
            }
            onDataLoaded((Serializable) list1);
        } else {
            onDataLoaded((Serializable) list);
        }
    }

    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit stores the keyword and refreshes; for type -1 that means one server
            // request per keystroke.
            searchKeyword = s.toString();
            requestRefresh(true);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    @Override
    protected void onItemClick2(Object object) {
        // Declared final so the open-door and share callbacks can use it.
        final HardAuthKey.HardInfoFamilyQueryVo vo = (HardAuthKey.HardInfoFamilyQueryVo) object;
        Intent intent = new Intent();
        // Final so the dismiss listener can restore the value captured before the dialog raises
        // brightness.
        final float brightness;
        switch (type){
            //设备编辑
            case -1:
                intent.putExtra("data", vo);
                // Request code 9001 is matched in onActivityResult together with result code 9002.
                startActivityForResult(DeviceEditAct.class, intent, 9001);
                break;
            //开门
            case 0:
                // An activation state of 0 stops both ways of opening the door.
                if (vo.getActivateState() == 0) {
                    StringUtils.showToast(getApplicationContext(), "该设备未授权");
                    return;
                }
                // Type 13 opens through a server call using the device's wave code. Every other
                // type shows a QR dialog, which needs a non-empty auth list.
                if (vo.getType() == 13) {
                    showLoading("正在开门，请稍等");
                    agentWaitBills.waveOpenDoor(getApplicationContext(), vo.getWaveCode(), new ActionCallbackListener<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            hideLoading();
                            StringUtils.showToast(getApplicationContext(), "开门成功");
                        }
                        @Override
                        public void onFailure(int errorEvent, String message) {
                            hideLoading();
                            StringUtils.showToast(getApplicationContext(), message);
                        }
                    });
                } else {
                    if (vo.getAuthList() == null || vo.getAuthList().size() == 0) {
                        StringUtils.showToast(getApplicationContext(), "设备未授权");
                        return;
                    }
                    // 显示二维码
                    brightness = ScreenBrightness.getScreenBrightness(getFragmentActivity());
                    QrCodeDialog dialog = new QrCodeDialog(getFragmentActivity(), vo, getFragmentActivity());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ScreenBrightness.setScreenBrightness(getFragmentActivity(), brightness);
                        }
                    });
                    dialog.show();
                }
                break;
            case 1://设备分享
                intent.putExtra("data", vo);
                // The checks run in order. Type 15 goes to password sharing even when the device
                // is not activated. Otherwise an inactive device only gets a toast. Type 12 goes
                // to QR sharing. Any other type shares directly when supportPass is 0, or asks the
                // server for a password first.
                if (vo.getType() == 15) {
                    startActivity(DevicePwdShareAct.class,intent);
                } else if (vo.getActivateState() == 0) {
                    StringUtils.showToast(getApplicationContext(), "设备未授权");
                } else if (vo.getType() == 12) {
                    //二维码分享
                    startActivity(DeviceQrCodeShareAct.class,intent);
                }  else {
                    if (vo.getSupportPass() == 0){
                        //直接分享
                        startActivity(DeviceQrCodeShareAct.class, intent);
                    }else {
                        showLoading("正在生成密码，请稍候");
                        agentWaitBills.getLockPassword(getApplicationContext(), 20L, vo.getHardEquiId(), "", new ActionCallbackListener<HardAuthKey>() {

                            @Override
                            public void onSuccess(HardAuthKey data) {
                                hideLoading();
                                // 分享密码
                                Intent intent = new Intent();
                                intent.putExtra("password", data.getPassword());
                                intent.putExtra("time", data.getPassendtime());
                                intent.putExtra("data", vo);

                                startActivity(DevicePwdShareResultAct.class, intent);
                            }

                            @Override
                            public void onFailure(int errorEvent, String message) {
                                hideLoading();
                                StringUtils.showToast(getApplicationContext(), message);
                            }
                        });
                    }
                }
                break;
            case 2://家庭密码管理
                intent.putExtra("data",vo);
                startActivity(DevicePwdManageAct.class,intent);
                break;
            case 3://人员权限管理
                intent.putExtra("data", vo);
                // Types 5, 10 and 13 open door authorization with the whole device object. Types
                // 15 and 12 open the lock list with separate extras. Any other type does nothing.
                if (vo.getType() == 5
                        || vo.getType() == 10
                        || vo.getType() == 13) {
                    startActivity(DoorAuthorizationActivity.class,intent);
                } else if (vo.getType() == 15
                        || vo.getType() == 12) {
                	Intent lockIntent = new Intent();
                	lockIntent.putExtra("hardEquiId", vo.getHardEquiId());
    				lockIntent.putExtra("title", vo.getName());
    				lockIntent.putExtra("id", vo.getId());
    				lockIntent.putExtra("hardPwd", vo.getHardPwd());
    				lockIntent.putExtra("isOwner", vo.isOwner());
    				startActivity(LockListActivity.class, lockIntent);
                }
                break;
            case 4://面容管理
                Intent faceIntent = new Intent();
                faceIntent.putExtra("data", vo);
                // The first visit for each user shows the explanation screen and clears the flag;
                // later visits go straight to face management.
                if (isFaceManageFirst(getApplicationContext())) {
                    startActivity(FaceExplainAct.class, faceIntent);
                    saveFaceManageFirst(getApplicationContext(), false);
                } else {
                    startActivity(DeviceFaceManageAct.class, faceIntent);
                }
                break;
            case 5://门禁、门锁记录
                Intent recordIntent = new Intent();
                recordIntent.putExtra("data", vo);
                startActivity(PassRecordActivity.class,recordIntent);
                break;
        }
    }
    /**
     * One preference file per userId, so each account gets its own first-visit flag.
     */
    public void saveFaceManageFirst(Context context, boolean isFirst) {
        SharedPreferences sPreferences = context.getSharedPreferences("isFaceManageFirst_" + userId, Context.MODE_PRIVATE);
        sPreferences.edit().putBoolean("isFaceManageFirst", isFirst).apply();
    }

    public boolean isFaceManageFirst(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences("isFaceManageFirst_" + userId, Context.MODE_PRIVATE);
        // Defaults to true when nothing has been saved yet, so the first call for a new user
        // returns true.
        return sPreferences.getBoolean("isFaceManageFirst", true);
    }

    /**
     * 添加或者修改了设备数据
     */
    private void reloadAfterResult() {
        showLoading("正在加载，请稍后");
        agentWaitBills.queryMyAllDevicesList(getApplicationContext(), 0, 0, 99999, new ActionCallbackListener<HardAuthKey>() {
            @Override
            public void onSuccess(HardAuthKey data) {
                List<HardAuthKey.HardInfoFamilyQueryVo> list = data.getList();
                keyCache.compareDeviceList(list,cacheManager.getUserInfo(getApplicationContext()).getUserId());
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

    /**
     * 显示进度条
     * @param tip 提示文字
     */
    private void showLoading(String tip) {
        loadingDialog = new LoadingDialog(getFragmentActivity(), tip);
    }

    /**
     * 隐藏进度条
     */
    private void hideLoading() {
        // The null and isShowing checks make it harmless to call when no dialog exists or it is
        // already closed.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the edit screen returns 9002 with isRefresh set to true; a missing
        // flag counts as false.
        if (requestCode == 9001 && resultCode == 9002) {
            boolean isRefresh = data.getExtras().getBoolean("isRefresh", false);
            if (isRefresh) {
                reloadAfterResult();
            }
        }
    }

}
