/*
 * Shows a device's QR code in a dialog anchored to the bottom of the screen. The constructor sets
 * up the window. onCreate inflates the layout and calls setupQrCode, which sizes the image
 * container to 75% of the screen width and keeps that size in qrSize. When deviceInfo is present,
 * setupQrCode builds the QR content and passes it to showQrImage. showQrImage writes the code to a
 * JPEG file, decodes that file into a TileScrollView and raises the screen to full brightness; on
 * failure it shows a toast instead. DeviceListByTypeFragment restores the earlier brightness when
 * the dialog is dismissed.
 */
package com.talrarel.kalman.ui.activitys.devices.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talrarel.kalman.R;
import com.talrarel.kalman.common.KalmanConfig;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.ui.views.TileScrollView;
import com.talrarel.kalman.util.QrCodeFileWriter;
import com.talrarel.kalman.util.QrCodeGenerator;
import com.talrarel.kalman.util.ScreenBrightness;
import com.misavan.sdk.util.StringUtils;

/**
 * 二维码弹框
 */
public class QrCodeDialog extends Dialog {
    /**
     * context is used to build the TileScrollView and the failure toast; activity is the target of
     * the brightness change.
     */
    Context context;
    Activity activity;
    HardAuthKey.HardInfoFamilyQueryVo deviceInfo;
    /**
     * Side length in pixels of the QR container. It stays 0 until setupQrCode runs, and
     * showQrImage reads it, so showQrImage must come after the sizing step.
     */
    int qrSize;
    RelativeLayout relayQrCode;
    // 二维码图片容器
    RelativeLayout relayQrImage;


    /**
     * Window attributes are applied here, before onCreate inflates the content, so the dialog
     * opens with its padding and bottom-centre placement.
     */
    public QrCodeDialog(Context context, HardAuthKey.HardInfoFamilyQueryVo deviceInfo, Activity activity) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.activity = activity;

        Window window = this.getWindow();
        // dialog四周留出内边距
        window.getDecorView().setPadding(10, 10, 10, 10);
        // 宽度自适应，底部居中显示
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(wl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_devices_open_dialog);
        setupQrCode();
    }

    /**
     * 显示二维码
     */
    private void setupQrCode() {
        relayQrCode = (RelativeLayout) this.findViewById(R.id.relayQrCode);
        relayQrImage = (RelativeLayout) this.findViewById(R.id.relayQrCdeImage);
        WindowManager windowManager = this.getWindow().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // 图片宽高
        android.view.ViewGroup.LayoutParams lp = relayQrImage.getLayoutParams();
        // Example: on a 1080 px wide screen the container is 810 x 810, qrSize is 810, and the
        // saved image is 270 x 270.
        int qrImageSize = (int) (width * 0.75);
        lp.height = qrImageSize;
        lp.width = qrImageSize;
        qrSize = qrImageSize;
        relayQrImage.setLayoutParams(lp);

        // 生成二维码
        if (deviceInfo != null) {
            QrCodeGenerator generator = new QrCodeGenerator();
            String qrResult = generator.generateQrCodeForVo(deviceInfo, 2, 0);
            showQrImage(qrResult);
        }

    }

    /**
     * 设置二维码图片
     *
     * @param qrCode 二维码内容
     */
    private void showQrImage(String qrCode) {
        // The file name is fixed, so each showing overwrites the image written by the previous
        // one.
        String qrPath = KalmanConfig.dir + "QRCode/";
        String qrName = "door_qrcode.jpg";
        // The image is encoded at a third of the container side, while the tile view below is
        // given the full qrSize.
        boolean isSaved = QrCodeFileWriter.saveQrCode(qrCode, qrSize / 3, qrSize / 3, null, qrPath, qrName);
        if (isSaved) {
            TileScrollView tileView = new TileScrollView(context);
            // Reads back the file that saveQrCode just reported as written.
            Bitmap bitmap = BitmapFactory.decodeFile(qrPath + qrName);
            tileView.setTile(qrSize, bitmap);
            relayQrImage.addView(tileView);
            // Brightness goes to the maximum (1.0f) only when the image was saved, so the code is
            // easier to scan.
            ScreenBrightness.setScreenBrightness(activity, 1.0f);
        } else {
            // On failure the container stays empty and brightness is left unchanged.
            StringUtils.showToast(context, "二维码创建失败");
        }
    }

}
