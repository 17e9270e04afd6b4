package com.talrarel.kalman.ui.wallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshListView;
import com.talrarel.kalman.JobTest;
import com.talrarel.kalman.R;

/** Steps the tests of this package repeat: typing, clicking, list rows and handing results back. */
abstract class UiHelpers extends JobTest {

    /** Clicks a view; the looper then runs once, as ButterKnife's click listeners wait a frame between clicks. */
    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list of a screen built on the pull-to-refresh list fragment. */
    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.ref_list_view)).getRefreshableView();
    }

    static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static Object item(ListView lv, int i) {
        return lv.getItemAtPosition(lv.getHeaderViewsCount() + i);
    }

    /** The i-th row as the list draws it. */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    static String rowText(ListView lv, int i, int id) {
        return ((TextView) row(lv, i).findViewById(id)).getText().toString();
    }

    static void tap(ListView lv, int i) {
        int p = lv.getHeaderViewsCount() + i;
        assertTrue(lv.performItemClick(row(lv, i), p, lv.getItemIdAtPosition(p)));
    }

    void waitRows(final ListView lv, final int n) throws Exception {
        try {
            waitFor(() -> rows(lv) == n);
        } catch (AssertionError e) {
            throw new AssertionError("rows: " + rows(lv) + ", wanted " + n);
        }
    }

    /** Hands the result the finished screen set back to the one that started it with the given intent. */
    void answer(Activity from, Activity to, Intent started) throws Exception {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }
}
