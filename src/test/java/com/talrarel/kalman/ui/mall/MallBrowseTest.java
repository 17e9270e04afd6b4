/*
 * Exercises the mall's browsing screens against the test server. These are MallActivity's category
 * tabs, the MallSelectedFragment home inside MainFragmentActivity, channel lists per source,
 * search with history, sorting and the coupon filter, and the MallTaobaoAct and MallPddAct areas.
 * Fragments are found through MallBase.frag because they sit in nested fragment managers, so each
 * test waits for the fragment first and then for its rows. Most tests call mallSignIn first so a
 * mall token is cached. signedOutMallTapsGoToLogin skips it, and
 * anExpiredMallTokenIsRenewedBeforeATap zeroes the token's expiry.
 */
package com.talrarel.kalman.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.misavan.sdk.gridview.BaseGridView;
import com.misavan.sdk.gridview.PullToRefreshGridView;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.mall.CreditCardActivity;
import com.talrarel.kalman.ui.activitys.mall.GoodsDetailAct;
import com.talrarel.kalman.ui.activitys.mall.MallActivity;
import com.talrarel.kalman.ui.activitys.mall.MallChanelAct;
import com.talrarel.kalman.ui.activitys.mall.MallSearchAct;
import com.talrarel.kalman.ui.activitys.mall.MallSearchHisAct;
import com.talrarel.kalman.ui.activitys.mall.collection.CategoryGoodsFragment;
import com.talrarel.kalman.ui.activitys.mall.collection.HotGoodsFragment;
import com.talrarel.kalman.ui.activitys.mall.collection.MallSelectedFragment;
import com.talrarel.kalman.ui.activitys.mall.pdd.MallPddAct;
import com.talrarel.kalman.ui.activitys.mall.pdd.PddDetailAct;
import com.talrarel.kalman.ui.activitys.mall.pdd.fragment.PddGoodsFragment;
import com.talrarel.kalman.ui.activitys.mall.pdd.fragment.PddSelectFragment;
import com.talrarel.kalman.ui.activitys.mall.taobao.MallTaobaoAct;
import com.talrarel.kalman.ui.activitys.mall.taobao.TaobaoDetailAct;
import com.talrarel.kalman.ui.activitys.mall.taobao.list.ChannelGoodsFragment;
import com.talrarel.kalman.ui.activitys.mall.taobao.list.GoodsListFragment;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Browsing the affiliate mall: home, categories, channels, Taobao and PDD areas, search. */
public class MallBrowseTest extends MallBase {

    /**
     * Collects each row's gId in list order, so comparing toString checks order as well as
     * content.
     */
    private static List<String> ids(ListView lv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rows(lv); i++) l.add(((GoodsBean.GoodsInfo) item(lv, i)).getgId());
        return l;
    }

    /**
     * Waits for the fragment to be shown and then for its list to have rows, because neither
     * exists right after a page is selected.
     */
    private ListView shownList(android.support.v4.app.FragmentActivity a, Class<? extends android.support.v4.app.Fragment> type) throws Exception {
        waitFor(() -> frag(a, type) != null);
        ListView lv = list(frag(a, type).getView());
        waitFor(() -> rows(lv) > 0);
        return lv;
    }

    /**
     * Jumps to the tab without a smooth scroll, then settles so the new page's fragment is created
     * and starts loading.
     */
    private void select(View root, int tab) throws Exception {
        ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(tab, false);
        settle();
    }

    @Test
    public void mallActivityShowsCategoryTabsAndTheGoodsOfEach() throws Exception {
        mallSignIn();
        MallActivity a = start(MallActivity.class, null);
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        // There are two tabs, the featured page and one category. That category lists jd1 and jd3,
        // and each row shows its sales count.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("精选", pager.getAdapter().getPageTitle(0));
        assertEquals("食品", pager.getAdapter().getPageTitle(1));
        assertNotNull(frag(a, MallSelectedFragment.class));
        select(a.getWindow().getDecorView(), 1);
        ListView lv = shownList(a, CategoryGoodsFragment.class);
        assertEquals("[jd1, jd3]", ids(lv).toString());
        assertEquals("已售120件", text(row(lv, 0), R.id.tvNum));
        // Pressing row 1 opens GoodsDetailAct with that goods item under data.
        pressRow(lv, 1);
        assertEquals("jd3", ((GoodsBean.GoodsInfo) next(GoodsDetailAct.class).getSerializableExtra("data")).getgId());
    }

    private MallSelectedFragment mallHome() throws Exception {
        mallSignIn();
        Intent main = new Intent(app, MainFragmentActivity.class);
        start(MainFragmentActivity.class, main);
        // the home tabs are built from the categories cached by the first start
        MainFragmentActivity a = start(MainFragmentActivity.class, main);
        // Waits for the home fragment and then for 2 + 3 grid items. Two positions come before the
        // goods, so position 2 is jd1.
        waitFor(() -> frag(a, MallSelectedFragment.class) != null);
        MallSelectedFragment home = frag(a, MallSelectedFragment.class);
        BaseGridView grid = ((PullToRefreshGridView) home.getView().findViewById(R.id.ptrGridView)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() == 2 + 3);
        return home;
    }

    @Test
    public void mallHomeFillsBannerColumnsThemesHotGoodsAndTheGrid() throws Exception {
        MallSelectedFragment home = mallHome();
        View v = home.getView();
        BaseGridView grid = ((PullToRefreshGridView) v.findViewById(R.id.ptrGridView)).getRefreshableView();
        assertEquals("jd1", ((GoodsBean.GoodsInfo) grid.getAdapter().getItem(2)).getgId());
        // The banner's first child is its pager, which holds two banners. The column list has four
        // entries and the theme row has seven.
        assertEquals(2, ((ViewPager) ((ViewGroup) v.findViewById(R.id.bannerHome)).getChildAt(0)).getAdapter().getCount());
        assertEquals(4, ((RecyclerView) v.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.rel_act).getVisibility());
        assertEquals(7, ((RecyclerView) v.findViewById(R.id.recycler_act)).getAdapter().getItemCount());
        // hot goods by sales, three to a page
        ViewPager hot = (ViewPager) v.findViewById(R.id.pagerHot);
        // Three hot goods fit on one page. instantiateItem builds the page's fragment, and settle
        // lets it bind so its first and third names can be read.
        assertEquals(1, hot.getAdapter().getCount());
        HotGoodsFragment page = (HotGoodsFragment) hot.getAdapter().instantiateItem(hot, 0);
        settle();
        assertEquals("牛奶整箱", text(page.getView(), R.id.tvName1));
        assertEquals("电热水壶", text(page.getView(), R.id.tvName3));

        // Position 2 + 1 skips the two leading positions and selects the second goods item, jd2.
        grid.performItemClick(null, 2 + 1, 0);
        assertEquals("jd2", ((GoodsBean.GoodsInfo) next(GoodsDetailAct.class).getSerializableExtra("data")).getgId());
    }

    @Test
    public void mallHomeBannerColumnAndThemeTapsOpenTheirTargets() throws Exception {
        MallSelectedFragment home = mallHome();
        View v = home.getView();
        ViewPager banner = (ViewPager) ((ViewGroup) v.findViewById(R.id.bannerHome)).getChildAt(0);
        ((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
        // The first banner opens in the in-app WebViewActivity with its link and title.
        Intent web = next(WebViewActivity.class);
        assertEquals("https://item.jd.example/jd1.html", web.getStringExtra("url"));
        assertEquals("精选好物", web.getStringExtra("title"));
        // a JD banner: its link from the server (get_url), opened in the browser as the JD app is missing
        ((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
        assertEquals("https://item.jd.example/jd2.html", browsed());

        // Each column opens a different screen. Column 0 opens a channel with id 22 and source 1,
        // then come the two area screens and the credit card page.
        RecyclerView columns = (RecyclerView) v.findViewById(R.id.recyclerView);
        row(columns, 0).findViewById(R.id.lin_item).performClick();
        Intent channel = next(MallChanelAct.class);
        assertEquals("22", channel.getStringExtra("channelId"));
        assertEquals(1, channel.getIntExtra("source", 0));
        row(columns, 1).findViewById(R.id.lin_item).performClick();
        next(MallTaobaoAct.class);
        row(columns, 2).findViewById(R.id.lin_item).performClick();
        next(MallPddAct.class);
        row(columns, 3).findViewById(R.id.lin_item).performClick();
        next(CreditCardActivity.class);

        // a JD theme: its link from the server, opened in the browser as the JD app is missing
        row((RecyclerView) v.findViewById(R.id.recycler_act), 1).findViewById(R.id.imgPic).performClick();
        assertEquals("https://pro.jd.example/theme2", browsed());
    }

    @Test
    public void anExpiredMallTokenIsRenewedBeforeATap() throws Exception {
        MallSelectedFragment home = mallHome();
        // A zero expiry makes the cached token stale. The banner tap must renew it before the page
        // opens, so the token changes and the new expiry lies in the future.
        String old = expireToken();
        ViewPager banner = (ViewPager) ((ViewGroup) home.getView().findViewById(R.id.bannerHome)).getChildAt(0);
        ((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
        next(WebViewActivity.class);
        assertNotEquals(old, user().getMallUserToken());
        assertTrue(user().getExpireTime() > System.currentTimeMillis());
    }

    @Test
    public void signedOutMallTapsGoToLogin() throws Exception {
        // Without signIn, both the banner and the theme taps lead to LoginActivity, and the banner
        // tap sets isFinish.
        MallActivity a = start(MallActivity.class, null);
        waitFor(() -> frag(a, MallSelectedFragment.class) != null);
        View v = frag(a, MallSelectedFragment.class).getView();
        ViewPager banner = (ViewPager) ((ViewGroup) v.findViewById(R.id.bannerHome)).getChildAt(0);
        waitFor(() -> banner.getAdapter() != null);
        ((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
        assertTrue(next(LoginActivity.class).getBooleanExtra("isFinish", false));
        row((RecyclerView) v.findViewById(R.id.recycler_act), 1).findViewById(R.id.imgPic).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void mallChannelListsJdPddAndTaobaoGoodsBySource() throws Exception {
        mallSignIn();
        // source picks the goods provider. Source 1 lists three goods that open GoodsDetailAct and
        // source 3 lists two that open PddDetailAct. With source 5, channelId is a comma list of
        // goods ids, kept in that order.
        MallChanelAct jd = start(MallChanelAct.class, new Intent().putExtra("title", "京东").putExtra("channelId", "22").putExtra("source", 1));
        ListView lv = list(jd);
        waitFor(() -> rows(lv) == 3);
        assertEquals("京东", text(jd, R.id.tv_title));
        pressRow(lv, 0);
        next(GoodsDetailAct.class);

        ListView pdd = list(start(MallChanelAct.class, new Intent().putExtra("channelId", "1").putExtra("source", 3)));
        waitFor(() -> rows(pdd) == 2);
        pressRow(pdd, 1);
        assertEquals("pdd2", ((GoodsBean.GoodsInfo) next(PddDetailAct.class).getSerializableExtra("data")).getgId());

        ListView tb = list(start(MallChanelAct.class, new Intent().putExtra("channelId", "tb2,tb1").putExtra("source", 5)));
        waitFor(() -> rows(tb) == 2);
        assertEquals("[tb2, tb1]", ids(tb).toString());
        pressRow(tb, 0);
        next(TaobaoDetailAct.class);
    }

    @Test
    public void searchHistoryKeepsTheLastTenTermsAndOpensTheSearch() throws Exception {
        // Runs eleven searches with source 3, each opening MallSearchAct with its term. The
        // history is kept in the mall_search preferences under data as a comma list.
        MallSearchHisAct a = start(MallSearchHisAct.class, new Intent().putExtra("source", 3));
        EditText edit = (EditText) a.findViewById(R.id.etSearch);
        for (int i = 1; i <= 11; i++) {
            edit.setText("t" + i);
            a.findViewById(R.id.tvSearch).performClick();
            Intent search = next(MallSearchAct.class);
            assertEquals("t" + i, search.getStringExtra("name"));
            assertEquals(3, search.getIntExtra("source", 0));
        }
        // After eleven terms the oldest, t1, has been dropped, which leaves ten. Searching t5
        // again changes nothing: it is neither duplicated nor moved.
        edit.setText("t5");
        a.findViewById(R.id.tvSearch).performClick();
        next(MallSearchAct.class);
        assertEquals("t2,t3,t4,t5,t6,t7,t8,t9,t10,t11",
                app.getSharedPreferences("mall_search", Context.MODE_PRIVATE).getString("data", ""));
        // Reopening without extras shows t2 first. Tapping it searches with source 1.
        a = start(MallSearchHisAct.class, null);
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.ll_parent);
        View first = ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        assertEquals("t2", ((android.widget.TextView) first).getText().toString());
        first.performClick();
        Intent search = next(MallSearchAct.class);
        assertEquals("t2", search.getStringExtra("name"));
        assertEquals(1, search.getIntExtra("source", 0));
    }

    @Test
    public void searchQueriesJdTaobaoAndPddWithTheKeyword() throws Exception {
        mallSignIn();
        // Source 1 with this keyword finds jd1. tvPdd reruns the same keyword against another
        // source and finds pdd1. A new keyword with no match empties the list, and tvTaobao then
        // finds tb2.
        MallSearchAct a = start(MallSearchAct.class, new Intent().putExtra("name", "盒").putExtra("source", 1));
        ListView lv = list(a);
        waitFor(() -> rows(lv) == 1);
        assertEquals("[jd1]", ids(lv).toString());
        a.findViewById(R.id.tvPdd).performClick();
        waitFor(() -> ids(lv).toString().equals("[pdd1]"));
        pressRow(lv, 0);
        next(PddDetailAct.class);
        ((EditText) a.findViewById(R.id.etSearch)).setText("裙");
        a.findViewById(R.id.tvSearch).performClick();
        waitFor(() -> rows(lv) == 0);
        a.findViewById(R.id.tvTaobao).performClick();
        waitFor(() -> ids(lv).toString().equals("[tb2]"));
        pressRow(lv, 0);
        next(TaobaoDetailAct.class);
    }

    @Test
    public void searchFiltersByCouponAndSortsBySalesAndPrice() throws Exception {
        mallSignIn();
        // Without a keyword all three goods are listed. Each tap on sales or price flips the order
        // and the header shows the direction, and here both keys give jd3, jd1, jd2 and its
        // reverse. The coupon filter keeps jd1 and jd3, and a second tap lifts it.
        MallSearchAct a = start(MallSearchAct.class, new Intent().putExtra("source", 1));
        ListView lv = list(a);
        waitFor(() -> rows(lv) == 3);
        a.findViewById(R.id.tvSearch2).performClick();
        waitFor(() -> ids(lv).toString().equals("[jd3, jd1, jd2]"));
        assertEquals("销量↓", text(a, R.id.tvSearch2));
        a.findViewById(R.id.tvSearch2).performClick();
        waitFor(() -> ids(lv).toString().equals("[jd2, jd1, jd3]"));
        a.findViewById(R.id.tvSearch3).performClick();
        waitFor(() -> ids(lv).toString().equals("[jd3, jd1, jd2]"));
        assertEquals("价格↑", text(a, R.id.tvSearch3));
        a.findViewById(R.id.tvSearch3).performClick();
        waitFor(() -> ids(lv).toString().equals("[jd2, jd1, jd3]"));
        a.findViewById(R.id.tvCoupons).performClick();
        waitFor(() -> ids(lv).toString().equals("[jd1, jd3]"));
        a.findViewById(R.id.tvCoupons).performClick();
        waitFor(() -> rows(lv) == 3);
    }

    @Test
    public void taobaoAreaShowsItsChannelsAndPagesTheirGoods() throws Exception {
        mallSignIn();
        MallTaobaoAct a = start(MallTaobaoAct.class, null);
        // The first tab's goods come from ChannelGoodsFragment, and linSearch opens the history
        // with source 2.
        ListView lv = shownList(a, ChannelGoodsFragment.class);
        assertEquals("淘宝精选", ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getPageTitle(0));
        assertEquals("[tb1, tb2]", ids(lv).toString());
        pressRow(lv, 1);
        assertEquals("tb2", ((GoodsBean.GoodsInfo) next(TaobaoDetailAct.class).getSerializableExtra("data")).getgId());
        a.findViewById(R.id.linSearch).performClick();
        assertEquals(2, next(MallSearchHisAct.class).getIntExtra("source", 0));
    }

    @Test
    public void pddAreaShowsSelectedGoodsAndACategoryTab() throws Exception {
        mallSignIn();
        MallPddAct a = start(MallPddAct.class, null);
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // The pager and the featured fragment appear separately, so the test awaits both. The
        // featured grid holds two goods, with pdd2 at position 1, and tab 1 lists both goods
        // through PddGoodsFragment.
        waitFor(() -> pager.getAdapter() != null && frag(a, PddSelectFragment.class) != null);
        assertEquals("日用", pager.getAdapter().getPageTitle(1));
        BaseGridView grid = ((PullToRefreshGridView) frag(a, PddSelectFragment.class).getView().findViewById(R.id.ptrGridView)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 0);
        assertEquals("pdd2", ((GoodsBean.GoodsInfo) next(PddDetailAct.class).getSerializableExtra("data")).getgId());
        select(a.getWindow().getDecorView(), 1);
        ListView lv = shownList(a, PddGoodsFragment.class);
        assertEquals("[pdd1, pdd2]", ids(lv).toString());
    }

    /** Pulls a goods grid down as a user does and waits for the first page's answer; gives back the grid's goods. */
    private List<String> pullDown(View root) throws Exception {
        // Waits for the first load before pulling, so the refresh runs over a grid that is already
        // filled. Reading every adapter item afterwards means a repeated item would show up in the
        // result.
        PullToRefreshGridView ptr = (PullToRefreshGridView) root.findViewById(R.id.ptrGridView);
        waitFor(() -> ptr.getRefreshableView().getAdapter().getCount() > 0);
        ptr.setRefreshing();
        waitFor(() -> !ptr.isRefreshing());
        List<String> l = new ArrayList<>();
        for (int i = 0; i < ptr.getRefreshableView().getAdapter().getCount(); i++)
            l.add(((GoodsBean.GoodsInfo) ptr.getRefreshableView().getAdapter().getItem(i)).getgId());
        return l;
    }

    @Test
    public void aPullDownOnThePddAndTaobaoFeaturedGridsShowsEachItemOnce() throws Exception {
        // the Taobao area's featured tab (named 精选) over its channel's goods
        Map<String, Object> featured = new HashMap<>();
        // Theme 23, with source 2 and isHot 1, gives the area the tab at position 1 where
        // GoodsListFragment is shown.
        featured.put("tId", "23");
        featured.put("name", "精选");
        featured.put("source", 2);
        featured.put("isHot", 1);
        server.insert("theme", featured);
        mallSignIn();
        MallPddAct pdd = start(MallPddAct.class, null);
        waitFor(() -> frag(pdd, PddSelectFragment.class) != null);
        // After the pull, each grid holds each goods item once.
        assertEquals("[pdd1, pdd2]", pullDown(frag(pdd, PddSelectFragment.class).getView()).toString());

        MallTaobaoAct tb = start(MallTaobaoAct.class, null);
        waitFor(() -> ((ViewPager) tb.findViewById(R.id.pager)).getAdapter() != null);
        select(tb.getWindow().getDecorView(), 1);
        waitFor(() -> frag(tb, GoodsListFragment.class) != null);
        assertEquals("[tb1, tb2]", pullDown(frag(tb, GoodsListFragment.class).getView()).toString());
    }
}
