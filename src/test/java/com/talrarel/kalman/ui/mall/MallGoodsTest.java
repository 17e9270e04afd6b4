/*
 * Drives the mall's goods screens under Robolectric against a test server, whose tables the tests
 * read back through server.records and seed through server.insert. Most tests sign in to the mall
 * first. They then take a real goods item from a channel list through goods(), so the detail
 * screens get the same serialized GoodsInfo the lists pass on. Each action is a tap on a view,
 * followed by a wait on a toast, list rows, an image or server records, because the results arrive
 * later. Buying a coupon needs a deduction balance first, so the coupon tests recharge with a card
 * before they buy.
 */
package com.talrarel.kalman.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.ui.activitys.coupons.MyCouponsAct;
import com.talrarel.kalman.ui.activitys.coupons.RechargeAct;
import com.talrarel.kalman.ui.activitys.integral.IntegralExplainAct;
import com.talrarel.kalman.ui.activitys.integral.MyIntegralHisAct;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.mall.GoodsDetailAct;
import com.talrarel.kalman.ui.activitys.mall.MallChanelAct;
import com.talrarel.kalman.ui.activitys.mall.MallShareAct;
import com.talrarel.kalman.ui.activitys.mall.MyGoodsCollectionAct;
import com.talrarel.kalman.ui.activitys.mall.pdd.PddDetailAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Goods details (JD, PDD), buying through coupons, sharing, collections, recharge cards, coupons and points. */
public class MallGoodsTest extends MallBase {

    /** Goods as the lists hand them on: from the channel screen of a source (1 JD, 3 PDD, 5 Taobao ids). */
    private GoodsBean.GoodsInfo goods(int source, String channel, int i) throws Exception {
        // Starts the channel screen for the given source and channel id and takes its list; i must
        // be below the number of rows the channel delivers, or the wait below cannot succeed.
        ListView lv = list(start(MallChanelAct.class, new Intent().putExtra("channelId", channel).putExtra("source", source)));
        waitFor(() -> rows(lv) > i);
        // The cast holds because the channel list's items are GoodsInfo objects, the same type the
        // detail screens read from the "data" extra.
        return (GoodsBean.GoodsInfo) item(lv, i);
    }

    /**
     * Moves the main looper's clock forward by ms and runs each task posted with a delay that has
     * now passed; delayed UI work, such as the shop dialog's handoff or rendering the share image,
     * needs this to run.
     */
    private void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the "opening the shop" dialog, which hands the link on after two seconds. */
    private String linkOpened() throws Exception {
        // The shop dialog is recognized by its imgSource view, which tells it apart from other
        // dialogs the detail screen may show.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.imgSource) != null);
        // Two seconds of looper time lets the dialog's delayed handoff fire, and the link it
        // opened is then read and returned.
        later(2000);
        return browsed();
    }

    private static int image(Activity a, int id) {
        // Gives the drawable resource id the ImageView was last set from, so tests can compare it
        // against R.drawable constants; this works only when the image was set from a resource.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private RechargeAct recharge(String card) throws Exception {
        // Each call opens a fresh recharge screen, types the code and submits it; the outcome
        // comes later, so callers wait for its toast.
        RechargeAct a = start(RechargeAct.class, null);
        ((EditText) a.findViewById(R.id.etCard)).setText(card);
        a.findViewById(R.id.tvCommit).performClick();
        return a;
    }

    private void confirm() {
        // Taps the submit button in the custom layout of the most recent alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.submit_butt).performClick();
    }

    private List<Map<String, Object>> collected() {
        // Every collection record on the server, each holding fields such as gId and source.
        return server.records("collection");
    }

    // ---------------------------------------------------------------- JD goods

    @Test
    public void jdDetailShowsTheGoodsAndItsCollectionStateAndTogglesIt() throws Exception {
        // Every test here except the signed-out one signs in first, since the detail screens send
        // a signed-out user to login.
        mallSignIn();
        GoodsDetailAct a = start(GoodsDetailAct.class, new Intent().putExtra("data", goods(1, "22", 0)));
        // The shop name comes from the server, so its arrival marks the detail as loaded; the
        // count and points are read only after that.
        waitFor(() -> "京东自营".equals(text(a, R.id.tvShopName)));
        assertEquals("120", text(a, R.id.tvNum));
        assertEquals("79", text(a, R.id.tvJiFen));
        ListView lv = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> rows(lv) == 1);
        // The icon starts unchecked because this newly signed-in user has collected nothing yet.
        waitFor(() -> image(a, R.id.imgCollection) == R.drawable.img_goods_collection_uncheck);

        a.findViewById(R.id.linCollection).performClick();
        waitFor(() -> image(a, R.id.imgCollection) == R.drawable.img_goods_collection_check);
        // The first tap stores a collection record keyed by jd1, the first goods of JD channel 22.
        assertEquals("jd1", collected().get(0).get("gId"));
        // A second tap deletes that record again, and the icon goes back to unchecked.
        a.findViewById(R.id.linCollection).performClick();
        waitFor(() -> collected().isEmpty());
        waitFor(() -> image(a, R.id.imgCollection) == R.drawable.img_goods_collection_uncheck);
    }

    @Test
    public void jdBuyOffersRechargeFirstThenOpensTheCouponLinkAndKeepsTheCoupon() throws Exception {
        mallSignIn();
        GoodsBean.GoodsInfo nuts = goods(1, "22", 0);
        GoodsDetailAct a = start(GoodsDetailAct.class, new Intent().putExtra("data", nuts));
        // With no deduction balance, tapping buy shows a dialog asking the user to recharge with a
        // card before taking coupons.
        a.findViewById(R.id.tvIntent).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请先使用充值卡充值后再领取优惠券", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.message));
        // Confirming the dialog leads to the recharge screen, and no coupon record has been
        // created yet.
        confirm();
        next(RechargeAct.class);
        assertTrue(server.records("coupon").isEmpty());

        // After a KM-0003 recharge the coupon tap is let through: it goes via the shop dialog to
        // the goods' item link and stores a coupon for jd1.
        recharge("KM-0003");
        waitFor(() -> "充值成功".equals(toast()));
        a.findViewById(R.id.linCoupons).performClick();
        assertEquals("https://item.jd.example/jd1.html", linkOpened());
        Map<String, Object> coupon = server.records("coupon").get(0);
        assertEquals("jd1", coupon.get("gId"));
    }

    @Test
    public void jdShareOpensTheShareScreenWithTheShortLink() throws Exception {
        mallSignIn();
        // opened without its goods, the screen takes no share, coupon, shop or search tap until they come
        GoodsDetailAct bare = start(GoodsDetailAct.class, null);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Taps each guarded control on the bare screen; settle() runs the posted work, and the
        // intent queue, drained just above, must stay empty.
        for (int id : new int[]{R.id.linShare, R.id.linCoupons, R.id.linShop, R.id.tvSearch}) bare.findViewById(id).performClick();
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        GoodsDetailAct a = start(GoodsDetailAct.class, new Intent().putExtra("data", goods(1, "22", 0)));
        a.findViewById(R.id.linShare).performClick();
        Intent share = next(MallShareAct.class);
        // The share screen gets the short u.jd link, which differs from the item link used for
        // buying, along with the goods itself.
        assertEquals("https://u.jd.example/jd1", share.getStringExtra("url"));
        assertEquals("jd1", ((GoodsBean.GoodsInfo) share.getSerializableExtra("data")).getgId());
    }

    // ---------------------------------------------------------------- PDD goods

    @Test
    public void pddDetailCollectsAndBuysThroughTheBrowserAfterARecharge() throws Exception {
        mallSignIn();
        // Because of this recharge, the later buy tap opens the link at once, with no recharge
        // dialog first.
        recharge("KM-0003");
        waitFor(() -> "充值成功".equals(toast()));
        PddDetailAct a = start(PddDetailAct.class, new Intent().putExtra("data", goods(3, "1", 0)));
        // The PDD detail loads its own shop name, which marks it as ready.
        waitFor(() -> "示例日用店".equals(text(a, R.id.tvShopName)));
        a.findViewById(R.id.linCollection).performClick();
        waitFor(() -> collected().size() == 1);
        // The collection record keeps source 3, the code for PDD goods.
        assertEquals("3", String.valueOf(collected().get(0).get("source")));

        // On PDD goods the buy button itself goes through the shop dialog to the mobile goods link
        // and records a coupon for pdd1.
        a.findViewById(R.id.tvIntent).performClick();
        assertEquals("https://mobile.pdd.example/pdd1", linkOpened());
        assertEquals("pdd1", server.records("coupon").get(0).get("gId"));

        a.findViewById(R.id.linShare).performClick();
        // Sharing PDD goods passes the short p.pdd link.
        assertEquals("https://p.pdd.example/pdd1", next(MallShareAct.class).getStringExtra("url"));
    }

    // ---------------------------------------------------------------- share, collections

    @Test
    public void shareScreenShowsTheTaobaoCommandAndCopiesAndSharesTheImage() throws Exception {
        mallSignIn();
        GoodsBean.GoodsInfo cardigan = goods(5, "tb1", 0);
        // The share screen is given the Taobao goods and its link directly, as a detail screen
        // would pass them on.
        MallShareAct a = start(MallShareAct.class, new Intent().putExtra("data", cardigan).putExtra("url", "https://s.taobao.example/tb1"));
        // The Taobao command text arrives later, so its presence marks the screen as loaded.
        waitFor(() -> text(a, R.id.tvTaobao).contains("￥TB1CMD￥"));
        assertEquals("【淘宝价】¥ 158", text(a, R.id.tvPrice));
        assertEquals("【券后价】¥ 128", text(a, R.id.tvPrice2));
        // The QR code bitmap is there once the screen has loaded, but the composite share image
        // appears only after three more seconds of looper time.
        assertTrue(((ImageView) a.findViewById(R.id.imgQrCode)).getDrawable() instanceof BitmapDrawable);
        later(3000);
        assertTrue(((ImageView) a.findViewById(R.id.imgShare)).getDrawable() instanceof BitmapDrawable);

        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts only the URL on the clipboard, while copy all puts the title, both
        // prices, the link and the command text; the check covers only the prefix.
        a.findViewById(R.id.tvCopyUrl).performClick();
        assertEquals("https://s.taobao.example/tb1", clip.getPrimaryClip().getItemAt(0).getText().toString());
        a.findViewById(R.id.tvCopyAll).performClick();
        String all = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(all, all.startsWith("针织开衫\n【淘宝价】¥ 158\n【券后价】¥ 128\n【领券抢购】https://s.taobao.example/tb1\n复制这条信息"));
        assertEquals("复制成功", toast());

        // Sharing the image to WeChat is expected to end with the "share cancelled" toast in this
        // test.
        a.findViewById(R.id.tvShareImage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_weChat).performClick();
        waitFor(() -> "分享已取消".equals(toast()));
    }

    @Test
    public void myCollectionListsCollectedGoodsAndOpensTheirDetail() throws Exception {
        mallSignIn();
        // Collects the second JD goods, index 1, so the collection list must show jd2 and not the
        // first goods.
        GoodsDetailAct d = start(GoodsDetailAct.class, new Intent().putExtra("data", goods(1, "22", 1)));
        d.findViewById(R.id.linCollection).performClick();
        waitFor(() -> collected().size() == 1);
        // The token expires before the collection screen opens, so the list loading and the stored
        // token differing from the old one show that the screen got a new token.
        String old = expireToken();
        MyGoodsCollectionAct a = start(MyGoodsCollectionAct.class, null);
        ListView lv = list(a);
        waitFor(() -> rows(lv) == 1);
        assertNotEquals(old, user().getMallUserToken());
        assertEquals("jd2", ((GoodsBean.GoodsInfo) item(lv, 0)).getgId());
        // Pressing a collected row opens the goods detail.
        pressRow(lv, 0);
        next(GoodsDetailAct.class);
    }

    // ---------------------------------------------------------------- recharge, coupons, points

    @Test
    public void rechargeCardCreditsTheDeductionBalanceAndListsTheRecord() throws Exception {
        mallSignIn();
        // KM-0001 is worth 50: the record reads +50, and both the deduction balance and the coins
        // rise from 0 to 50.
        RechargeAct a = recharge("KM-0001");
        waitFor(() -> "充值成功".equals(toast()));
        // A successful recharge clears the card field.
        assertEquals("", text(a, R.id.etCard));
        ListView lv = list(a);
        waitFor(() -> rows(lv) == 1);
        assertEquals("+50", text(row(lv, 0), R.id.tvMoney));
        assertEquals("充值卡充值", text(row(lv, 0), R.id.tvType));
        Map<String, Object> me = server.records("user").get(0);
        assertEquals(50.0, ((Number) me.get("dkBalance")).doubleValue(), 0);
        assertEquals(50, ((Number) me.get("coins")).intValue());
    }

    @Test
    public void rechargeRefusesAnEmptyAnUnknownAndAUsedCard() throws Exception {
        mallSignIn();
        // A blank code is refused on the device with a toast asking for a code, while the unknown
        // and the reused card are refused by the server with its own messages.
        recharge(" ");
        assertEquals("请输入兑换码", toast());
        recharge("KM-9999");
        waitFor(() -> "unknown card".equals(toast()));
        recharge("KM-0002");
        waitFor(() -> "充值成功".equals(toast()));
        recharge("KM-0002");
        waitFor(() -> "card already used".equals(toast()));
        // Only the first use of KM-0002 counts, so the balance ends at 100 and not 200.
        assertEquals(100.0, ((Number) server.records("user").get(0).get("dkBalance")).doubleValue(), 0);
    }

    @Test
    public void myCouponsShowsTheBalanceAndTheTakenCouponsAndOpensTheGoods() throws Exception {
        mallSignIn();
        // an older record whose goods carry no coupon
        Map<String, Object> bare = new HashMap<>();
        // This record is written straight to the server with an empty coupon list, so it stands
        // for goods that carry no coupon.
        bare.put("userId", user().getUserId());
        bare.put("gId", "jd9");
        bare.put("goodsCouponList", new ArrayList<>());
        server.insert("coupon", bare);
        recharge("KM-0003");
        waitFor(() -> "充值成功".equals(toast()));
        GoodsDetailAct d = start(GoodsDetailAct.class, new Intent().putExtra("data", goods(1, "22", 0)));
        // Taking the coupon for jd1 adds a second record, so the coupon list has two rows.
        d.findViewById(R.id.tvIntent).performClick();
        waitFor(() -> !server.records("coupon").isEmpty());

        MyCouponsAct a = start(MyCouponsAct.class, null);
        // The balance view shows 20 once the screen has loaded.
        waitFor(() -> "20".equals(text(a, R.id.tvMoney)));
        ListView lv = list(a);
        waitFor(() -> rows(lv) == 2);
        // The later jd1 record comes first and names its 20 yuan deduction, while the inserted jd9
        // record shows empty coupon text.
        assertEquals("使用20元抵扣金", text(row(lv, 0), R.id.tvCoupons));
        assertEquals("", text(row(lv, 1), R.id.tvCoupons));
        a.findViewById(R.id.tvRecharge).performClick();
        next(RechargeAct.class);
        // Pressing the jd1 row opens its detail with the goods in the data extra.
        pressRow(lv, 0);
        assertEquals("jd1", ((GoodsBean.GoodsInfo) next(GoodsDetailAct.class).getSerializableExtra("data")).getgId());
    }

    @Test
    public void pointsHistoryListsTheCoinsOfARechargeAndExplainsThem() throws Exception {
        mallSignIn();
        // KM-0002 grants 100 coins, which the history shows as "+ 100.0" under the recharge-bonus
        // label.
        recharge("KM-0002");
        waitFor(() -> "充值成功".equals(toast()));
        MyIntegralHisAct a = start(MyIntegralHisAct.class, null);
        ListView lv = list(a);
        waitFor(() -> rows(lv) == 1);
        assertEquals("+ 100.0", text(row(lv, 0), R.id.tvNum));
        assertEquals("充值赠送积分", text(row(lv, 0), R.id.tvState));
        // The explain link opens the points explanation screen.
        a.findViewById(R.id.linExplain).performClick();
        next(IntegralExplainAct.class);
    }

    @Test
    public void goodsDetailSignedOutGoesToLogin() throws Exception {
        // With no sign-in, the detail screen starts login with isFinish set to true and finishes
        // itself.
        GoodsDetailAct a = start(GoodsDetailAct.class, new Intent().putExtra("data", goods(1, "22", 0)));
        assertTrue(next(LoginActivity.class).getBooleanExtra("isFinish", false));
        assertTrue(a.isFinishing());
    }
}
