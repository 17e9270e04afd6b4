/*
 * Hooks a list fragment to one of two refresh widgets: a SwipeRefreshLayout wrapping a plain
 * ListView when getListViewId returns a positive id, or else a PullToRefreshListView whose inner
 * list is the list. Gestures from either widget are turned into the base class's handler messages,
 * pull or swipe to refresh and reaching the end to load the next page. Public methods let data
 * loaders post results, errors and refresh requests, which then run on the handler's thread.
 * finishLoad stops whichever refresh indicator is in use.
 */
package com.misavan.sdk.list;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshBase;
import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class PullRefreshListFragment<T> extends BaseListFragment {
    public PullToRefreshListView refreshListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * These three fields cache the last onScroll values so the scroll-state callback can tell
     * whether the end of the list is visible.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;

    protected abstract int getRefreshViewId();

    protected abstract int getListViewId();
    protected abstract PullToRefreshBase.Mode getPullMode();

    @Override
    protected void buildConvertView(View rootView, Bundle savedInstanceState) {
        // In swipe mode getRefreshViewId names the SwipeRefreshLayout; otherwise it names the
        // PullToRefreshListView.
        if (getListViewId() > 0) {
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(getRefreshViewId());
        } else {
            refreshListView = (PullToRefreshListView) rootView.findViewById(getRefreshViewId());
            refreshListView.setMode(getPullMode());
        }
        // The superclass call comes last because it calls findListView, which needs
        // refreshListView already set in pull-to-refresh mode.
        super.buildConvertView(rootView, savedInstanceState);
    }

    @Override
    protected ListView findListView(View view) {
        if (getListViewId() > 0) {
            return (ListView) view.findViewById(getListViewId());
        } else {
            return refreshListView.getRefreshableView();
        }
    }

    @Override
    protected void buildConvertData() {
        super.buildConvertData();
    }

    @Override
    protected void buildListeners() {
        super.buildListeners();
        if (refreshListView != null) {
            refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    PullRefreshListFragment.this.requestRefresh(true);
                }
            });
            refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // Reaching the last item asks for the next page; the base class ignores this
                    // while a load is in progress.
                    postEmptyMessage(1000005);
                }
            });
            refreshListView.setOnFollowScrollListener(new PullToRefreshBase.OnFollowScrollListener() {
                @Override
                public void onFollowScroll(int yDiff) {
                    PullRefreshListFragment.this.onFollowScroll(yDiff);
                }
            });
            refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The onScrollStateChanged2 and onScroll2 hooks are called only in
                    // pull-to-refresh mode; swipe mode uses its own scroll listener instead.
                    PullRefreshListFragment.this.onScrollStateChanged2(view, scrollState);
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    PullRefreshListFragment.this.onScroll2(firstVisibleItem, visibleItemCount, totalItemCount);
                }
            });
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    PullRefreshListFragment.this.requestRefresh(true);
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // scrolled to the bottom and came to rest: load the next page
                    if (totalItemCount == firstVisibleItem + visibleItemCount && scrollState == 0) {
                        postEmptyMessage(1000005);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    PullRefreshListFragment.this.firstVisibleItem = firstVisibleItem;
                    PullRefreshListFragment.this.visibleItemCount = visibleItemCount;
                    PullRefreshListFragment.this.totalItemCount = totalItemCount;
                }
            });
        }
    }

    protected void onScroll2(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    protected void onScrollStateChanged2(View view, int scrollState) {

    }

    protected void onFollowScroll(int yDiff) {

    }

    /**
     * Called after every data arrival and failure, so the refresh spinner always stops whether
     * loading succeeded or not.
     */
    @Override
    public void finishLoad() {
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * force selects 1000006, which also calls onRefreshStart; otherwise 1000007 reloads the first
     * page silently.
     */
    public void requestRefresh(boolean force) {
        if (force) {
            postEmptyMessage(1000006);
        } else {
            postEmptyMessage(1000007);
        }
    }

    public void reload() {
        postEmptyMessage(1000001);
    }

    public void onDataLoaded(Serializable dataList) {
        // A null result is posted as an empty list, so bindData treats it as an empty page instead
        // of skipping it.
        postData(1000002, dataList == null ? new ArrayList<Serializable>() : dataList);
    }

    public void showLoadError() {
        postEmptyMessage(1000003);
    }


}
