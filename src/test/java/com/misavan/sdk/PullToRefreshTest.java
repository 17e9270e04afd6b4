/*
 * Drives the pull-to-refresh widgets with synthetic touch sequences. In the list test a 30 px pull
 * does nothing and a 600 px pull calls onRefresh once. The list then stays refreshing, so a
 * further pull does not call onRefresh again. In DISABLED mode pulls are ignored. The grid test
 * shows that a header supplied by a provider fills a whole row of grid positions ahead of the
 * adapter's items.
 */
package com.misavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misavan.sdk.gridview.BaseGridView;
import com.misavan.sdk.gridview.PullToRefreshGridView;
import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshBase;
import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
    /**
     * Instance field, reset because JUnit makes a new instance per test.
     */
    int refreshes;

    static void touch(View v, int action, float y) {
        // X stays fixed at 100 and only Y varies, with meta state 0.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void pull(View v, float by) {
        touch(v, MotionEvent.ACTION_DOWN, 10);
        // Ten equal moves, so a 600 px pull steps 60 px at a time from y = 10 to y = 610.
        for (int i = 1; i <= 10; i++) touch(v, MotionEvent.ACTION_MOVE, 10 + by * i / 10);
        touch(v, MotionEvent.ACTION_UP, 10 + by);
    }

    @Test
    public void longPullRefreshesShortPullDoesNotAndDisabledNeverDoes() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView ptr = new PullToRefreshListView(a);
        ptr.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        a.setContentView(ptr);
        // Measured and laid out by hand at 480×800 so the widget has a real size for the pulls
        // without waiting for a layout pass.
        ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, 480, 800);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {
            public void onRefresh(PullToRefreshBase<android.widget.ListView> v) { refreshes++; }
        });
        pull(ptr, 30);
        // 30 px is too short to start a refresh.
        assertEquals(0, refreshes);
        pull(ptr, 600);
        assertEquals(1, refreshes);
        assertTrue(ptr.isRefreshing());
        pull(ptr, 600);
        // Still refreshing, so the second long pull adds no call.
        assertEquals(1, refreshes);
        // Ends the refresh before switching the mode.
        ptr.onRefreshComplete();
        ptr.setMode(PullToRefreshBase.Mode.DISABLED);
        pull(ptr, 600);
        assertEquals(1, refreshes);
        // Completion and the disabled pull together leave the widget not refreshing.
        assertFalse(ptr.isRefreshing());
        // The refreshable ListView still reports exactly one header view after these mode changes.
        assertEquals(1, ptr.getRefreshableView().getHeaderViewsCount());
    }

    @Test
    public void gridHeaderTakesAWholeRow() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshGridView ptr = new PullToRefreshGridView(a);
        final TextView head = new TextView(a);
        ptr.addHeaderView(a, new PullToRefreshGridView.HeaderViewProvider() {
            public View getHeaderView() { return head; }
        });
        ptr.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        BaseGridView grid = ptr.getRefreshableView();
        // 5 positions for 3 items: the header uses positions 0 and 1, position 1 holds no item,
        // and the items start at 2.
        assertEquals(5, grid.getCount());
        assertNull(grid.getItemAtPosition(1));
        assertEquals("a", grid.getItemAtPosition(2));
        // The header position is not enabled, so it is not clickable as an item.
        assertFalse(grid.getAdapter().isEnabled(0));
    }
}
