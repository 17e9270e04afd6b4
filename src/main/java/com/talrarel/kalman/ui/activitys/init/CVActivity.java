/*
 * Listens through the shared VoiceRecognizer while the screen is visible: recognition starts in
 * onStart and stops in onStop. When a recognized result contains either of two fixed substrings,
 * it stops listening, writes a QR image to a file and shows that image in a square at the bottom
 * of the screen. Each result is also echoed in codeText.
 */
package com.talrarel.kalman.ui.activitys.init;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.common.KalmanConfig;
import com.talrarel.kalman.ui.activitys.voice.VoiceRecognizer;
import com.talrarel.kalman.ui.views.TileScrollView;
import com.talrarel.kalman.util.QrCodeFileWriter;
import com.misavan.sdk.ui.BaseActivity;

public class CVActivity extends BaseActivity {

    private RelativeLayout container;
    //二维码目录
    private String qrDir = KalmanConfig.dir + "QRCode/";
    //二维码文件名
    private String qrFileName="389BCF68_66896532_1B70_23_201702131302_2_0_6180.jpg";
    private String qrBaseName="389BCF68_66896532_1B70_23_201702131302_2_0_6180";
    //屏幕宽度
    private int w;
    private TextView codeText;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_lay;
    }

    @Override
    protected void initViews() {
        container=(RelativeLayout) findViewById(R.id.ll_vv);
        codeText=(TextView) findViewById(R.id.tv_code);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm=new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels, used to size both the written image and the displayed square.
        w=dm.widthPixels;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    private void showQRCode(){
        // The square's side is three quarters of the screen width, using integer division; for
        // example, w = 1080 gives 1080/4*3 = 810 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w/4*3,w/4*3);
        //在父容器底部
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        //在父容器水平居中
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        //设置margin
        params.setMargins(0,0,0,50);
        container.setLayoutParams(params);
        TileScrollView tileView=new TileScrollView(this);
        // Decodes the file that saveQrCode wrote in onResult just before this method was called.
        Bitmap bitmap=BitmapFactory.decodeFile(qrDir+qrFileName);
        tileView.setTile(w/4*3,bitmap);
        container.addView(tileView);
    }



    @Override
    protected void onStart() {
        super.onStart();
       startScan();
    }

    @Override
    protected void onStop() {
        VoiceRecognizer.getInstance(getApplicationContext()).stopAll();
        super.onStop();
    }

    //二维码开始识别
    private synchronized void startScan() {
        // Replaces any earlier listener on the singleton. The listener has to be in place before
        // start() below.
        VoiceRecognizer.getInstance(getApplicationContext()).setListener(new VoiceRecognizer.ResultListener() {

            @Override
            public void onResult(String result) {
                codeText.setText("识别成功" + result);
                // stopAll runs before the write, so later results cannot cause a second write and
                // a second view add.
                if(result.contains("3000") || result.contains("150561")){
                    VoiceRecognizer.getInstance(getApplicationContext()).stopAll();
                    // The image is written as a square a quarter of the screen width wide.
                    QrCodeFileWriter.saveQrCode(qrBaseName, w/4, w/4, null, qrDir,qrFileName);
                    showQRCode();
                }
            }
        });
        VoiceRecognizer.getInstance(getApplicationContext()).start();
    }
}
