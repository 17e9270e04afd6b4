/*
 * Shows the unlock records of one lock from the local PassRecordCache and not from the server. The
 * lock id comes from the "hardEquiId" argument. Each load reads the current user's id from
 * CacheManager and fetches one page of that user's records for the lock, calling onDataLoaded
 * straight away, so no load error is ever shown.
 */
package com.talrarel.kalman.ui.activitys.key.single;

import android.os.Bundle;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.cache.PassRecordCache;
import com.talrarel.kalman.ui.adapter.PassRecordAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;

import java.io.Serializable;

/**
 * Unlock log of one lock (argument hardEquiId): the records stored for the current user, a page
 * at a time, newest first.
 */
public class PassRecordFragment extends BaseListFragment {
    private PassRecordCache passRecordCache = new PassRecordCache();
    private String hardEquiId;

    @Override
    protected int loadLayResId() {
        return R.layout.base_frame_list_lay;
    }

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A missing key gives an empty id, but missing arguments leave hardEquiId null.
            hardEquiId = getArguments().getString("hardEquiId", "");
        }
        super.buildConvertView(view, savedInstanceState);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new PassRecordAdapter(getFragmentActivity());
    }

    @Override
    public void loadData() {
        String userId = new CacheManager(getApplicationContext()).getUserInfo().getUserId();
        // The page number is passed as getPageNo() itself, not minus one as in the server-backed
        // lists. The cache read runs on the calling thread.
        onDataLoaded((Serializable) passRecordCache.getDbDataOnPage(getApplicationContext(), userId, hardEquiId, getPageNo(), getPageSize(), null));
    }
}
