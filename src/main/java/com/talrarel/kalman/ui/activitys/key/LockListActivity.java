/*
 * Hosts a LockUserFragment for one lock. initViews reads the title, hardEquiId, id, hardPwd and
 * isOwner from the launching intent. When there are no extras, it falls back to a fixed
 * personal-key title. initFragment then passes hardEquiId, id and isOwner to the fragment as
 * arguments and places it in the content frame, so it needs initViews to have set those fields
 * first.
 */
package com.talrarel.kalman.ui.activitys.key;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.key.single.LockUserFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

public class LockListActivity extends BaseFragmentActivity {
    LockUserFragment lockUserFragment;
    private String hardEquiId;
    private String id;
    private String hardPwd;
    boolean owner;

    @Override
    protected void initViews() {
        if (getIntent().getExtras() != null) {
            // Each string extra defaults when its key is absent: the title to the personal-key
            // text, and the ids and password to empty strings.
            setTitleWithIcon(getIntent().getExtras().getString("title", "个人钥匙"), R.drawable.img_back, R.id.tv_title);
            hardEquiId = getIntent().getExtras().getString("hardEquiId", "");
            id = getIntent().getExtras().getString("id", "");
            hardPwd = getIntent().getExtras().getString("hardPwd", "");
            owner = getIntent().getExtras().getBoolean("isOwner", false);
        } else {
            setTitleWithIcon("个人钥匙", R.drawable.img_back, R.id.tv_title);
        }
    }

    @Override
    protected void initFragment() {
        lockUserFragment = new LockUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hardEquiId", hardEquiId);
        bundle.putString("id", id);
        bundle.putBoolean("isOwner", owner);
        lockUserFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The replace targets R.id.content, which must be present in the base_frame_with_top_lay
        // layout.
        transaction.replace(R.id.content, lockUserFragment);
        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }
}
