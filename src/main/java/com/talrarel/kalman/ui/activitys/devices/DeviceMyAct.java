/*
 * Hosts the user's device list fragment under a title bar whose right icon opens the add-device
 * screen. initFragment places the list into the content container and keeps a reference, so
 * onRestart can tell the list to reload when the user returns, for example after adding a device.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.devices.lists.MyDeviceListFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

/**
 * 我的设备
 */
public class DeviceMyAct extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Set in initFragment; onRestart assumes it is non-null.
     */
    MyDeviceListFragment listFragment;
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        setTitleWithIcon("我的设备",R.drawable.img_back,R.id.tv_title);
        ImageView imgAdd= (ImageView) findViewById(R.id.img_right);
        imgAdd.setVisibility(View.VISIBLE);
        imgAdd.setImageResource(R.drawable.img_device_add);
        imgAdd.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initFragment() {
        listFragment = new MyDeviceListFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes any fragment already in the container, so the content area holds this
        // list alone.
        ft.replace(R.id.content,listFragment);
        ft.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    public void onClick(View v) {
        // Only the add icon is wired to this listener, but the id check keeps other views from
        // opening the add screen.
        if (v.getId() == R.id.img_right) {
            //添加设备
            openActivity(DeviceAddAct.class);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when coming back from the stopped state, so the first display does
        // not trigger a reload but a return from the add screen does.
        listFragment.refreshDeviceList();
    }
}
