/*
 * Hosts a DeviceListByTypeFragment for the device type read from the "type" extra, where -1 means
 * no type was given. Without a type the screen lists the user's devices and shows an add icon that
 * opens DeviceAddAct under request 9001. With a type it only shows a choosing title. Every
 * activity result is handed to the fragment, so any refresh after an add is up to it.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.devices.lists.DeviceListByTypeFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class DeviceChooseAct extends BaseFragmentActivity implements View.OnClickListener{
    int deviceType=-1;
    DeviceListByTypeFragment fragment;
    @Override protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override protected void initViews() {
        if(getIntent().getExtras()!=null){
            deviceType=getIntent().getExtras().getInt("type",-1);
        }
        // -1 is both the default and the my-devices marker, so an explicit type of -1 gives the
        // same screen as no extra at all.
        if(deviceType==-1){
            setTitleWithIcon("我的设备", R.drawable.img_back, R.id.tv_title);
            ImageView imgRight=(ImageView)findViewById(R.id.img_right);
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setImageResource(R.drawable.img_add_equipment);
            imgRight.setOnClickListener(this);
        }else {
            setTitleWithIcon("选择设备", R.drawable.img_back, R.id.tv_title);
        }
    }

    @Override protected void initListeners() {

    }

    @Override protected void initFragment() {
        fragment = DeviceListByTypeFragment.newInstance(deviceType);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();

    }

    @Override protected void initData() {

    }

    @Override public void onClick(View v) {
        if (v.getId()==R.id.img_right){
            openActivityForResult(DeviceAddAct.class, new Intent(),9001);
        }
    }


    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the fragment only through this direct call, so one arriving while fragment
        // is still null is dropped.
        if(fragment!=null)
            fragment.onActivityResult(requestCode,resultCode,data);
    }
}
