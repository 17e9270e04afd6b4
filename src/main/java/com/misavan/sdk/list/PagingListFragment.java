/*
 * Supplies the paging state that BaseListFragment reads and updates through its abstract
 * accessors: a 1-based page number, a 1-based item offset stepped by pageSize, the loading and
 * last-page flags, and footer and stride settings. It also turns pull-to-refresh on or off by
 * choosing the pull mode.
 */
package com.misavan.sdk.list;

import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshBase;

public abstract class PagingListFragment extends PullRefreshListFragment {
    /**
     * start and page both begin at 1; the 1000005 code advances start by pageSize and page by one.
     */
    protected int start = 1, pageSize = 10, page = 1;
    /**
     * footerBaseCount is the number of footers besides the load-more one; pageStride divides
     * pageSize to set the full-page threshold.
     */
    protected int footerBaseCount = 1, pageStride = 1;
    protected boolean loading = false, lastPage;
    protected boolean showProgressOnRefresh = true;
    protected boolean pullToRefreshEnabled = true;
    protected boolean loadMoreEnabled = true;

    @Override
    protected PullToRefreshBase.Mode getPullMode() {

        // When disabled, the pull-to-refresh view gets Mode.DISABLED, so pulling no longer
        // triggers a refresh.
        return this.pullToRefreshEnabled ? PullToRefreshBase.Mode.getDefault()
                : PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    protected void setPage(int page) {
        this.page = page;
    }

    @Override
    protected int getPage() {
        return page;
    }

    @Override
    protected void setStart(int start) {
        this.start = start;
    }

    @Override
    protected int getStart() {
        return start;
    }

    @Override
    protected int getPageSize() {
        return pageSize;
    }

    @Override
    protected int getPageStride() {
        return pageStride;
    }

    @Override
    protected int getFooterBaseCount() {
        return footerBaseCount;
    }

    @Override
    protected boolean isLastPage() {
        return this.lastPage;
    }

    @Override
    protected void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    protected boolean isLoading() {
        return this.loading;
    }

    @Override
    protected boolean isShowProgressOnRefresh() {
        return showProgressOnRefresh;
    }

}
