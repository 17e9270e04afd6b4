/*
 * Ties the camera's lifetime to the surface. surfaceCreated opens and starts the camera, and
 * surfaceDestroyed releases it. A failure while opening goes through the same release path, so a
 * camera opened before the failing step is not left open. The listener is chosen once, in the
 * constructor. surfaceChanged does nothing, so the preview is not resized or restarted when the
 * surface changes.
 */
package com.talrarel.kalman.ui.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Front-camera preview. While the surface exists the camera runs, and each preview frame goes to
 * the hosting screen when it is a CameraFrameListener.
 */
public class CameraSurfaceViews extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface CameraFrameListener {
        void onFrame(byte[] data);
    }

    private Camera camera;
    private CameraFrameListener listener;

    public CameraSurfaceViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the context passed to the constructor is checked. If that context does not
        // implement the interface, no frames are delivered.
        if (context instanceof CameraFrameListener) {
            listener = (CameraFrameListener) context;
        }
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open(findFrontCameraId());
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview by 90 degrees. The byte arrays given to
            // onPreviewFrame are not rotated by this call.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Reuses the teardown path. If Camera.open itself threw, camera was not assigned and
            // the call does nothing.
            surfaceDestroyed(holder);
        }
    }

    public static int findFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The frame callback is removed before stopping and releasing the camera, so no frame
            // arrives for a released camera. Nulling the field makes a second call do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (listener != null) {
            // Frames arrive on the thread whose looper opened the camera, here the thread running
            // surfaceCreated.
            listener.onFrame(data);
        }
    }
}
