/*
 * Shows the devices tab: either a grid of function buttons built from the cached device list, or a
 * no-data panel. buildConvertData creates the cache, request and adapter helpers and asks the
 * server for every device. The reply is merged into KeyCache and saved, and refreshDevices
 * rebuilds the buttons from that cache; onResume also calls refreshDevices. Every grid tap and
 * header click first sends an offline user to LoginActivity. Otherwise the button id picks a
 * screen: a single matching device is opened directly, and several go to DeviceChooseAct with a
 * type code.
 */
package com.talrarel.kalman.ui.activitys.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bo.DeviceButtonBean;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.cache.KeyCache;
import com.talrarel.kalman.ui.activitys.community.DoorAuthorizationActivity;
import com.talrarel.kalman.ui.activitys.devices.DeviceAddAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceCarManageAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceChooseAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceChooseMyCommunityAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceFaceManageAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceMyAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdManageAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdShareAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdShareResultAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceQrCodeShareAct;
import com.talrarel.kalman.ui.activitys.devices.FaceExplainAct;
import com.talrarel.kalman.ui.activitys.devices.adapters.DeviceKeyAdapter;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.key.LockListActivity;
import com.talrarel.kalman.ui.activitys.key.PassRecordActivity;
import com.talrarel.kalman.ui.activitys.livepay.PropertyCostCommunityAct;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.StatusBarUtil;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 设备
 */
public class DevicesFragment extends BaseFragment {

    @Bind(R.id.img_add)
    ImageView imgAdd;
    @Bind(R.id.imgGuide)
    ImageView imgGuide;
    @Bind(R.id.gridView)
    GridView gridView;
    @Bind(R.id.linNoData)
    LinearLayout linNoData;
    @Bind(R.id.tvBuy)
    TextView tvBuy;

    /**
     * Reads the current user from local storage; its user id keys every KeyCache lookup here.
     */
    CacheManager cacheManager;
    KeyCache keyCache;
    List<HardAuthKey.HardInfoFamilyQueryVo> deviceList;
    /**
     * Key for the per-user device lists and for the face-guide preference file; refreshed in
     * buildConvertData and refreshDevices, and left unchanged when no user info is cached.
     */
    String userId;
    AgentWaitActBills agentBills;
    LoadingDialog progressDialog;
    DeviceKeyAdapter deviceAdapter;
    /**
     * Shared with deviceAdapter and refilled in place by showDeviceButtons; grid positions index
     * into it, so its order must match what the grid shows.
     */
    List<DeviceButtonBean> deviceButtons = new ArrayList<>();

    @Override
    protected int loadLayResId() {
        return R.layout.act_devices_list;
    }

    @Override
    protected void buildConvertView(View convertView, Bundle savedInstanceState) {
        // Fills the @Bind fields from convertView; gridView, linNoData and the other views are
        // null until this runs and again after onDestroy unbinds them.
        ButterKnife.bind(this, convertView);
    }

    @Override
    protected void buildConvertData() {
        cacheManager = new CacheManager(getApplicationContext());
        if (cacheManager.getUserInfo(getApplicationContext()) != null) {
            this.userId = cacheManager.getUserInfo(getApplicationContext()).getUserId();
        }
        agentBills = new AgentWaitActBills();
        keyCache = new KeyCache();
        deviceAdapter = new DeviceKeyAdapter(getFragmentActivity());
        // The server request is asynchronous, so the grid is filled later in its callback; until
        // then it shows whatever onResume drew from the cache.
        loadAllDevices();
    }

    @Override
    protected void buildListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An offline user is sent to login with isFinish set instead of the tapped action
                // running.
                if (!cacheManager.isOnline(getApplicationContext())) {
                    Intent intent = new Intent();
                    intent.putExtra("isFinish", true);
                    startActivity(LoginActivity.class, intent);
                } else {
                    // Switches on the bean id, not the position, because the set of buttons
                    // varies. For example, with no share devices and no private lock the list
                    // starts 2, 3, so position 0 is member management.
                    switch (deviceButtons.get(position).getId()) {
                        case 1: // 分享钥匙
                            shareDevice();
                            break;
                        case 2: // 成员管理
                            manageMembers();
                            break;
                        case 3: // 我的设备
                            startActivity(DeviceMyAct.class);
                            break;
                        case 4: // 呼叫管理
                            startActivity(DeviceChooseMyCommunityAct.class);
                            break;
                        case 5: // 车辆管理
                            startActivity(DeviceCarManageAct.class);
                            break;
                        case 6: // 密码管理
                            managePasswords();
                            break;
                        case 7: // 人脸管理
                            manageFaces();
                            break;
                        case 8: // 开锁记录
                            showUnlockRecords();
                            break;
                        case 9: // 快捷报修
                            // Builds a portal address carrying the user id and urlTo=repair and
                            // opens it in an external browser through ACTION_VIEW; cases 10 and 13
                            // differ only in the urlTo value.
                            String url = "https://portal.example/smartaccess-wxpublic-release/#/?" +
                                    "fromApp=1&userId=" + cacheManager.getUserInfo().getUserId() + "&urlTo=repair";
                            Intent repairIntent = new Intent(Intent.ACTION_VIEW);
                            repairIntent.setData(Uri.parse(url));
                            startActivity(repairIntent);
                            break;
                        case 10: // 投诉建议
                            String suggestionUrl = "https://portal.example/smartaccess-wxpublic-release/#/?" +
                                    "fromApp=1&userId=" + cacheManager.getUserInfo().getUserId() + "&urlTo=suggestions";
                            Intent suggestionIntent = new Intent(Intent.ACTION_VIEW);
                            suggestionIntent.setData(Uri.parse(suggestionUrl));
                            startActivity(suggestionIntent);
                            break;
                        case 11: // 生活缴费
                            startActivity(PropertyCostCommunityAct.class);
                            break;
                        case 12: // 农行缴费
                            // Opens a fixed external payment page in the browser; no user data is
                            // added to it.
                            Uri uri = Uri.parse("https://enjoy.abchina.com/jf-open/");
                            Intent it = new Intent(Intent.ACTION_VIEW,uri);
                            startActivity(it);
                            break;
                        case 13: // 物业通知
                            String bulletinUrl = "https://portal.example/smartaccess-wxpublic-release/#/?" +
                                    "fromApp=1&userId=" + cacheManager.getUserInfo().getUserId() + "&urlTo=bulletin";
                            Intent bulletinIntent = new Intent(Intent.ACTION_VIEW);
                            bulletinIntent.setData(Uri.parse(bulletinUrl));
                            startActivity(bulletinIntent);
                            break;
                    }
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the cache on every return to this tab, for example after DeviceAddAct
        // closes, without a new server request.
        refreshDevices();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void refreshDevices(){
        // When offline, the no-data panel is shown even if devices are cached.
        if (cacheManager.isOnline(getApplicationContext())) {
            // userId is refreshed here, before the buttons are built, so showDeviceButtons uses
            // the current value on this pass.
            if (cacheManager.getUserInfo(getApplicationContext()) != null) {
                this.userId = cacheManager.getUserInfo(getApplicationContext()).getUserId();
            }
            // An empty or null list from the cache hides the grid and shows the no-data panel.
            deviceList = keyCache.getAllListCompare(cacheManager.getUserInfo().getUserId());
            if(null != deviceList && deviceList.size()>0){
                showDeviceButtons();
            }else{
                showNoDevices();
            }
        } else {
            showNoDevices();
        }
    }

    /**
     * Which buttons appear depends on KeyCache queries. Share (id 1) needs at least one
     * share-manage device. Member management (2) and my devices (3) are always added. Ids 8 and 6
     * need privateLock, and ids 7, 4 and 9 to 13 need publicLock.
     */
    private void showDeviceButtons() {
        gridView.setVisibility(View.VISIBLE);
        linNoData.setVisibility(View.GONE);
        if (deviceButtons == null) {
            deviceButtons = new ArrayList<>();
        }
        // Clearing first keeps repeated onResume calls from adding the same buttons again.
        if (deviceButtons.size() > 0) {
            deviceButtons.clear();
        }

        if (keyCache.getShareManageDeviceList(userId).size() > 0) {
            deviceButtons.add(new DeviceButtonBean(getString(R.string.ShareKeys), 1, R.drawable.img_device_share));
        }
        deviceButtons.add(new DeviceButtonBean(getString(R.string.MemberManagement), 2, R.drawable.img_device_person));
        deviceButtons.add(new DeviceButtonBean(getString(R.string.MyEquipment), 3, R.drawable.img_device_equipment));
        if (keyCache.privateLock(cacheManager.getUserInfo(getApplicationContext()).getUserId())){
            deviceButtons.add(new DeviceButtonBean(getString(R.string.UnlockedLog), 8, R.drawable.img_device_history));
            deviceButtons.add(new DeviceButtonBean(getString(R.string.PasswordManagement), 6, R.drawable.img_device_password));
        }

        if (keyCache.publicLock(cacheManager.getUserInfo(getApplicationContext()).getUserId())){
            deviceButtons.add(new DeviceButtonBean(getString(R.string.FaceManagement), 7, R.drawable.img_device_face));
            deviceButtons.add(new DeviceButtonBean(getString(R.string.CallManagement), 4, R.drawable.img_device_call));
            deviceButtons.add(new DeviceButtonBean("快捷报修", 9, R.drawable.img_device_repair));
            deviceButtons.add(new DeviceButtonBean("投诉建议", 10, R.drawable.img_device_suggestion));
            deviceButtons.add(new DeviceButtonBean("生活缴费", 11, R.drawable.img_device_life));
            deviceButtons.add(new DeviceButtonBean("农行缴费", 12, R.drawable.abc));
            deviceButtons.add(new DeviceButtonBean("物业通知", 13, R.drawable.icon_bulletin));
        }

        // Sorting by id ascending fixes the screen order whatever the add order. For example, adds
        // of 1, 2, 3, 8, 6 end up shown as 1, 2, 3, 6, 8. Subtracting ids works because they are
        // small positive numbers.
        Collections.sort(deviceButtons, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                return compareBeans((DeviceButtonBean) o, (DeviceButtonBean) t1);
            }

            public int compareBeans(DeviceButtonBean pBean, DeviceButtonBean aBean) {
                return pBean.getId() - aBean.getId();
            }
        });

        deviceAdapter.setList(deviceButtons);
        // The adapter must be set before fitGridHeight, which reads it back from the grid and
        // returns at once if there is none.
        gridView.setAdapter(deviceAdapter);
        fitGridHeight(gridView);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the grid height explicitly from measured items. It measures only the first item of each
     * row (positions 0, 3, 6, and so on) with an unspecified size and sums their heights. It then
     * adds the last measured row height once more. For example, 8 buttons of 100 px each measure
     * rows at 0, 3 and 6, giving 300 + 100 = 400 px.
     */
    public void fitGridHeight(GridView gridView){
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int rowHeight = 0;
        // The step of 3 must equal the grid's column count; if the layout's columns change, this
        // loop must change with it.
        for (int i = 0; i < listAdapter.getCount(); i +=3) { // 3 是每行的个数
            View view = listAdapter.getView(i, null, gridView);
            view.measure(0, 0);
            rowHeight = view.getMeasuredHeight();
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + rowHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * For a single device, type 15 opens the password share screen without checking activation.
     * Other types are first checked for activation, then sent either to QR sharing or to a
     * password fetched from the server. Several devices open the chooser with type 1.
     */
    private void shareDevice() {
        List<HardAuthKey.HardInfoFamilyQueryVo> shareDeviceList = keyCache.getShareManageDeviceList(userId);
        if (shareDeviceList == null || shareDeviceList.size() == 0) {
            ToastHelper.show(this.getApplicationContext(), getString(R.string.NoEquipment));
            return;
        }


        Intent intent = new Intent();
        if (shareDeviceList.size() == 1) {
            // Declared final because the asynchronous callback below reads it after this method
            // returns.
            final HardAuthKey.HardInfoFamilyQueryVo device = shareDeviceList.get(0);
            intent.putExtra("data", device);
            if (device.getType() == 15) {
                startActivity(DevicePwdShareAct.class, intent);
            } else {
                //0未激活,1已经激活,设备授权状态
                if (device.getActivateState() == 0) {
                    ToastHelper.show(this.getApplicationContext(), getString(R.string.UnauthorizedEquipment));
                } else {
                    if (device.getType() == 12) {
                        startActivity(DeviceQrCodeShareAct.class, intent);
                    } else {
                        //是否支持自生成密码 0不支持 1支持
                        if (device.getSupportPass() == 0) {
                            startActivity(DeviceQrCodeShareAct.class, intent);
                        } else {
                            // The dialog is shown before the request and hidden in both onSuccess
                            // and onFailure, so it never stays up after a reply.
                            showProgressDialog();
                            this.agentBills.getLockPassword(this.getApplicationContext(), 20L, device.getHardEquiId(), "", new ActionCallbackListener() {
                                @Override
                                public void onSuccess(Object data) {
                                    handleKey((HardAuthKey) data);
                                }

                                private void handleKey(HardAuthKey keyList) {
                                    hideProgressDialog();
                                    // A fresh intent carries the fetched password, its end time
                                    // and the device to the result screen.
                                    Intent intent = new Intent();
                                    intent.putExtra("password", keyList.getPassword());
                                    intent.putExtra("time", keyList.getPassendtime());
                                    intent.putExtra("data", device);
                                    startActivity(DevicePwdShareResultAct.class, intent);
                                }

                                @Override
                                public void onFailure(int errorEvent, String message) {
                                    hideProgressDialog();
                                    // The server's failure message is shown as is.
                                    ToastHelper.show(getApplicationContext(), message);
                                }
                            });
                        }
                    }
                }
            }
        } else {
            // Type 1 tells DeviceChooseAct that the chosen device is for sharing; the codes 2 to 5
            // below mark the other flows.
            intent.putExtra("type", 1);
            startActivity(DeviceChooseAct.class, intent);
        }
    }

    private void manageMembers() {
        List<HardAuthKey.HardInfoFamilyQueryVo> personManageDeviceList = keyCache.getPersonManageDeviceList(userId);
        if (personManageDeviceList == null || personManageDeviceList.size() == 0) {
            ToastHelper.show(this.getApplicationContext(), getString(R.string.NoEquipment));
            return;
        }
        Intent intent = new Intent();
        if (personManageDeviceList.size() == 1) {
            HardAuthKey.HardInfoFamilyQueryVo device = personManageDeviceList.get(0);
            intent.putExtra("data", device);
            // Types 5, 10 and 13 go to door authorization; 15 and 12 go to the lock's key list.
            // Any other type does nothing on tap.
            if (device.getType() == 5 || device.getType() == 10 || device.getType() == 13) {
                startActivity(DoorAuthorizationActivity.class, intent);
            } else if (device.getType() == 15 || device.getType() == 12) {
                // The key list screen takes separate extras, not the whole device object that the
                // other branch sends.
                Intent keyListIntent = new Intent();
                keyListIntent.putExtra("hardEquiId", device.getHardEquiId());
                keyListIntent.putExtra("title", device.getName());
                keyListIntent.putExtra("id", device.getId());
                keyListIntent.putExtra("hardPwd", device.getHardPwd());
                keyListIntent.putExtra("isOwner", device.isOwner());
                startActivity(LockListActivity.class, keyListIntent);
            }
        } else {
            intent.putExtra("type", 3);
            startActivity(DeviceChooseAct.class, intent);
        }
    }

    private void managePasswords() {
        // Uses the family-password device list; showUnlockRecords uses the same list, so both
        // buttons act on the same devices.
        List<HardAuthKey.HardInfoFamilyQueryVo> deviceFamilyPwdList = keyCache.getFamilyPwdDeviceList(userId);
        if (deviceFamilyPwdList == null || deviceFamilyPwdList.size() == 0) {
            ToastHelper.show(this.getApplicationContext(), getString(R.string.NoEquipment));
            return;
        }
        Intent intent = new Intent();
        if (deviceFamilyPwdList.size() == 1) {
            intent.putExtra("data", deviceFamilyPwdList.get(0));
            startActivity(DevicePwdManageAct.class, intent);
        } else {
            intent.putExtra("type", 2);
            startActivity(DeviceChooseAct.class, intent);
        }
    }

    private void manageFaces() {
        List<HardAuthKey.HardInfoFamilyQueryVo> deviceFaceList = keyCache.getFaceManageDeviceList(userId);
        if (deviceFaceList == null || deviceFaceList.size() == 0) {
            ToastHelper.show(this.getApplicationContext(), getString(R.string.NoEquipment));
            return;
        }
        if (deviceFaceList.size() == 1) {
            HardAuthKey.HardInfoFamilyQueryVo device = deviceFaceList.get(0);
            Intent intent = new Intent();
            intent.putExtra("data", device);
            // The explanation screen is shown once per user: the flag is cleared right after it
            // opens, so later taps go straight to face management.
            if (isFaceManageFirst(getApplicationContext())) {
                startActivity(FaceExplainAct.class, intent);
                setFaceManageFirst(getApplicationContext(), false);
            } else {
                startActivity(DeviceFaceManageAct.class, intent);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("type", 4);
            startActivity(DeviceChooseAct.class, intent);
        }
    }

    /**
     * 第一次进入人脸管理
     */
    public void setFaceManageFirst(Context context, boolean isFlag) {
        // The preference file name includes userId, so each account keeps its own first-visit flag
        // on the same phone.
        SharedPreferences sp = context.getSharedPreferences("isFaceManageFirst_" + userId, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFaceManageFirst", isFlag);
        editor.apply();
    }

    public boolean isFaceManageFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isFaceManageFirst_" + userId, context.MODE_PRIVATE);
        // Defaults to true when the flag was never written, so a user's first visit shows the
        // explanation.
        return sp.getBoolean("isFaceManageFirst", true);
    }

    private void showUnlockRecords() {
        List<HardAuthKey.HardInfoFamilyQueryVo> deviceFamilyPwdList = keyCache.getFamilyPwdDeviceList(userId);
        if (deviceFamilyPwdList == null || deviceFamilyPwdList.size() == 0) {
            ToastHelper.show(this.getApplicationContext(), getString(R.string.NoEquipment));
            return;
        }
        if (deviceFamilyPwdList.size() == 1) {
            HardAuthKey.HardInfoFamilyQueryVo device = deviceFamilyPwdList.get(0);
            Intent intent = new Intent();
            intent.putExtra("data", device);
            startActivity(PassRecordActivity.class, intent);
        } else {
            Intent intent = new Intent();
            // Type 5 marks the chooser for unlock records.
            intent.putExtra("type", 5);
            startActivity(DeviceChooseAct.class, intent);
        }
    }

    /**
     * Creating the dialog shows it. hideProgressDialog checks isShowing before dismissing.
     */
    private void showProgressDialog() {
        progressDialog = new LoadingDialog(getFragmentActivity(), getString(R.string.EquipmentInformationIsBeingObtainedPleaseWaitAMoment));
    }

    private void hideProgressDialog() {
        // The null check covers a hide before any dialog was created, and isShowing avoids
        // dismissing one that is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showNoDevices() {
        gridView.setVisibility(View.GONE);
        linNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9001 is the request code used when DeviceAddAct is opened. The list is fetched again
        // only when that screen returns result 9002 with isRefresh true.
        if (requestCode == 9001 && resultCode == 9002) {
            Bundle bd = data.getExtras();
            if (bd.getBoolean("isRefresh", false)) {
                loadAllDevices();
            }
        }
    }

    private void loadAllDevices() {
        // Requests the user's devices from the server; the reply replaces what refreshDevices
        // reads from KeyCache.
        agentBills.queryMyAllDevicesList(
                getApplicationContext(),
                0, 0,
                99999,
                new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        HardAuthKey hardAuthKey = (HardAuthKey) data;
                        handleKey(hardAuthKey);
                    }

                    private void handleKey(HardAuthKey keyList) {
                        List<HardAuthKey.HardInfoFamilyQueryVo> list = keyList.getList();
                        // The server list is merged into the cache for the current user before
                        // refreshDevices reads it back.
                        keyCache.compareDeviceList(list, cacheManager.getUserInfo(getApplicationContext()).getUserId());
                        // The reply can arrive after onDestroy has unbound the views, so the grid
                        // is refreshed only while gridView is bound; the cache is still updated
                        // and saved either way.
                        if (gridView != null) {
                            refreshDevices();
                        }
                        // Persists the merged cache so later launches and onResume redraws see
                        // these devices.
                        agentBills.saveKeyCacheList(getApplicationContext());
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        // On failure the cache is left as it was and only the message is shown.
                        ToastHelper.show(getApplicationContext(), message);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding sets the view fields to null, which is what the gridView check in
        // loadAllDevices tests.
        ButterKnife.unbind(DevicesFragment.this);
    }

    @OnClick({R.id.img_add, R.id.imgGuide, R.id.tvBuy})
    public void onViewClicked(View view) {
        if (!cacheManager.isOnline(getApplicationContext())) {
            Intent intent = new Intent();
            intent.putExtra("isFinish", true);
            startActivity(LoginActivity.class, intent);
        } else {

            switch (view.getId()) {
                case R.id.img_add: // 添加设备
                    // The request code 9001 is the one onActivityResult waits for to trigger a
                    // reload.
                    startActivityForResult(DeviceAddAct.class, new Intent(), 9001);
                    break;
                case R.id.imgGuide: // 操作指南
                    Intent intent = new Intent();
                    intent.putExtra("title", "操作指南");
                    intent.putExtra("url", "http://portal.example:9011/touch/opGuide");
                    startActivity(WebViewActivity.class, intent);
                    break;
                case R.id.tvBuy:
                    // The cast means this fragment must be hosted by MainFragmentActivity; the
                    // button switches the host to tab 0 and resets the status bar style.
                    MainFragmentActivity mainActivity = ((MainFragmentActivity) getFragmentActivity());
                    mainActivity.switchTab(0);
                    StatusBarUtil.setStatusBarStyle(mainActivity, false);
                    break;
            }
        }

    }
}
