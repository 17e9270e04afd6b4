/*
 * Opens the front camera through the Camera2 API once the TextureView surface exists, and closes
 * it on pause. setUpCameraOutputs stores the id of the first front-facing camera in cameraId.
 * openCamera then asks CameraManager to open that id, and stateCallback stores the opened device
 * in cameraDevice. onResume repeats the sequence when the surface is already available, because
 * onSurfaceTextureAvailable does not fire again after a pause.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.support.v4.app.ActivityCompat;
import android.view.TextureView;

import com.talrarel.kalman.R;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 人脸识别（Camera2）
 */

public class FaceCameraAct extends BaseActivity implements TextureView.SurfaceTextureListener{
    TextureView textureView;
    CameraDevice cameraDevice;
    String cameraId;
    @Override
    protected int getLayoutId() {
        return R.layout.act_face_camera;
    }

    @Override
    protected void initViews() {
        textureView = (TextureView) findViewById(R.id.textureView);
    }

    @Override
    protected void initListeners() {
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check avoids a second open once stateCallback has stored a device.
        if (cameraDevice == null && textureView != null && textureView.isAvailable()) {
            try {
                setUpCameraOutputs(textureView.getWidth(), textureView.getHeight());
                openCamera();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // Closing on pause frees the camera; nulling it lets onResume reopen it.
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        super.onPause();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            setUpCameraOutputs(width,height);
            openCamera();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
    /**
     * 配置相关的信息：查找前置摄像头
     */
    private void setUpCameraOutputs(int width,int height) throws CameraAccessException {
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        if (manager!=null){
            // Stops at the first front-facing lens. If there is none, cameraId keeps its earlier
            // value, null at first, and openCamera then does nothing.
            for (String cameraSetting:manager.getCameraIdList()){
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraSetting);
                if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT){
                    StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                    cameraId = cameraSetting;
                    break;
                }
            }
        }
    }
    /**
     * 打开前置摄像头
     * @throws CameraAccessException
     */
    private void openCamera() throws CameraAccessException {
        //加载摄像头的管理类
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        // Returns silently when the permission is missing; no request is made here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            //未授予摄像头权限时直接返回
            return;
        }
        if (manager != null && cameraId != null) {
            // A null handler makes the callbacks run on the calling thread's looper.
            manager.openCamera(cameraId,stateCallback,null);
        }
    }

    /**
     * 相机状态回调
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // The only place cameraDevice is assigned a device; onPause closes it.
            cameraDevice = camera;
        }

        @Override
        public void onDisconnected(CameraDevice camera) {

        }

        @Override
        public void onError(CameraDevice camera, int error) {

        }
    };
}
