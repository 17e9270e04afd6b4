/*
 * Room-choosing screen whose content is a ChooseRoomFragment placed by initFragment under a title
 * with a back icon; the data and listener hooks are empty.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.community.fragment.ChooseRoomFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class FaceCostChooseRoomAct extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("选择房间", R.drawable.img_back, R.id.tv_title);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ChooseRoomFragment chooseRoomFragment = new ChooseRoomFragment();
        // replace swaps out whatever fragment is in the content container for this one, and commit
        // schedules the change rather than applying it at once.
        fragmentTransaction.replace(R.id.content, chooseRoomFragment);
        fragmentTransaction.commit();
    }
}
