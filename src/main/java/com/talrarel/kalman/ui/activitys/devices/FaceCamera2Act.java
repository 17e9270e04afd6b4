/*
 * Shows a layout holding a CameraSurfaceViews, which ButterKnife binds into csv during initViews.
 * Listeners, data loading and onFrame are all empty, so any frame passed in is ignored.
 */
package com.talrarel.kalman.ui.activitys.devices;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.views.CameraSurfaceViews;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 人脸Act
 */

public class FaceCamera2Act extends BaseActivity implements CameraSurfaceViews.CameraFrameListener{
    @Bind(R.id.csv) CameraSurfaceViews csv;
    @Override
    protected int getLayoutId() {
        return R.layout.act_face_camera2;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onFrame(byte[] data) {

    }
}
