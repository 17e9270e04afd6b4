/*
 * Shows the unlock log for one lock in a PassRecordFragment. initData takes the lock record from
 * the intent's data extra. initFragment passes that record's hardEquiId and encrypted password to
 * the fragment as arguments and places it in the content frame. initFragment reads hardInfo, so it
 * depends on initData having run with that extra present.
 */
package com.talrarel.kalman.ui.activitys.key;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.ui.activitys.key.single.PassRecordFragment;
import com.misavan.sdk.ui.BaseFragmentActivity;

//开锁记录
public class PassRecordActivity extends BaseFragmentActivity implements View.OnClickListener {
    PassRecordFragment recordFragment;
    HardAuthKey.HardInfoFamilyQueryVo hardInfo;

    @Override
    protected void initViews() {
        setTitleWithIcon("开锁日志", R.drawable.img_back, R.id.tv_title);
    }

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            // The extra is read with get and cast, so the caller must put a
            // HardAuthKey.HardInfoFamilyQueryVo under the key data.
            hardInfo = (HardAuthKey.HardInfoFamilyQueryVo)getIntent().getExtras().get("data");
        }
    }

    @Override
    protected void initFragment() {
        recordFragment = new PassRecordFragment();
        Bundle bundle = new Bundle();
        // Only the device id and the encrypted password reach the fragment; the fragment reads
        // them under hardEquiId and hardPwd.
        bundle.putString("hardEquiId", hardInfo.getHardEquiId());
        bundle.putString("hardPwd", hardInfo.getPassEncryption());
        recordFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, recordFragment);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_frame_with_top_lay;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
    }
}
