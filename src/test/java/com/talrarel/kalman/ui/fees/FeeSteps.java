package com.talrarel.kalman.ui.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshListView;
import com.talrarel.kalman.JobTest;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CityBill;
import com.talrarel.kalman.model.bo.CommunityInfo;

import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

/** Steps shared by the fee, community and family job tests. */
abstract class FeeSteps extends JobTest {

    static TextView tv(Activity a, int id) { return (TextView) a.findViewById(id); }

    static String text(Activity a, int id) { return tv(a, id).getText().toString(); }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    void click(Activity a, int id) throws Exception {
        assertTrue(a.findViewById(id).performClick());
        settle();
    }

    /** The list of a screen built on the pull-to-refresh list fragment. */
    static ListView refList(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.ref_list_view)).getRefreshableView();
    }

    /** Scrolls the pull-to-refresh list to its last row and lets it rest, as a user does to see more. */
    void scrollToEnd(Activity a) throws Exception {
        PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.ref_list_view);
        ListView lv = p.getRefreshableView();
        p.onScroll(lv, lv.getCount() - 1, 1, lv.getCount());
        p.onScrollStateChanged(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    /** The view of the i-th item (list headers skipped), as the list would show it. */
    static View row(ListView lv, int i) {
        int p = i + lv.getHeaderViewsCount();
        return lv.getAdapter().getView(p, null, lv);
    }

    static void tap(ListView lv, int i) {
        int p = i + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
    }

    static int items(ListView lv) { return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); }

    void waitItems(final ListView lv, final int n) throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() { return items(lv) == n; } });
        settle();
        assertEquals(n, items(lv));
    }

    void waitText(final Activity a, final int id, final String want) throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() { return want.equals(text(a, id)); } });
    }

    void waitToast(final String want) throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() { return want.equals(toast()); } });
    }

    /** Opens a picker by tapping the row, keeps the option given and confirms it. */
    void pick(Activity a, int rowId, int option) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        click(a, rowId);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { Dialog d = ShadowDialog.getLatestDialog(); return d != null && d != before && d.isShowing(); }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        ListView options = findList(d.getWindow().getDecorView());
        options.setItemChecked(option, true);
        d.findViewById(R.id.tv_commit).performClick();
        settle();
    }

    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    /** Starts the activity the app started last, from the intent it used. */
    <T extends Activity> T follow(Class<T> cls) throws Exception { return start(cls, next(cls)); }

    /** Hands the result the callee finished with back to the caller, as the system does. */
    void reply(Activity caller, Intent request, Activity callee) throws Exception {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        settle();
    }

    /** The seed user as the server holds it. */
    Map<String, Object> me() {
        for (Map<String, Object> u : server.records("user")) if (MOBILE.equals(u.get("mobile"))) return u;
        throw new AssertionError("no seed user");
    }

    Map<String, Object> record(String table, String id) {
        for (Map<String, Object> r : server.records(table)) if (id.equals(String.valueOf(r.get("id")))) return r;
        return null;
    }

    /** Makes the community current, as choosing it on the community screen does. */
    void useCommunity(String id, String name) {
        CommunityInfo.CommunityInfoBo bo = new CommunityInfo.CommunityInfoBo();
        bo.setId(id);
        bo.setName(name);
        new CityBill().saveCommunity(app, bo);
    }

    /** Waits for an app bill call to answer; gives back its result or fails with its message. */
    static class Answer<T> implements ActionCallbackListener<T> {
        volatile T data;
        volatile String error;
        volatile boolean done;
        public void onSuccess(T t) { data = t; done = true; }
        public void onFailure(int code, String msg) { error = code + " " + msg; done = true; }
    }

    <T> T await(final Answer<T> a) throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() { return a.done; } });
        if (a.error != null) throw new AssertionError(a.error);
        return a.data;
    }
}
