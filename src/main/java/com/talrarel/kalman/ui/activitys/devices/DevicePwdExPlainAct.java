/*
 * Explains device syncing, or, when launched with state 1, guides authorizing a device and then
 * checks the result with the server. In the authorization case, a device from the "data" extra
 * that has no hardware id is replaced by the matching entry from the user's device list. Pressing
 * the button fetches the list again, updates the key cache and looks for an activated device with
 * a matching hardware id. If one is found, the screen returns result code 9002 with isActive=true
 * and closes. Any other launch hides the button.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.cache.KeyCache;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.List;

public class DevicePwdExPlainAct extends BaseActivity implements View.OnClickListener {

    ImageView stepImage;
    HardAuthKey.HardInfoFamilyQueryVo hardInfo;
    AgentWaitActBills agentWaitBills = new AgentWaitActBills();
    LoadingDialog loadingDialog;
    Button alreadyButton;
    /**
     * Created at the end of initViews; checkAuthorization reads the current user id from it.
     */
    CacheManager cacheManager ;
    KeyCache keyCache = new KeyCache();
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setTitleWithIcon("同步说明",R.drawable.img_back,R.id.tv_title);
        alreadyButton = (Button)findViewById(R.id.btnAlready);
        if (getIntent().getExtras() != null) {
            int state = getIntent().getExtras().getInt("state",0);

            if (state == 1) {
                setTitleWithIcon("授权说明",R.drawable.img_back,R.id.tv_title);

                hardInfo = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");
                // A device without a hardware id cannot be matched in checkAuthorization, so the
                // full list is fetched and the entry with the same id replaces hardInfo.
                if (StringUtils.isEmpty(hardInfo.getHardEquiId())) {
                    showLoading("正在查询设备信息");
                    agentWaitBills.queryMyAllDevicesList(this.getApplicationContext(),
                            0,
                            0,
                            9999,
                            new ActionCallbackListener<HardAuthKey>() {
                                @Override
                                public void onSuccess(HardAuthKey data) {
                                    handleDeviceList(data);
                                }
                                // Replaces hardInfo with the list entry whose id equals it; if
                                // none matches, hardInfo stays as passed in. Loading ends either
                                // way.
                                public void handleDeviceList(HardAuthKey keys) {
                                    for (HardAuthKey.HardInfoFamilyQueryVo vo :keys.getList()) {
                                        if (vo.getId().equals(hardInfo.getId())) {
                                            hardInfo = vo;
                                        }
                                    }

                                    dismissLoading();
                                }
                                @Override
                                public void onFailure(int errorEvent, String message) {
                                    dismissLoading();
                                    StringUtils.showToast(getApplicationContext(),message);
                                }
                            });
                }
                    // The step image and button are set up at once; the lookup above, if started,
                    // completes asynchronously.
                    stepImage = (ImageView)findViewById(R.id.imgStep);
                    stepImage.setImageResource(R.drawable.img_device_share_step);
                    alreadyButton.setVisibility(View.VISIBLE);
                    alreadyButton.setOnClickListener(this);

            } else {
                alreadyButton.setVisibility(View.INVISIBLE);
            }


        } else {
            alreadyButton.setVisibility(View.INVISIBLE);
        }

        cacheManager = new CacheManager(this.getApplicationContext());
    }

    /**
     * Fetches the user's device list and passes it, with the current user id, to
     * keyCache.compareDeviceList, then decides whether hardInfo is now authorized.
     */
    private void checkAuthorization() {
        showLoading("正在查询");

        agentWaitBills.queryMyAllDevicesList(this.getApplicationContext(),
                0,0,99999,
                new ActionCallbackListener<HardAuthKey>() {
                    @Override
                    public void onSuccess(HardAuthKey data) {
                      handleDeviceList(data);
                    }

                    public void handleDeviceList(HardAuthKey data) {
                        dismissLoading();
                        List<HardAuthKey.HardInfoFamilyQueryVo> list = data.getList();

                        keyCache.compareDeviceList(list,cacheManager.getUserInfo(getApplicationContext()).getUserId());
                        // With no hardInfo, the cache is still updated, but no result or toast
                        // follows.
                        if (hardInfo != null) {
                            boolean isActive = false;
                            for (HardAuthKey.HardInfoFamilyQueryVo vo: list) {
                                // Matches when both hardware ids are non-empty, hardInfo's id ends
                                // with the entry's id and the entry's activateState is 1. For
                                // example, "AB1234" matches an active entry "1234", but not one
                                // whose state is 0.
                                if (!StringUtils.isEmpty(hardInfo.getHardEquiId())
                                        && !StringUtils.isEmpty(vo.getHardEquiId())
                                        && hardInfo.getHardEquiId().endsWith(vo.getHardEquiId())
                                        && vo.getActivateState() == 1) {
                                    isActive = true;
                                }
                            }

                            if (isActive) {
                                Intent intent = new Intent();
                                intent.putExtra("isActive",true);
                                // Result code 9002 with isActive=true tells the caller the device
                                // was authorized; the screen then closes.
                                setResult(9002,intent);
                                StringUtils.showToast(getApplicationContext(),"授权成功");
                                finish();
                            } else {
                                StringUtils.showToast(getApplicationContext(),"设备未授权");
                            }
                        }
                    }
                    @Override
                    public void onFailure(int errorEvent, String message) {
                        dismissLoading();
                        StringUtils.showToast(getApplicationContext(),message);
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_devices_pwd_explain;
    }

    /**
     * Only creates the dialog and keeps it in loadingDialog; dismissLoading closes it only if it
     * is showing, and otherwise does nothing.
     */
    private void showLoading(String message) {
        loadingDialog = new LoadingDialog(this,message);
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only btnAlready is handled, and it gets this listener only in the state 1 launch.
        switch (id) {
            case R.id.btnAlready:
                checkAuthorization();
                break;
        }
    }
}
