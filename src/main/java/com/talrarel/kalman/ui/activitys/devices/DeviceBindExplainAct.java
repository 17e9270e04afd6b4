/*
 * Shows an authorization explanation made of a step image and a next button. The step counter
 * starts at 1 and this class never changes it, so every click sets the same first-step image
 * again.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarel.kalman.R;
import com.misavan.sdk.ui.BaseActivity;

/**
 * 授权提示
 */
public class DeviceBindExplainAct extends BaseActivity{
    @Bind(R.id.btnNext)
    Button btnNext;
    @Bind(R.id.imgStep)
    ImageView imgStep;
    /**
     * onViewClicked handles only the value 1. Any other value makes a click do nothing.
     */
    int step=1;
    @Override protected int getLayoutId() {
        return R.layout.act_device_explain;
    }

    @Override protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("授权说明", R.drawable.img_back, R.id.tv_title);
    }

    @Override protected void initListeners() {

    }

    @Override protected void initData() {

    }

    @OnClick(R.id.btnNext) public void onViewClicked() {
        if(step==1){
            imgStep.setImageResource(R.drawable.img_device_add_step1);
        }
    }
}
