/*
 * Drives the property-fee screens end to end against the test server that FeeSteps exposes as
 * server. It covers community fees in PropertyPayActivity, the community step and cost list behind
 * PropertyCostCommunityAct, prepaid bills, paid records, and the community payment code. Tests
 * seed rows through server.insert, open screens with start, and read results from view text,
 * toasts and the intents returned by next. The helpers chain: costList builds on costCommunity,
 * which signs in first, and propertyPay signs in and selects a community before its screen opens.
 */
package com.talrarel.kalman.ui.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.OrderBill;
import com.talrarel.kalman.model.bo.CommunityBean;
import com.talrarel.kalman.model.bo.PayCommunityInfo;
import com.talrarel.kalman.ui.activitys.community.CommunityPropertyCostAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceMyRoomAct;
import com.talrarel.kalman.ui.activitys.livepay.PayRecordAct;
import com.talrarel.kalman.ui.activitys.livepay.PropertyCommunityListActivity;
import com.talrarel.kalman.ui.activitys.livepay.PropertyCostCommunityAct;
import com.talrarel.kalman.ui.activitys.livepay.PropertyCostDetailAct;
import com.talrarel.kalman.ui.activitys.livepay.PropertyCostListAct;
import com.talrarel.kalman.ui.activitys.livepay.PropertyDetailsActivity;
import com.talrarel.kalman.ui.activitys.livepay.PropertyOrderPayActivity;
import com.talrarel.kalman.ui.activitys.livepay.PropertyPayActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Property fees of the current community, prepaid water/electricity bills and their records. */
public class PropertyCostTest extends FeeSteps {

    /**
     * Signs in and selects community "1" before the screen starts, because the fee list is loaded
     * for the chosen community. Waiting for three rows makes sure every seeded fee is shown before
     * a test ticks or totals anything.
     */
    private PropertyPayActivity propertyPay() throws Exception {
        signIn();
        useCommunity("1", "阳光花园");
        PropertyPayActivity a = start(PropertyPayActivity.class, null);
        waitItems((ListView) a.findViewById(R.id.list_view), 3);
        return a;
    }

    @Test
    public void communityFeesAreTickedAndPaidTogether() throws Exception {
        PropertyPayActivity a = propertyPay();
        assertEquals("阳光花园", text(a, R.id.tv_community_name));
        ListView lv = (ListView) a.findViewById(R.id.list_view);
        assertEquals("2024-01", text(row(lv, 0), R.id.tv_time));
        // rb_all ticks every fee and gives the full total. Unticking row 0 then leaves 155.50, so
        // that row held 276.00 - 155.50 = 120.50.
        clickSettle(a, R.id.rb_all);
        assertEquals("￥276.00", text(a, R.id.tv_total));
        row(lv, 0).findViewById(R.id.rb_ck).performClick();
        assertEquals("￥155.50", text(a, R.id.tv_total));
        clickSettle(a, R.id.tv_buy);
        // Only the fees still ticked are sent. Their ids are joined with a comma, the amount
        // matches the shown total, and this screen passes type 3.
        Intent i = next(PropertyOrderPayActivity.class);
        assertEquals("7002,7003", i.getStringExtra("orderId"));
        assertEquals(155.5, i.getDoubleExtra("payMoney", 0), 0.001);
        assertEquals(3, i.getIntExtra("type", 0));
        // tv_right leads on to the list of paid fees.
        clickSettle(a, R.id.tv_right);
        next(PropertyDetailsActivity.class);
    }

    @Test
    public void nothingTickedIsNotPaid() throws Exception {
        PropertyPayActivity a = propertyPay();
        // With nothing ticked, tv_buy stops at a toast. A null from getNextStartedActivity shows
        // that no screen was opened.
        clickSettle(a, R.id.tv_buy);
        assertEquals("请选择需交的物业费", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void paidFeesAreListedInTheDetails() throws Exception {
        signIn();
        useCommunity("1", "阳光花园");
        // Pays fee 7003 directly through OrderBill, and await blocks until its listener answers.
        // This gives the details screen a paid record without going through the payment screens.
        await(l -> new OrderBill().communityHouseCostPay(app, "7003", PASSWORD, l));
        PropertyDetailsActivity a = start(PropertyDetailsActivity.class, null);
        ListView lv = list(a);
        waitItems(lv, 1);
        assertEquals("2024-01", text(row(lv, 0), R.id.tv_wallet_date));
        // The paid fee is shown as a negative amount with two decimals.
        assertEquals("-35.00", text(row(lv, 0), R.id.tv_wallet_price));
    }

    /**
     * The test waits for the default community name and for btnNext to become enabled before
     * anything clicks it.
     */
    private PropertyCostCommunityAct costCommunity() throws Exception {
        signIn();
        PropertyCostCommunityAct a = start(PropertyCostCommunityAct.class, null);
        waitText(a, R.id.tvCommunity, "阳光花园");
        waitFor(() -> a.findViewById(R.id.btnNext).isEnabled());
        return a;
    }

    @Test
    public void defaultCommunityLeadsToItsCostList() throws Exception {
        PropertyCostCommunityAct a = costCommunity();
        clickSettle(a, R.id.btnNext);
        Intent i = next(PropertyCostListAct.class);
        assertEquals("1", i.getStringExtra("communityId"));
        // The cost list receives the community id together with the serialized CommunityBean,
        // whose getPrepaidPropertyFee value is 1 here.
        assertEquals(1, ((CommunityBean) i.getSerializableExtra("data")).getPrepaidPropertyFee());
    }

    @Test
    public void anotherCommunityIsSearchedAndPickedFromTheList() throws Exception {
        // Seeds a family row for room 2301 in community 2 before the community screen opens.
        liveIn("2301", "2");
        PropertyCostCommunityAct a = costCommunity();
        clickSettle(a, R.id.linCommunity);
        Intent request = next(PropertyCommunityListActivity.class);
        // The picker is started by hand from the captured request, because Robolectric does not
        // launch activities from startActivity. answer later gives its result back to a.
        PropertyCommunityListActivity list = start(PropertyCommunityListActivity.class, request);
        ListView lv = (ListView) list.findViewById(R.id.listView);
        waitItems(lv, 3);
        // Typing the term narrows the three rows to two, and the wanted community sits at position
        // 1.
        type(list, R.id.et_search, "阳光");
        assertEquals(2, rows(lv));
        assertEquals("阳光花园", ((PayCommunityInfo.PayCommunityInfoBo) item(lv, 1)).getName());
        // Pressing row 0 leaves the picker open. Pressing row 1 sets RESULT_OK and puts the chosen
        // PayCommunityInfoBo under communityData.
        pressRow(lv, 0);
        assertFalse(list.isFinishing());
        pressRow(lv, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("1", ((PayCommunityInfo.PayCommunityInfoBo) shadowOf(list).getResultIntent().getSerializableExtra("communityData")).getId());
        answer(list, a, request);
        waitFor(() -> a.findViewById(R.id.btnNext).isEnabled());
        clickSettle(a, R.id.btnNext);
        assertEquals("1", next(PropertyCostListAct.class).getStringExtra("communityId"));
    }

    /** Makes the seed user a member of the room's family, as the backend would hold it. */
    private void liveIn(String houseId, String communityId) {
        // Each key is a column of the family table, and server.insert stores the map as one row.
        Map<String, Object> family = new HashMap<>();
        family.put("houseId", houseId);
        family.put("mobile", MOBILE);
        family.put("communityId", communityId);
        server.insert("family", family);
    }

    /**
     * Passes through the community step with follow, then waits for the room label so that the
     * default room has loaded before any tap.
     */
    private PropertyCostListAct costList() throws Exception {
        PropertyCostCommunityAct c = costCommunity();
        clickSettle(c, R.id.btnNext);
        PropertyCostListAct a = follow(PropertyCostListAct.class);
        waitText(a, R.id.roomNo, "1栋1单元");
        return a;
    }

    @Test
    public void costListHasPrepayAndFeeTabsAndOpensThePayRecords() throws Exception {
        PropertyCostListAct a = costList();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // There are two tabs, and the prepay tab is page 0.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("水电预付", pager.getAdapter().getPageTitle(0));
        clickSettle(a, R.id.tv_right);
        assertEquals("1", next(PayRecordAct.class).getStringExtra("communityId"));
    }

    @Test
    public void prepayMakesABillForTheRoomAndPaysIt() throws Exception {
        PropertyCostListAct a = costList();
        ((GridView) a.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        // The grid tap at position 2 picks a preset amount, and confirm turns it into a single
        // bill. The checks below show that the preset is 300 and that the default room 1101 is
        // used.
        clickSettle(a, R.id.confirm);
        Intent i = next(PropertyOrderPayActivity.class);
        // The server's bill and the payment intent agree: the bill id is the orderId and costMoney
        // equals payMoney. This path passes type 6 with support set.
        List<Map<String, Object>> bills = server.records("bill");
        assertEquals(1, bills.size());
        Map<String, Object> b = bills.get(0);
        assertEquals("1101", b.get("houseId"));
        assertEquals("电费", b.get("costType"));
        assertEquals(300.0, ((Number) b.get("costMoney")).doubleValue(), 0.001);
        assertEquals(b.get("id"), i.getStringExtra("orderId"));
        assertEquals(300.0, i.getDoubleExtra("payMoney", 0), 0.001);
        assertEquals(6, i.getIntExtra("type", 0));
        assertTrue(i.getBooleanExtra("support", false));
    }

    @Test
    public void prepayRoomIsChosenOnTheRoomScreen() throws Exception {
        // Adds room 1102 in community 1, so the room screen lists two rooms.
        liveIn("1102", "1");
        PropertyCostListAct a = costList();
        clickSettle(a, R.id.selectRoom);
        Intent rq = next(DeviceMyRoomAct.class);
        assertEquals("1", rq.getStringExtra("communityId"));
        // The room screen is started from the captured request. Picking row 1 and answering moves
        // the prepay to room 1102, which the new bill's houseId confirms.
        DeviceMyRoomAct rooms = start(DeviceMyRoomAct.class, rq);
        waitItems(list(rooms), 2);
        pressRow(list(rooms), 1);
        answer(rooms, a, rq);
        clickSettle(a, R.id.confirm);
        next(PropertyOrderPayActivity.class);
        assertEquals("1102", server.records("bill").get(0).get("houseId"));
    }

    @Test
    public void prepayAmountsOutsideTheLimitsAreRefused() throws Exception {
        // The limits are checked in turn. Below 20 is refused and above 2000 is refused for the
        // default type. After shuifei switches the type, the cap drops to 500, and a lone dot is
        // refused as not a valid amount.
        PropertyCostListAct a = costList();
        EditText money = (EditText) a.findViewById(R.id.money);
        money.setText("19");
        clickSettle(a, R.id.confirm);
        assertEquals("操作失败:金额不能小于20元", toast());
        money.setText("2000.5");
        clickSettle(a, R.id.confirm);
        assertEquals("操作失败:充值金额不能大于2000元", toast());
        clickSettle(a, R.id.shuifei);
        money.setText("501");
        clickSettle(a, R.id.confirm);
        assertEquals("操作失败:充值金额不能大于500元", toast());
        money.setText(".");
        clickSettle(a, R.id.confirm);
        assertEquals("操作失败:请输入正确的金额", toast());
        // The field keeps at most two decimals while text is entered, so 12.345 becomes 12.34
        // rather than 12.35.
        money.setText("12.345");
        assertEquals("12.34", money.getText().toString());
        // None of the refused amounts leaves a bill behind or opens a screen.
        assertTrue(server.records("bill").isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Inserts a water bill for room 1101 of community 1, owned by the signed-in user. The tests
     * below use state 0 for the unpaid list and state 1 for the records. It returns the stored
     * row, whose id the tests compare against.
     */
    private Map<String, Object> bill(int state, double money) {
        Map<String, Object> b = new HashMap<>();
        b.put("userId", me().get("userId"));
        b.put("houseId", "1101");
        b.put("communityId", "1");
        b.put("costType", "水费");
        b.put("costMoney", money);
        b.put("structureName", "1栋1单元101");
        b.put("state", state);
        b.put("payDate", "1704067200000");
        return server.insert("bill", b);
    }

    @Test
    public void unpaidBillsAreTickedAndPaid() throws Exception {
        signIn();
        // There are two unpaid bills and one paid bill, and only the two unpaid ones are listed.
        Map<String, Object> b1 = bill(0, 50), b2 = bill(0, 30.5);
        bill(1, 99);
        PropertyCostListAct a = costList();
        ListView lv = list(a);
        waitItems(lv, 2);
        // The total is the tvMoney view under the same parent as linAll.
        View all = a.findViewById(R.id.linAll), total = ((View) all.getParent()).findViewById(R.id.tvMoney);
        // Pressing row 0 shows 30.5, so b2 comes first in the list, which matches the orderId
        // order b2,b1. linAll then ticks both rows: 50 + 30.5 = 80.5.
        pressRow(lv, 0);
        assertEquals("¥ 30.5", ((TextView) total).getText().toString());
        clickSettle(a, R.id.linAll);
        assertEquals("¥ 80.5", ((TextView) total).getText().toString());
        assertEquals(R.drawable.img_face_pay_check, shadowOf(((ImageView) all.findViewById(R.id.imgCheck)).getDrawable()).getCreatedFromResId());
        clickSettle(a, R.id.tvPay);
        Intent i = next(PropertyOrderPayActivity.class);
        assertEquals(b2.get("id") + "," + b1.get("id"), i.getStringExtra("orderId"));
        assertEquals(80.5, i.getDoubleExtra("payMoney", 0), 0.001);
        assertEquals(6, i.getIntExtra("type", 0));
        // A second linAll tap clears every tick, so paying stops at a toast.
        clickSettle(a, R.id.linAll);
        clickSettle(a, R.id.tvPay);
        assertEquals("请选择缴费内容", toast());
    }

    @Test
    public void paidBillsAreListedAndOpenTheirDetail() throws Exception {
        signIn();
        bill(0, 50);
        Map<String, Object> paid = bill(1, 99);
        // PayRecordAct reads communityId from its intent. Only the paid bill is listed, shown as ¥
        // 99.0.
        PayRecordAct a = start(PayRecordAct.class, new Intent().putExtra("communityId", "1"));
        ListView lv = list(a);
        waitItems(lv, 1);
        assertEquals("¥ 99.0", text(row(lv, 0), R.id.tvMoney));
        pressRow(lv, 0);
        PropertyCostDetailAct d = follow(PropertyCostDetailAct.class);
        assertEquals("水费", text(d, R.id.tvName));
        assertEquals("1栋1单元101", text(d, R.id.tvAddress));
        assertEquals(paid.get("id"), text(d, R.id.tvNum));
        // The expected time is built with the app's own DateUtils and the same pattern, so the
        // check follows whatever zone that formatting uses.
        assertEquals(com.talrarel.kalman.util.DateUtils.formatTime(1704067200000L, "yyyy-MM-dd HH:mm:ss"), text(d, R.id.tvTime));
    }

    @Test
    public void paidBillsArePagedByTen() throws Exception {
        signIn();
        // Inserts twelve paid bills worth 10 through 21. The first page holds ten, and scrolling
        // to the end loads the other two. Row 11 is the first one inserted, at 10.0.
        for (int i = 0; i < 12; i++) bill(1, 10 + i);
        PayRecordAct a = start(PayRecordAct.class, new Intent().putExtra("communityId", "1"));
        ListView lv = list(a);
        waitItems(lv, 10);
        scrollToEnd(a);
        waitItems(lv, 12);
        assertEquals("¥ 10.0", text(row(lv, 11), R.id.tvMoney));
    }

    @Test
    public void paymentCodeOfTheCommunityIsShownWithItsPhone() throws Exception {
        signIn();
        // The phone number comes from the intent and is shown after a prefix.
        CommunityPropertyCostAct a = start(CommunityPropertyCostAct.class, new Intent().putExtra("communityId", "1")
                .putExtra("communityName", "阳光花园").putExtra("communityCall", "023-60000001"));
        assertEquals("缴费电话：023-60000001", text(a, R.id.tvPhone));
        ImageView qr = (ImageView) a.findViewById(R.id.imgQrCode);
        // Glide keeps its Request as the ImageView's tag once a load starts. Reading the private
        // model field gives the address that was requested, and it ends in the community id.
        waitFor(() -> qr.getTag() != null);
        Request r = (Request) qr.getTag();
        Field model = r.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("http://files.example:8080/proxyPlatform/userfiles/images/receipt/1.png", model.get(r));
        // The tap starts a dial intent with the number as a tel: URI, not a direct call.
        clickSettle(a, R.id.tvPhone);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:023-60000001", dial.getDataString());
    }

    @Test
    public void paymentCodeOfAnUnknownCommunityIsRefused() throws Exception {
        signIn();
        // Community 99 gets a "not found" toast and no image load is started, so the tag stays
        // null.
        CommunityPropertyCostAct a = start(CommunityPropertyCostAct.class, new Intent().putExtra("communityId", "99"));
        waitToast("not found");
        assertNull(((ImageView) a.findViewById(R.id.imgQrCode)).getTag());
    }
}
