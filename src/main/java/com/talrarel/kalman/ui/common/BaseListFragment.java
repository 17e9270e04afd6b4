/*
 * Adapter layer over RefreshLoadingLayout that gives list screens the pull-to-refresh view id and
 * helper names forwarding to the base class's paging and loading-state methods.
 */
package com.talrarel.kalman.ui.common;

import android.os.Bundle;
import android.view.View;

import java.io.Serializable;

import com.talrarel.kalman.R;
import com.misavan.sdk.ui.RefreshLoadingLayout;

public abstract class BaseListFragment extends RefreshLoadingLayout {

    /**
     * Returns 0; a subclass that needs its own layout or list view overrides these.
     */
    @Override
    protected int loadLayResId() {
        return 0;
    }

    @Override
    protected int getListViewId() {
        return 0;
    }

    @Override
    protected int getRefreshViewId() {
        return R.id.ref_list_view;
    }


    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        super.buildConvertView(view, savedInstanceState);
    }


    @Override
    protected void onRefreshStart() {
    }

    /**
     * Reloads when the header is ready only if loadMoreEnabled is set; otherwise nothing is loaded
     * here.
     */
    @Override
    protected void onHeaderReady() {
        if(loadMoreEnabled){
            reload();
        }
    }

    @Override
    protected void onItemClick2(Object item) {
    }

    @Override
    protected void onItemLongClick2(Object item, View v) {
    }

    protected int getPageIndex() { return getStart(); }

    protected int getPageNo() { return getPage(); }

    protected void setListData(Serializable data) { onDataLoaded(data); }

    /**
     * Passes null to onDataLoaded, the same path setListData uses for real data.
     */
    protected void onNoData() { onDataLoaded(null); }

    protected void onLoadFailed() { showLoadError(); }

    protected void setEmptyTip(int icon, String text) { showEmpty(icon, text); }
}
