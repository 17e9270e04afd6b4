/*
 * Hosts a room-list fragment as a room picker. initViews reads communityId from the launching
 * intent. initFragment passes that id and the intent's requestType to a new RoomListFragment and
 * places it in R.id.content. Activity results are forwarded to that fragment. initFragment depends
 * on initViews having run first, because it reads communityId.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.devices.lists.RoomListFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class DeviceMyRoomAct extends BaseFragmentActivity {
    String communityId;

    RoomListFragment roomFragment;
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setTitleWithIcon("选择房间",R.drawable.img_back,R.id.tv_title);
        if (getIntent().getExtras() != null) {
            // Defaults to an empty string when the extra is absent; with no extras at all,
            // communityId stays null.
            communityId = getIntent().getExtras().getString("communityId","");
        }
    }

    @Override
    protected void initFragment() {
        roomFragment = new RoomListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("communityId",communityId);
        bundle.putInt("requestType", getIntent().getExtras().getInt("requestType"));
        roomFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content, roomFragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only after initFragment has created the fragment; before that
        // there is nothing to pass them to.
        if (roomFragment != null) {
            roomFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }
}
