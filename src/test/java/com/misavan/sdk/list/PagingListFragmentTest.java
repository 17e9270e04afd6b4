/*
 * Tests PagingListFragment's paging through a minimal subclass whose loadData only records the
 * start value. Tests feed results in by calling onDataLoaded directly and trigger paging by
 * posting the fragment's next-page message. The main looper is idled after each step because the
 * fragment acts on posted messages. After a page of 10 the next start is 1 + 10 = 11 and the list
 * shows two footers. After a short page of 3 it shows one footer and asks for nothing more. A
 * refresh starts again at 1, and a failed page is asked for again with the same start.
 */
package com.misavan.sdk.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagingListFragmentTest {

    /**
     * Public and static so the fragment manager can create it through its no-argument constructor.
     */
    public static class Paging extends PagingListFragment {
        final List<Integer> starts = new ArrayList<>();

        @Override
        protected View onCreateView(int id, LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout root = new FrameLayout(getActivity());
            PullToRefreshListView ptr = new PullToRefreshListView(getActivity());
            // 42 matches getRefreshViewId, so the fragment finds this widget as its refresh view.
            ptr.setId(42);
            root.addView(ptr);
            buildConvertView(root, state);
            buildListeners();
            buildConvertData();
            return root;
        }

        void nextPage() {
            // Posting this message makes the fragment ask for the next page once the looper runs.
            postEmptyMessage(1000005);
        }

        protected int loadLayResId() { return 0; }
        protected int getRefreshViewId() { return 42; }
        protected int getListViewId() { return 0; }
        protected View createFooterView(Activity a) { return new TextView(a); }
        protected void onItemClick2(Object item) { }
        protected void onItemLongClick2(Object item, View view) { }
        protected void applyFooterState(boolean error, boolean empty, int height) { }
        /**
         * Records the start instead of fetching; the tests deliver the rows themselves.
         */
        protected void loadData() { starts.add(getStart()); }
        protected void initViews(View view) { }
        protected void showProgress() { }
        protected void onRefreshStart() { }
        protected void onHeaderReady() { reload(); }

        protected BaseListAdapter createAdapter() {
            return new BaseListAdapter<String>(getActivity()) {
                public View createView(LayoutInflater inflater, ViewGroup parent) { return new TextView(context); }
                public Object createHolder(View v, String item) { return v; }
                public void bindView(View v, Object holder, String item, int position) { ((TextView) v).setText(item); }
            };
        }
    }

    /**
     * Returns n rows named r0 to r(n-1).
     */
    static ArrayList<String> page(int n) {
        ArrayList<String> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add("r" + i);
        return l;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Paging open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Paging f = new Paging();
        // commitNow attaches the fragment at once, and the idle that follows runs anything it
        // posted while being created.
        activity.getSupportFragmentManager().beginTransaction().add(f, "list").commitNow();
        idle();
        return f;
    }

    @Test
    public void fullPageKeepsPagingAndShortPageEndsIt() {
        Paging f = open();
        assertEquals(Arrays.asList(1), f.starts);

        // A full page of 10 gives 10 rows and two footers.
        f.onDataLoaded(page(10));
        idle();
        assertEquals(10, f.adapter.getCount());
        assertEquals(2, f.listView.getFooterViewsCount());

        f.nextPage();
        // Two posts before idling still give a single load, with start 11, while a page is
        // outstanding.
        f.nextPage();
        idle();
        assertEquals(Arrays.asList(1, 11), f.starts);

        // 3 rows is a short page: the count becomes 13 and one footer remains. The next nextPage
        // records nothing.
        f.onDataLoaded(page(3));
        idle();
        assertEquals(13, f.adapter.getCount());
        assertEquals(1, f.listView.getFooterViewsCount());
        f.nextPage();
        idle();
        assertEquals(Arrays.asList(1, 11), f.starts);

        // The refresh restarts at 1, and the new page replaces the old rows, giving 10 rows, not
        // 23.
        f.requestRefresh(true);
        idle();
        f.onDataLoaded(page(10));
        idle();
        assertEquals(Arrays.asList(1, 11, 1), f.starts);
        assertEquals(10, f.adapter.getCount());
        assertEquals(2, f.listView.getFooterViewsCount());
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        Paging f = open();
        f.onDataLoaded(page(10));
        f.nextPage();
        idle();
        // Reports an error for the outstanding page 11. The next nextPage asks for 11 again, not
        // 21.
        f.showLoadError();
        idle();
        f.nextPage();
        idle();
        assertEquals(Arrays.asList(1, 11, 11), f.starts);
    }
}
