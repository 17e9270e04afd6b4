/*
 * Supplies a two-column BaseGridView as the view the pull-to-refresh base scrolls, and forwards
 * header views to it. Because the column count goes through BaseGridView.setNumColumns, every
 * header row takes two grid positions.
 */
package com.misavan.sdk.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshAdapterViewBase;

/** Pull-to-refresh over a two-column BaseGridView. */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<BaseGridView> {

    /**
     * Single-method supplier of the view to show as a header.
     */
    public interface HeaderViewProvider {
        View getHeaderView();
    }

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseGridView createRefreshableView(Context context, AttributeSet attrs) {
        BaseGridView grid = new BaseGridView(context);
        // The overridden setNumColumns records 2, so header slots count 2 per header even before
        // the grid is laid out.
        grid.setNumColumns(2);
        return grid;
    }

    /** Adds the provider's view as a full-width header row of the grid. */
    public void addHeaderView(Context context, HeaderViewProvider provider) {
        // Each call adds one more header row below those already added.
        refreshableView.addHeaderView(provider.getHeaderView());
    }
}
