/*
 * Fits the pull-to-refresh container to a list or grid. It decides from the list's first child
 * whether a pull may open the header. It also installs itself as the list's scroll listener, so an
 * outside listener is stored here and called after its own handling. The near-end state found in
 * onScroll is kept and reported only when scrolling stops.
 */
package com.misavan.sdk.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** Pull-to-refresh over a list or grid; reports when the last item comes into view at rest. */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener onScrollListener;
    private OnLastItemVisibleListener lastItemVisibleListener;
    private boolean lastItemVisible;

    public PullToRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list from createRefreshableView reports its scrolling here. Calling
        // setOnScrollListener on the inner list directly would replace this and stop the last-item
        // reports.
        refreshableView.setOnScrollListener(this);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Stored rather than installed, so this class stays the list's listener and forwards each
        // callback.
        onScrollListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPull() {
        // An empty list, or one with no children laid out yet, counts as at the top.
        if (refreshableView.getCount() == 0 || refreshableView.getChildCount() == 0) return true;
        // At the top means the first item is showing and its top edge has not scrolled above the
        // padding.
        return refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the visible range reaches the second-to-last item. With 20 items, first 0 and
        // 19 visible (indices 0 to 18), 19 >= 19 holds.
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (onScrollListener != null) onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only on the change to idle, so a fling past the end notifies once when it stops,
        // not on every frame.
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && lastItemVisibleListener != null) {
            lastItemVisibleListener.onLastItemVisible();
        }
        if (onScrollListener != null) onScrollListener.onScrollStateChanged(view, scrollState);
    }
}
