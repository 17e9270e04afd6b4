/*
 * Shows a door-key QR code for the device passed in the "data" extra. initViews sizes the QR
 * container from the screen width. initData builds the QR text, writes it to an image file and
 * shows it in a TileScrollView while raising the screen brightness, and onDestroy puts the
 * brightness back. The share row opens DeviceQrCodeShareAct with the same device. initViews must
 * run before initData, because showQrCode reads qrCodeSize.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.talrarel.kalman.common.KalmanConfig;
import com.talrarel.kalman.util.QrCodeFileWriter;
import com.talrarel.kalman.util.QrCodeGenerator;
import com.talrarel.kalman.util.ScreenBrightness;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.ui.views.TileScrollView;
import com.misavan.sdk.util.DeviceInfo;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

public class DeviceOpenAct extends BaseActivity {
    @Bind(R.id.relayQrCode)
    RelativeLayout relayQrCode;
    @Bind(R.id.relayAdvertisement)
    RelativeLayout relayAdvertisement;
    @Bind(R.id.relayQrCdeImage)
    RelativeLayout relayQrCdeImage;
    @Bind(R.id.linShare)
    LinearLayout linShare;

    /**
     * Pixel size derived from the screen width in initViews; the saved image is a third of it on
     * each side.
     */
    int qrCodeSize;

    HardAuthKey.HardInfoFamilyQueryVo hardInfo;
    @Override
    protected void initListeners() {

    }
    /**
     * NaN marks that the brightness was never changed, so restoreBrightness does nothing when no
     * QR code was shown.
     */
    float originalBrightness = Float.NaN;

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            hardInfo = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");
        }
        if (hardInfo == null) {
            // Without a device there is nothing to encode, so the screen stays empty and the
            // brightness is left alone.
            return;
        }
        showQrCode(new QrCodeGenerator().generateQrCodeForVo(hardInfo, 2, 0));
    }

    private  void showQrCode(String result) {
        String dir = KalmanConfig.dir + "QRCode/";

        System.out.println(result);
        // The image is written to disk first and then decoded back from that file; if the write
        // fails, only a toast is shown and no view is added.
        boolean save = QrCodeFileWriter.saveQrCode(result, qrCodeSize / 3, qrCodeSize / 3, null,
                dir, "door_qrcode.jpg");
        if (save) {
            TileScrollView tileView = new TileScrollView(this );
            Bitmap bm = BitmapFactory.decodeFile(dir + "door_qrcode.jpg");
            tileView.setTile(qrCodeSize, bm);
            relayQrCdeImage.addView(tileView);
            // The current brightness is stored before forcing full brightness (1), so onDestroy
            // can restore it.
            originalBrightness = ScreenBrightness.getScreenBrightness(this);
            ScreenBrightness.setScreenBrightness(this,1);

        } else {
            StringUtils.showToast(getApplicationContext(), "二维码创建失败");
        }
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("生成钥匙",R.drawable.img_back,R.id.tv_title);

        //二维码窗口
        WindowManager wm = this.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;

        ViewGroup.LayoutParams relayLp = this.relayQrCode.getLayoutParams();
        // Example: with a width of 1080 px, and dip2px giving 60 for 20 and 120 for 40, the
        // container is 1020 px tall, qrCodeSize is 960 and the saved QR is 320×320; the
        // advertisement row gets 1020 / 4 = 255 px.
        relayLp.height = width - DeviceInfo.dip2px(this.getApplicationContext(),20);
        this.qrCodeSize = width - DeviceInfo.dip2px(this.getApplicationContext(),40);
        this.relayQrCode.setLayoutParams(relayLp);

        ViewGroup.LayoutParams relayShareLp = this.relayAdvertisement.getLayoutParams();
        relayShareLp.height = (width - DeviceInfo.dip2px(this.getApplicationContext(),20)) /4;
        this.relayAdvertisement.setLayoutParams(relayShareLp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_devices_open;
    }



    /**
     * 还原屏幕原本亮度
     */
    public void restoreBrightness() {
        if (Float.isNaN(originalBrightness)) {
            return;
        }
        ScreenBrightness.setScreenBrightness(this, originalBrightness);
    }

    @Override
    protected void onDestroy() {
        restoreBrightness();
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.linShare)
    public void onViewClicked() {
        Intent intent = new Intent();
        intent.putExtra("data",hardInfo);
        openActivityWithIntent(DeviceQrCodeShareAct.class,intent);
    }
}
