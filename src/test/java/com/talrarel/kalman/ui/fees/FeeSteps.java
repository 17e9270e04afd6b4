package com.talrarel.kalman.ui.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshListView;
import com.talrarel.kalman.JobTest;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.CityBill;
import com.talrarel.kalman.model.bo.CommunityInfo;
import com.talrarel.kalman.ui.activitys.community.DoorAuthorizationAreaActivity;

import java.util.Map;
import java.util.concurrent.Callable;

/** Steps shared by the fee, community and family job tests. */
abstract class FeeSteps extends JobTest {

    /** Clicks a view, checked, and lets the answers it asked for arrive. */
    void clickSettle(Activity a, int id) throws Exception {
        assertTrue(a.findViewById(id).performClick());
        settle();
    }

    /** Scrolls the pull-to-refresh list to its last row and lets it rest, as a user does to see more. */
    void scrollToEnd(Activity a) throws Exception {
        PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.ref_list_view);
        ListView lv = p.getRefreshableView();
        p.onScroll(lv, lv.getCount() - 1, 1, lv.getCount());
        p.onScrollStateChanged(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    /** Waits for n rows, then checks they are still n once the list has settled. */
    void waitItems(ListView lv, int n) throws Exception {
        waitRows(lv, n);
        settle();
        assertEquals(n, rows(lv));
    }

    void waitText(final Activity a, final int id, final String want) throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() { return want.equals(text(a, id)); } });
    }

    void waitToast(final String want) throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() { return want.equals(toast()); } });
    }

    /** Opens a picker by tapping the row, keeps the option given and confirms it. */
    void pick(Activity a, int rowId, int option) throws Exception {
        final Dialog before = dialog();
        clickSettle(a, rowId);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { Dialog d = dialog(); return d != null && d != before && d.isShowing(); }
        });
        Dialog d = dialog();
        ListView options = findList(d.getWindow().getDecorView());
        options.setItemChecked(option, true);
        d.findViewById(R.id.tv_commit).performClick();
        settle();
    }

    /** Opens the pass-area picker by tapping the row, checks it lists community 1, takes its first room and hands it back. */
    void pickPassArea(Activity a, int rowId) throws Exception {
        clickSettle(a, rowId);
        Intent rq = next(DoorAuthorizationAreaActivity.class);
        assertEquals("1", rq.getStringExtra("groupId"));
        DoorAuthorizationAreaActivity area = start(DoorAuthorizationAreaActivity.class, rq);
        ListView lv = (ListView) area.findViewById(R.id.listView);
        waitItems(lv, 1);
        pressRow(lv, 0);
        clickSettle(area, R.id.tv_right);
        answer(area, a, rq);
    }

    /** The seed user as the server holds it. */
    Map<String, Object> me() {
        for (Map<String, Object> u : server.records("user")) if (MOBILE.equals(u.get("mobile"))) return u;
        throw new AssertionError("no seed user");
    }

    /** Makes the community current, as choosing it on the community screen does. */
    void useCommunity(String id, String name) {
        CommunityInfo.CommunityInfoBo bo = new CommunityInfo.CommunityInfoBo();
        bo.setId(id);
        bo.setName(name);
        new CityBill().saveCommunity(app, bo);
    }
}
