/*
 * Hosts the door-access member management screen as a single fragment placed in the layout's
 * content container. initData takes the family's hardware info from the intent's "data" extra, and
 * initFragment passes it to the fragment's factory. Activity results are forwarded to that
 * fragment as well.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.ui.activitys.community.fragment.DoorAuthorizationFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

/**
 * 我的门禁授权界面
 */
public class DoorAuthorizationActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

        if (getIntent().getExtras() != null) {
            // With no extras, hardInfo stays null and the fragment is still created with a null
            // argument.
            hardInfo = (HardAuthKey.HardInfoFamilyQueryVo)getIntent().getExtras().get("data");
        }
        setTitleWithIcon("成员管理", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initListeners() {

    }
    /**
     * hardInfo has to be assigned before this runs; otherwise the fragment receives null. The tag
     * lets the fragment be looked up later by name.
     */
    @Override
    protected void initFragment() {
        authFragment = DoorAuthorizationFragment.newInstance(hardInfo);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, authFragment, "DoorAuthorizationFragment");
        ft.commit();

    }
    /**
     * Shared between initData, which fills hardInfo, and initFragment, which stores the created
     * fragment for the result forwarding below.
     */
    HardAuthKey.HardInfoFamilyQueryVo hardInfo;
    DoorAuthorizationFragment authFragment;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its request code. The null check covers results that
        // arrive before initFragment has created the fragment.
        if(authFragment!=null)
            authFragment.onActivityResult(requestCode, resultCode, data);
    }
}
