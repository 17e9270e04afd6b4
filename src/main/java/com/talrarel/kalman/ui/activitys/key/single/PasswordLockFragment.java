package com.talrarel.kalman.ui.activitys.key.single;

import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.cache.KeyCache;

import java.io.Serializable;

/**
 * The password-lock tab: the user's personal password locks from the device cache, with the same
 * taps as the QR-lock list.
 */
public class PasswordLockFragment extends SingleKeyListFragment {
    @Override
    public void loadData() {
        String userId = new CacheManager(getApplicationContext()).getUserInfo().getUserId();
        onDataLoaded((Serializable) new KeyCache().getFamilyPwdDeviceList(userId));
    }
}
