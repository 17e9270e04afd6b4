/*
 * Exercises the face-fee screens. Faces are seeded through CommunityBill.addFace, and FaceCostAct
 * lists them for a house at the community's price. Ticked rows, or the all button, add up into the
 * total and pass their member ids to FaceCostPayAct. The pay screen is checked for its wallet,
 * Alipay and WeChat choices against the orders the server records, and the room chooser and
 * history screens for what they pass on and what they list.
 */
package com.talrarel.kalman.ui.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.FaceCostInfo;
import com.talrarel.kalman.ui.activitys.community.FaceCostAct;
import com.talrarel.kalman.ui.activitys.community.FaceCostChooseRoomAct;
import com.talrarel.kalman.ui.activitys.community.FaceCostHistoryAct;
import com.talrarel.kalman.ui.activitys.community.FaceCostPayAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Face fees: faces to pay for, paying them, the rooms to start from and the history. */
public class FaceCostTest extends FeeSteps {

    /** Adds a face of the user in a community through the app's own member call; gives back its id. */
    private String face(String communityId, String name, String houseId) throws Exception {
        // The member is added through the app's own call, and its id is taken from the last member
        // record the server returns, as the newest one.
        await(l -> new CommunityBill().addFace(app, 1, communityId, 3, 302, name, "", "", 4102415999000L, houseId, l));
        List<Map<String, Object>> members = server.records("member");
        return String.valueOf(members.get(members.size() - 1).get("id"));
    }

    private FaceCostAct faces(String communityId, int n) throws Exception {
        // Opens the fee list for house 2301 and waits for exactly n rows. The address given here
        // is the text that tvRoomName must show.
        FaceCostAct a = start(FaceCostAct.class, new Intent().putExtra("houseId", "2301")
                .putExtra("address", "滨江苑 A座-3层-301").putExtra("communityId", communityId));
        waitItems((ListView) a.findViewById(R.id.listView), n);
        return a;
    }

    @Test
    public void facesAreTickedAtTheCommunityPriceAndPaid() throws Exception {
        signIn();
        String ann = face("2", "Ann", "2301"), bob = face("2", "Bob", "2301");
        FaceCostAct a = faces("2", 2);
        assertEquals("滨江苑 A座-3层-301", text(a, R.id.tvRoomName));
        ListView lv = (ListView) a.findViewById(R.id.listView);
        // The face added later, Bob, is listed first, and each row shows the community's price of
        // 30.00.
        assertEquals("Bob", text(row(lv, 0), R.id.tvName));
        assertEquals("30.00", text(row(lv, 0), R.id.tvState));
        // Ticking row 1, which is Ann, gives a total of one price, and only her id goes to the pay
        // screen.
        pressRow(lv, 1);
        assertEquals("合计:30.00", text(a, R.id.tvTotal));
        clickSettle(a, R.id.tvPay);
        Intent i = next(FaceCostPayAct.class);
        assertEquals("30.00", i.getStringExtra("price"));
        assertEquals(ann, i.getStringExtra("memberIds"));
        // tvAll ticks every row, so the total doubles to 60.00. The ids are then joined with a
        // comma in list order, Bob first.
        clickSettle(a, R.id.tvAll);
        assertEquals("合计:60.00", text(a, R.id.tvTotal));
        clickSettle(a, R.id.tvPay);
        assertEquals(bob + "," + ann, next(FaceCostPayAct.class).getStringExtra("memberIds"));
        clickSettle(a, R.id.tv_right);
        next(FaceCostHistoryAct.class);
    }

    @Test
    public void facesWithoutEndAreNotCharged() throws Exception {
        // The default zone is saved and restored in finally, so the tests that follow see it
        // unchanged.
        TimeZone tz = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // the community's own day
        try {
            signIn();
            face("1", "Ann", "1101");
            // The community 1 face gives no chargeable row, so zero rows are awaited and ticking
            // all leaves the total at 0.00.
            FaceCostAct a = faces("1", 0);
            clickSettle(a, R.id.tvAll);
            assertEquals("合计:0.00", text(a, R.id.tvTotal));
        } finally {
            TimeZone.setDefault(tz);
        }
    }

    private FaceCostPayAct payFor(String price, String memberIds) throws Exception {
        FaceCostPayAct a = start(FaceCostPayAct.class, new Intent().putExtra("price", price).putExtra("memberIds", memberIds));
        // The pay screen is only used once the wallet line shows the balance of 500.0, which the
        // later checks depend on.
        waitText(a, R.id.tvWalletMoney, "余额：500.0元");
        return a;
    }

    @Test
    public void walletPaymentMakesTheOrderAndTheServerChecksThePayPassword() throws Exception {
        signIn();
        String ann = face("2", "Ann", "2301");
        // faceEndTime is read before paying, so the check at the end can show that the refused
        // payment did not extend it.
        Object end = record("member", "id", ann).get("faceEndTime");
        FaceCostPayAct a = payFor("30.00", ann);
        assertEquals("30.00元", text(a, R.id.tvMoney));
        clickSettle(a, R.id.linWalletPay);
        clickSettle(a, R.id.btnPay);
        // The latest dialog is the pay confirmation; typePayPassword then presses its first key
        // six times.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("支付￥30.00", ((android.widget.TextView) d.findViewById(R.id.tv_message)).getText().toString());
        OrderPayTest.typePayPassword(d);
        // the keypad's digits are blanked in this build, so the password sent is refused
        waitToast("wrong pay password");
        // The face order is made before the password is checked. It keeps the full amount and
        // stays in state 0.
        Map<String, Object> order = server.records("faceOrder").get(0);
        assertEquals(ann, order.get("memberIds"));
        assertEquals(30.0, ((Number) order.get("money")).doubleValue(), 0.001);
        assertEquals(0L, ((Number) order.get("state")).longValue());
        assertEquals(end, record("member", "id", ann).get("faceEndTime"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void alipayPaymentMakesAnOnlineOrderThatStaysUnpaid() throws Exception {
        signIn();
        String ann = face("2", "Ann", "2301");
        FaceCostPayAct a = payFor("30.00", ann);
        clickSettle(a, R.id.linAliPay);
        clickSettle(a, R.id.btnPay);
        waitToast("您取消了支付");
        // Alipay first makes a face order and then an online order of type 4, whose jsonData key
        // is that face order's id.
        Map<String, Object> face = server.records("faceOrder").get(0), online = server.records("payOrder").get(0);
        assertEquals("4", online.get("type"));
        assertEquals(30.0, ((Number) online.get("money")).doubleValue(), 0.001);
        assertEquals("{\"key\":\"" + face.get("id") + "\"}", online.get("jsonData"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void noWayChosenOrAShortWalletIsRefusedAndWeChatPaysNothing() throws Exception {
        signIn();
        // 600.00 is above the 500.0 balance that payFor waits for, so the wallet choice is refused
        // for lack of money.
        FaceCostPayAct a = payFor("600.00", "1");
        clickSettle(a, R.id.btnPay);
        assertEquals("请选择支付方式", toast());
        clickSettle(a, R.id.linWalletPay);
        clickSettle(a, R.id.btnPay);
        assertEquals("钱包余额不足", toast());
        // The toast count and the latest dialog are noted here, so the WeChat tap can be shown to
        // change neither.
        int toasts = ShadowToast.shownToastCount();
        Dialog before = ShadowDialog.getLatestDialog();
        clickSettle(a, R.id.linWeChatPay);
        clickSettle(a, R.id.btnPay);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(server.records("faceOrder").isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void roomOfTheCurrentCommunityOpensItsFaceFees() throws Exception {
        signIn();
        // Community 1 is saved as the current one, and the chooser lists its rooms without an
        // intent.
        useCommunity("1", "阳光花园");
        FaceCostChooseRoomAct a = start(FaceCostChooseRoomAct.class, null);
        ListView lv = list(a);
        waitItems(lv, 1);
        assertEquals("1栋1单元", text(row(lv, 0), R.id.tv_content));
        pressRow(lv, 0);
        Intent i = next(FaceCostAct.class);
        assertEquals("1", i.getStringExtra("communityId"));
        assertEquals("1栋1单元", i.getStringExtra("address"));
        assertEquals(1, i.getIntExtra("type", 0));
    }

    @Test
    public void faceFeeOrdersAreListedInTheHistory() throws Exception {
        signIn();
        String ann = face("2", "Ann", "2301");
        // The order is made directly through createFaceCostOrder. Its id must be the history row's
        // title, and 30.00 is shown there as a negative amount.
        String id = this.<FaceCostInfo>await(l -> new CommunityBill().createFaceCostOrder(app, ann, l)).getId();
        FaceCostHistoryAct a = start(FaceCostHistoryAct.class, null);
        ListView lv = list(a);
        waitItems(lv, 1);
        assertEquals(id, text(row(lv, 0), R.id.tv_wallet_title));
        assertEquals("-30.00", text(row(lv, 0), R.id.tv_wallet_price));
    }
}
