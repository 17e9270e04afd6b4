/*
 * Lets a GridView show header views that span the whole width. addHeaderView wraps each view in a
 * box measured to the grid's inner width, and setAdapter wraps the caller's adapter in
 * HeaderAdapter whenever a header exists, so the grid sees headers times columns extra positions
 * before the items. Header k starts at position k times columns; the first cell of that row shows
 * the box and the rest are blank fillers as tall as the box. The column count used is the one last
 * passed to setNumColumns, else the laid-out one.
 */
package com.misavan.sdk.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width header views. Each header fills one row, so it takes getNumColumns()
 * positions: with 2 columns and one header the first item is at position 2.
 */
public class BaseGridView extends GridView {
    /**
     * Holds the wrapping boxes, not the caller's views, in the order added.
     */
    private final List<View> headers = new ArrayList<>();
    /**
     * The caller's unwrapped adapter, kept so adding a header can wrap it again.
     */
    private ListAdapter adapter;
    /**
     * 0 until setNumColumns is called; 0 or a negative value such as AUTO_FIT makes columns() fall
     * back to getNumColumns.
     */
    private int requestedColumns;

    public BaseGridView(Context context) {
        super(context);
    }

    public BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        FrameLayout box = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int w, int h) {
                // The grid's width minus its side padding, forced as EXACTLY, so the header is
                // measured to the whole row rather than to one cell.
                int width = BaseGridView.this.getMeasuredWidth() - BaseGridView.this.getPaddingLeft() - BaseGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
            }
        };
        box.addView(v);
        headers.add(box);
        // Setting the adapter again makes the grid rebuild with the new header count; a header
        // added before any adapter takes effect when setAdapter runs.
        if (adapter != null) setAdapter(adapter);
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter a) {
        adapter = a;
        // With no headers or a null adapter the caller's adapter goes to the grid unwrapped.
        super.setAdapter(headers.isEmpty() || a == null ? a : new HeaderAdapter(a));
    }

    @Override
    public void setNumColumns(int numColumns) {
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    /** The set column count (the laid-out one for AUTO_FIT). */
    private int columns() {
        // setNumColumns(2) gives 2; with AUTO_FIT and 3 laid-out columns it gives 3; Math.max
        // keeps it at least 1, so the division and remainder in getView never use 0.
        return requestedColumns > 0 ? requestedColumns : Math.max(1, getNumColumns());
    }

    private class HeaderAdapter implements ListAdapter {
        private final ListAdapter inner;

        HeaderAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        private int headerSlots() {
            // Each header takes a full row: 2 headers in 2 columns take positions 0 to 3 and the
            // first item is at 4.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerSlots() + inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header cells have no item; item positions shift down by headerSlots.
            return position < headerSlots() ? null : inner.getItem(position - headerSlots());
        }

        @Override
        public long getItemId(int position) {
            // Header cells all report id -1.
            return position < headerSlots() ? -1 : inner.getItemId(position - headerSlots());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerSlots()) return inner.getView(position - headerSlots(), convertView, parent);
            // With 2 columns, position 3 belongs to header 3 / 2 = 1, and 3 % 2 = 1 makes it a
            // filler.
            final View box = headers.get(position / columns());
            // The row's first cell returns the same box each time; convertView is ignored for
            // header cells.
            if (position % columns() == 0) return box;
            return new View(getContext()) {
                @Override
                protected void onMeasure(int w, int h) {
                    // The filler takes its cell's width and the header box's last measured height,
                    // so the row's cells line up.
                    setMeasuredDimension(MeasureSpec.getSize(w), box.getMeasuredHeight());
                }
            };
        }

        @Override
        public int getItemViewType(int position) {
            // Header cells use ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which the grid does not recycle,
            // so boxes and fillers are never passed to the inner adapter as convertView.
            return position < headerSlots() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : inner.getItemViewType(position - headerSlots());
        }

        @Override
        public int getViewTypeCount() {
            // The header type is negative and is not counted, so only the inner adapter's types
            // are reported.
            return inner.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are disabled, so not all items are enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells can't be clicked or selected.
            return position >= headerSlots() && inner.isEnabled(position - headerSlots());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the inner adapter, so its notifyDataSetChanged refreshes the grid,
            // header slots included.
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }
    }
}
