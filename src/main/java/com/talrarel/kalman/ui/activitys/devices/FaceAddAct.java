/*
 * Guides the user to place their face inside the circle whose size and centre maskView reports,
 * using a legacy front-camera preview on a TextureView, then saves a square crop of the shown
 * frame. After the first layout pass, the circle geometry is read and the spinner image and button
 * row are placed around it. When the texture surface arrives, the camera opens, and
 * onFaceDetection enables the capture button only while a face sits inside the circle. Capturing
 * freezes the preview and shows the result frame, from which the user can retake or return the
 * saved path. noFaceTimer shows a help prompt after 15 seconds without a usable face.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.views.AutoFitTextureView;
import com.talrarel.kalman.ui.views.CameraSurfaceViews;
import com.talrarel.kalman.ui.views.MaskPierceView;
import com.talrarel.kalman.util.BitmapUtils;
import com.misavan.sdk.util.DeviceInfo;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.io.File;
import java.util.List;

/**
 * 添加人脸
 */

public class FaceAddAct extends BaseActivity implements Camera.FaceDetectionListener,View.OnClickListener{
    AutoFitTextureView textureView;
    FrameLayout cameraFrame, resultFrame;
    LinearLayout bottomLayout;
    Button sureButton, updateButton, rePickButton;
    ImageView animImage, resultImage;
    MaskPierceView maskView;
    Camera camera;
    /**
     * Circle geometry in screen pixels, filled by the first layout pass. displayOrientation is
     * written by setCameraDisplayOrientation and read by onFaceDetection to rotate face
     * rectangles.
     */
    int circleRadius, circleX, circleY, displayOrientation = 0;
    TextView tipsText, rightText;
    RelativeLayout resultLayout;
    SurfaceTexture surfaceTexture;
    /**
     * Full display size including the status bar; statusBarHeight is subtracted wherever the
     * usable preview height is needed.
     */
    int screenHeight, screenWidth,statusBarHeight;
    TipsTimer noFaceTimer = new TipsTimer(15000, 1000);//15秒无人脸提示框
    /**
     * Never changed in the shown code, so chooseOptimalSize always compares preview sizes against
     * height×width.
     */
    boolean swapDimensions = true;
    /**
     * Set by capturePhoto and handed back to the caller by btnUpdate; null until a photo is taken.
     */
    String filePath;

    private static final int REQUEST_CAMERA_PERMISSION = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.act_device_face_add;
    }

    @Override
    protected void initViews() {
        // Without the permission, a denial that warrants a rationale only shows a toast and no
        // request is made. Otherwise the system dialog is shown, and onRequestPermissionsResult
        // opens the camera if the surface is already ready.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA)){
                StringUtils.showToast(this.getApplicationContext(), "请打开摄像头权限");
            }else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        }
        setTitleWithIcon("添加人脸", R.drawable.img_back_white, R.id.tv_title);
        cameraFrame = (FrameLayout) findViewById(R.id.frameCamera);
        resultFrame = (FrameLayout) findViewById(R.id.frameResult);
        bottomLayout = (LinearLayout) findViewById(R.id.linBottom);
        sureButton = (Button) findViewById(R.id.btnSure);
        updateButton = (Button) findViewById(R.id.btnUpdate);
        rePickButton = (Button) findViewById(R.id.btnRePick);
        animImage = (ImageView) findViewById(R.id.imgAnim);
        resultImage = (ImageView) findViewById(R.id.imgResult);
        maskView = (MaskPierceView) findViewById(R.id.mpv);
        textureView = (AutoFitTextureView) findViewById(R.id.mCamera);
        tipsText = (TextView) findViewById(R.id.tvTips);
        rightText = (TextView) findViewById(R.id.tvRight);
        resultLayout = (RelativeLayout) findViewById(R.id.relayRes);
        // Capture stays disabled and dimmed until onFaceDetection sees a face inside the circle.
        sureButton.setClickable(false);
        sureButton.setEnabled(false);
        sureButton.setAlpha(0.5f);
        animImage.setVisibility(View.GONE);
        WindowManager wm = (WindowManager) getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point realSize = new Point();
        // getRealSize (API 19+) includes the system bars, so screenHeight counts the status bar
        // that is subtracted later; older devices fall back to getSize.
        if (Build.VERSION.SDK_INT >= 19) {
            display.getRealSize(realSize);
        } else {
            display.getSize(realSize);
        }
        screenHeight = realSize.y;
        screenWidth = realSize.x;
        statusBarHeight = getStatusBarHeight();
        ViewGroup.LayoutParams imageParams = resultLayout.getLayoutParams();
        // The result panel takes a third of the height below the status bar, e.g. (1920 - 72) / 3
        // = 616 px.
        imageParams.height = (screenHeight-statusBarHeight)/3;
        resultLayout.setLayoutParams(imageParams);
    }
    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight(){
        // Stays 0 when the system exposes no status_bar_height dimension.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0){
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void initListeners() {
        sureButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        rePickButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        // Runs once, after the first layout has measured the circle; setting the sizes itself asks
        // for another layout, so the listener removes itself.
        maskView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {// 如果不注册，会因为布局未被渲染到界面，获取的宽度高度为0
            @Override
            public void onGlobalLayout() {
                // The mask only knows its circle after it has been measured, which is why these
                // reads wait for the layout callback.
                circleRadius = maskView.getCradius();
                int marginTop = maskView.getMarginTop();
                ViewGroup.LayoutParams imgParams = animImage.getLayoutParams();
                // 改变控件宽高
                imgParams.width = circleRadius * 2;
                imgParams.height = circleRadius * 2;
                animImage.setLayoutParams(imgParams);
                // 改变控件位置
                ViewGroup.MarginLayoutParams imgMarginParams = (ViewGroup.MarginLayoutParams)animImage.getLayoutParams();
                imgMarginParams.setMargins(0, marginTop, 0, 0);
                animImage.setLayoutParams(imgMarginParams);
                animImage.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams linMarginParams = (ViewGroup.MarginLayoutParams)bottomLayout.getLayoutParams();
                // The button row sits 25 px below the circle's bottom edge; e.g. marginTop 200 and
                // radius 300 give a top margin of 825.
                linMarginParams.setMargins(0,marginTop+circleRadius*2+25,0,0);
                bottomLayout.setLayoutParams(linMarginParams);
                // 圆心坐标
                circleX = maskView.getCircleX();
                circleY = maskView.getCircleY();
                maskView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Kept so that onResume and the permission callback can reopen the camera on the
                // same surface.
                surfaceTexture = surface;
                openCamera();
                // Cancel before start, so the 15-second countdown runs fresh from the moment the
                // preview becomes possible.
                noFaceTimer.cancel();
                noFaceTimer.start();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release this SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }
    @Override
    protected void initData() {
        //添加动画
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotating);
        LinearInterpolator lin = new LinearInterpolator();//设置匀速率旋转，就是均匀速率旋转
        rotateAnimation.setInterpolator(lin);
        animImage.setAnimation(rotateAnimation);
        animImage.startAnimation(rotateAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Retake restarts the preview and face detection that capturePhoto stopped, hides the
            // prompt and restarts the countdown; it needs camera to be open.
            case R.id.btnRePick:
                cameraFrame.setVisibility(View.VISIBLE);
                resultFrame.setVisibility(View.GONE);
                camera.startPreview();
                camera.startFaceDetection();
                tipsText.setVisibility(View.INVISIBLE);
                rightText.setVisibility(View.INVISIBLE);
                noFaceTimer.cancel();
                noFaceTimer.start();
                break;
            case R.id.tvRight:
                // Result code 9003 ends the screen without a photo; 9002 below carries the saved
                // path under fileName.
                setResult(9003);
                finish();
                break;
            case R.id.btnSure:
                // Clears the previous result before capturePhoto shows the new frame, and cancels
                // the timer so the prompt cannot appear over the result.
                resultImage.setImageBitmap(null);
                noFaceTimer.cancel();
                capturePhoto();
                break;
            case R.id.btnUpdate:
                Intent upIntent=new Intent();
                upIntent.putExtra("fileName",filePath);
                setResult(9002,upIntent);
                finish();
                break;
            default:break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the surface is usually still available, so onSurfaceTextureAvailable will
        // not fire again and the camera has to be reopened here.
        if (camera==null&&textureView.isAvailable()){
            surfaceTexture = textureView.getSurfaceTexture();
            openCamera();
        }
    }
    @Override
    protected void onPause() {
        // Releasing on pause frees the camera; nulling it lets onResume see that it must reopen.
        if (camera!=null){
            camera.stopFaceDetection();
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        noFaceTimer.cancel();
        animImage.clearAnimation();//清除动画
        if (camera!=null){
            camera.stopFaceDetection();
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
        }
        super.onDestroy();
    }
    /**
     * 监听权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only one permission is requested, so any other array length is treated as an error.
            if (permissions.length != 1 || grantResults.length != 1) {
                throw new RuntimeException("Error on requesting camera permission.");
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(FaceAddAct.this, "获取到拍照权限", Toast.LENGTH_SHORT).show();
            } else if (camera==null&&surfaceTexture!=null) {
                openCamera();
            }
        }
    }
    /**
     * 打开前摄像头
     */
    private void openCamera() {
        try {
            // If Camera.open throws, camera stays null and all configuration below is skipped; a
            // failure in setPreviewTexture is only printed.
            camera = Camera.open(CameraSurfaceViews.findFrontCameraId());
            camera.setPreviewTexture(surfaceTexture);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (camera!=null){
            setCameraDisplayOrientation(this,CameraSurfaceViews.findFrontCameraId(), camera);
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            // Exact or closest-aspect preview size for the full screen.
            Camera.Size s = chooseOptimalSize(screenWidth,screenHeight,sizes);
            parameters.setPreviewSize(s.width,s.height);
            // 屏幕尺寸恰好被支持时直接使用屏幕尺寸预览
            for (Camera.Size size:sizes){
                if (size.width == screenHeight&&size.height== screenWidth){
                    parameters.setPreviewSize(screenHeight,screenWidth);
                }
            }
            camera.setParameters(parameters);
            // Detection results arrive in onFaceDetection on this activity.
            camera.setFaceDetectionListener(this);
            camera.startPreview();
            // getMaxNumDetectedFaces is 0 when the hardware cannot detect faces. In that case the
            // prompt shows at once and the countdown is cancelled, since there is nothing to wait
            // for.
            if (parameters.getMaxNumDetectedFaces()>0){
                camera.startFaceDetection();
            }else {
                StringUtils.showToast(getApplicationContext(), "该手机不支持人脸识别，请手动选择相册照片");
                tipsText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
                noFaceTimer.cancel();
            }


        }
    }
    /**
     * 根据屏幕宽高比，设置出一个合适的预览尺寸
     */
    protected Camera.Size chooseOptimalSize(int textureViewWidth, int textureViewHeight,List<Camera.Size> choices) {
        // With swapDimensions set, width and height trade places before matching. E.g. a 1080×1920
        // screen looks for 1920×1080; if that size is absent, the target ratio of 1.778 makes
        // 1280×720 (delta 0) beat 640×480 (delta 0.444). Ties keep the earlier size because the
        // comparison is strict, and an empty list returns null.
        int h = textureViewHeight;
        int w = textureViewWidth;
        if (swapDimensions) {
            h = textureViewWidth;
            w = textureViewHeight;
        }
        //优先寻找宽高都满足要求的
        for (Camera.Size option : choices) {
            if (option.width == w && option.height == h) {
                return option;
            }
        }
        //宽高都满足要求的找不到的话那么就找一个宽高比满足要求的
        float textureRatio = (float) w / h;
        float minRatioDelta = Float.MAX_VALUE;
        Camera.Size optimalSize = null;
        for (Camera.Size option : choices) {
            float currentRatio = (float) option.width / option.height;
            float ratioDelta = Math.abs(textureRatio - currentRatio);
            //找出宽高比相差最小的一个
            if (ratioDelta < minRatioDelta) {
                minRatioDelta = ratioDelta;
                optimalSize = option;
            }
        }
        return optimalSize;
    }
    /**
     * 设置相机预览的旋转角度
     */
    public void setCameraDisplayOrientation(Activity activity,int cameraId, android.hardware.Camera camera){
        android.hardware.Camera.CameraInfo info =new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId,info);
        // Display rotation is turned into degrees so that the preview can counter it.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation){
            case Surface.ROTATION_0:degrees=0;break;
            case Surface.ROTATION_90:degrees=90;break;
            case Surface.ROTATION_180:degrees=180;break;
            case Surface.ROTATION_270:degrees=270;break;
            default:break;
        }
        int result;
        // Example: a front sensor at 270 with rotation 0 gives (270+0)%360 = 270, then
        // (360-270)%360 = 90. A back sensor at 90 with rotation 0 gives (90-0+360)%360 = 90.
        if (info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT){
            result = (info.orientation+degrees)%360;//补偿后的图像方向
            result = (360-result)%360;//镜像之后的图像方向
        }else {
            result = (info.orientation-degrees+360)%360;
        }
        // Saved for onFaceDetection, which rotates face rectangles by the same angle.
        displayOrientation = result;
        camera.setDisplayOrientation(result);
    }
    /**
     * 拍照
     */
    private void capturePhoto(){
        String fileName = "faceAdd";
        // Grabs the frame currently shown on the texture rather than a still taken by the camera.
        Bitmap bitmap=textureView.getBitmap();
        resultImage.setImageBitmap(bitmap);
        cameraFrame.setVisibility(View.GONE);
        resultFrame.setVisibility(View.VISIBLE);
        //裁剪图片正方形
        Bitmap bitmapDecode = BitmapUtils.decodeScaled(bitmap,500);
        // A square crop whose side equals the bitmap width, starting 15% down from the top. E.g. a
        // 500×900 bitmap gives rows 135 to 635, which requires the width to be at most 85% of the
        // height.
        Bitmap bitMap1D = BitmapUtils.cropBitmap(bitmapDecode,
                0,
                (int) (bitmapDecode.getHeight()*0.15),
                bitmapDecode.getWidth(),
                bitmapDecode.getWidth());
        String dir = DeviceInfo.getStoragePath() + "/kalman/pictures";
        File file = new File(dir);
        if(!file.exists()){
            file.mkdirs();
        }
        // A fixed name, so each capture overwrites the previous faceAdd.jpg.
        filePath =  DeviceInfo.getStoragePath() + "/kalman/pictures/" + fileName +".jpg";
        BitmapUtils.saveBitmap(filePath, bitMap1D, 500);
        // Stopped so the preview freezes behind the result; btnRePick restarts both.
        camera.stopFaceDetection();
        camera.stopPreview();
    }
    /**
     * 人脸位置检测：人脸处于圆形区域内时才允许拍照
     */
    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        // Camera face rectangles use a -1000..1000 space, which two mappings below convert into
        // screen pixels; a face must pass all six checks. Every face in the array updates the
        // button, so with several faces the last one decides.
        if (faces.length>0){
            for (Camera.Face face:faces){
                // The driver centre is negated and its axes swapped, so camera Y becomes screen X.
                // E.g. with a width of 1080, a raw centreY of -500 becomes 500 and maps to
                // (500+1000)*1080/2000 = 810.
                int centerX = -face.rect.centerX();
                int centerY = -face.rect.centerY();
                int centerScreenX = (int) ((centerY+1000f)*screenWidth/2000);
                int centerScreenY = (int) ((centerX+1000f)*(screenHeight-statusBarHeight)/2000);
                Log.d("中心点真实坐标：",centerScreenX+","+centerScreenY);
                // Mirrors for the front camera, rotates by displayOrientation, scales 2000 units
                // to the usable view size, then moves the origin to the view's centre.
                Matrix matrix = new Matrix();
                matrix.setScale(-1,1);
                matrix.postRotate(displayOrientation);
                matrix.postScale((screenWidth)/2000f,(screenHeight-statusBarHeight)/2000f);
                matrix.postTranslate(screenWidth/2f,(screenHeight-statusBarHeight)/2f);
                RectF srcRect = new RectF(face.rect);
                RectF desRect = new RectF(0f,0f,0f,0f);
                matrix.mapRect(desRect,srcRect);
                // Each box edge must fall in its half of the circle: left and right within one
                // radius of circleX, bottom within one radius below circleY, top between circleY
                // and 200 px below the circle's top.
                boolean isIn = desRect.left<(maskView.circleX)&&desRect.left>(maskView.circleX-circleRadius);
                boolean isIn2 = desRect.top <(maskView.circleY)&&desRect.top > (maskView.circleY-circleRadius+200);
                boolean isIn3 = desRect.bottom<(maskView.circleY+circleRadius)&&desRect.bottom>(maskView.circleY);
                boolean isIn4 = desRect.right<(maskView.circleX+circleRadius)&&desRect.right>(maskView.circleX);
                // The face must also be at least 300 px wide, and its centre must lie within 200
                // px of the circle centre on both axes.
                boolean isIn5 = (desRect.right-desRect.left)>=300;

                boolean isIn6 = Math.abs(maskView.circleX-centerScreenX)<200&&Math.abs(maskView.circleY-centerScreenY)<200;
                if(isIn&&isIn2&&isIn3&&isIn4&&isIn5&&isIn6){
                    // The isEnabled guards make prompt hiding and timer changes run only on a
                    // state change, not on every repeated callback.
                    if (!sureButton.isClickable()){
                        sureButton.setClickable(true);
                    }
                    if (!sureButton.isEnabled()){
                        sureButton.setEnabled(true);
                        tipsText.setVisibility(View.INVISIBLE);
                        rightText.setVisibility(View.INVISIBLE);
                        sureButton.setAlpha(1f);
                        noFaceTimer.cancel();
                    }
                }else {
                    if (sureButton.isClickable()){
                        sureButton.setClickable(false);
                    }
                    if (sureButton.isEnabled()){
                        sureButton.setEnabled(false);
                        sureButton.setAlpha(0.5f);
                        // The countdown restarts only when the button has just been disabled.
                        noFaceTimer.start();
                    }
                }
            }
        }else {
            Log.d("faceNo:","没有检测到人脸");
            // No face: disable the button and restart the countdown once per transition; the alpha
            // is reset on every callback.
            if (sureButton.isClickable()){
                sureButton.setClickable(false);
            }
            if (sureButton.isEnabled()){
                sureButton.setEnabled(false);
                noFaceTimer.cancel();
                noFaceTimer.start();
            }
            sureButton.setAlpha(0.5f);
        }
    }
    /**
     * 倒数计时器提示框
     */
    class TipsTimer extends CountDownTimer{
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        TipsTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Per-second ticks are ignored; only the finish matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Shows the help text and the tvRight link, which ends the screen with result 9003.
            tipsText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
        }
    }
}
