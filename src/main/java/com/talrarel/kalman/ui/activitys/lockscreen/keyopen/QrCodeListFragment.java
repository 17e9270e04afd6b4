/*
 * Shows the current user's cached QR-code locks in the same list layout as the key-open screen and
 * turns the selected entries into QR content. buildConvertData saves the screen brightness and
 * fills the adapter from the QR-code lock cache, or shows the empty layout when none is cached.
 * The QR button builds content from the selection, stops voice recognition, raises brightness to
 * maximum and shows the code in a dialog. The dialog's close callback restores the saved
 * brightness.
 */
package com.talrarel.kalman.ui.activitys.lockscreen.keyopen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.visitor.address.AddressChooseAdapter;
import com.talrarel.kalman.ui.activitys.voice.VoiceRecognizer;
import com.talrarel.kalman.ui.common.dialog.OpenDoorQrCodeDialog;
import com.talrarel.kalman.util.QrCodeGenerator;
import com.talrarel.kalman.util.ScreenBrightness;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.cache.KeyCache;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseFragment;

import java.util.List;

/**
 * 二维码开门 显示钥匙的列表界面
 */
public class QrCodeListFragment extends BaseFragment implements View.OnClickListener {
    private List<HardAuthKey.HardInfoFamilyQueryVo> lockList;
    private AddressChooseAdapter keyAdapter;
    private LinearLayout noDataLayout;
    private LinearLayout dataLayout;

    private UserBill userBill = new UserBill();
    private KeyCache keyCache;
    private ListView keyListView;
    private Button qrCodeButton;
    /**
     * This brightness is read before any dialog raises it, so restoreAlpha can return to it.
     */
    private float backgroundAlpha;


    /**
     * 加载主界面布局
     */
    @Override
    protected int loadLayResId() {
        // Reuses the key-open list layout, so the same view ids are looked up in buildConvertView.
        return R.layout.key_open_list_fragment;
    }


    @Override
    protected void buildConvertView(View main, Bundle savedInstanceState) {
        keyListView = (ListView) main.findViewById(R.id.listView);
        qrCodeButton = (Button) main.findViewById(R.id.btnQrCode);

        dataLayout = (LinearLayout) main.findViewById(R.id.linData);
        noDataLayout = (LinearLayout) main.findViewById(R.id.linNoData);
    }

    @Override
    protected void buildConvertData() {
        //获取当前屏幕亮度，供后面
        backgroundAlpha = ScreenBrightness.getScreenBrightness(getFragmentActivity());

        //获取设备列表
        keyCache = new KeyCache();
        // Locks come from the QR-code cache for the signed-in user's id. A null or empty list
        // hides the data layout and shows the no-data layout.
        lockList = keyCache.getQrCodeLockListCache(new CacheManager(getApplicationContext()).getUserInfo().getUserId());
        if (lockList != null && lockList.size() > 0) {
            keyAdapter = new AddressChooseAdapter(getFragmentActivity());
            keyListView.setAdapter(keyAdapter);
            keyAdapter.setData(lockList);
        } else {
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void buildListeners() {
        qrCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnQrCode:
                // The first selected entry supplies both code arguments, and the whole selection
                // is also passed to the generator.
                List<HardAuthKey.HardInfoFamilyQueryVo> data = keyAdapter.getSelectedItems();
                if (data != null && data.size() > 0) {
                    QrCodeGenerator qrCodeGenerator = new QrCodeGenerator();
                    String content = qrCodeGenerator.generateQrCodes(data,
                            NumberUtil.toText((Object) data.get(0).getWaveCode()),
                            NumberUtil.toText((Object) data.get(0).getWaveCmtCode()),
                            2,
                            0);
                    showQrCodeDialog(content);
                } else {
                    // With no selection, a toast asks the user to pick a key and no dialog is
                    // shown.
                    StringUtils.showToast(getApplicationContext(), "请选择钥匙");
                }
                break;
            default:
                break;
        }
    }

    private void showQrCodeDialog(String content) {
        VoiceRecognizer.getInstance(getApplicationContext()).stopAll();
        //显示二维码时将屏幕亮度调到最大
        ScreenBrightness.setScreenBrightness(getFragmentActivity(), 1f);

        OpenDoorQrCodeDialog doorDialog = new OpenDoorQrCodeDialog(getActivity(), content);
        // Brightness is returned only when the dialog reports closing, so it stays at maximum
        // while the code is displayed.
        doorDialog.setListener(new OpenDoorQrCodeDialog.OnDoorOpenedListener() {
            @Override
            public void onClosed() {
                restoreAlpha();
            }
        });
        doorDialog.show();
    }

    /**
     * 恢复亮度
     */
    public void restoreAlpha() {
        // Reapplies the brightness saved in buildConvertData.
        ScreenBrightness.setScreenBrightness(getFragmentActivity(), backgroundAlpha);
    }
}
