/*
 * Drives the self-run shop screens end to end against the base class's test server: the
 * preferential mall list, product page, cart, order confirmation, payment, order list and order
 * detail. Helpers build state either through the app's own bills (addresses, orders) or by tapping
 * the shop's buy icons. They then wait until the server's records change, so each test starts from
 * data the server really holds. The in-memory cart in CartBill is emptied before every test, and
 * the pay answer is reset after each one, because both outlive a single test. Results are read
 * from three places: the views, the next started Intent and the server's stored records.
 */
package com.talrarel.kalman.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AddressBill;
import com.talrarel.kalman.model.bill.CartBill;
import com.talrarel.kalman.model.bill.OrderBill;
import com.talrarel.kalman.model.bo.CartBo;
import com.talrarel.kalman.model.bo.GoodsBo;
import com.talrarel.kalman.model.bo.OrderInfo;
import com.talrarel.kalman.ui.activitys.address.MyAddressActivity;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.order.MyOrderListActivity;
import com.talrarel.kalman.ui.activitys.order.OrderConfirmActivity;
import com.talrarel.kalman.ui.activitys.order.OrderInfoActivity;
import com.talrarel.kalman.ui.activitys.order.OrderPayActivity;
import com.talrarel.kalman.ui.activitys.order.OrderPayResultActivity;
import com.talrarel.kalman.ui.activitys.shopping.CartListActivity;
import com.talrarel.kalman.ui.activitys.shopping.GoodsInfoActivity;
import com.talrarel.kalman.ui.activitys.shopping.PreferentialMallActivity;
import com.talrarel.kalman.ui.activitys.wallet.PayPasswordSetActivity;
import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Map;

/** Self-run shop: goods list, detail, cart, order confirmation, payment, order list and detail. */
public class ShopOrderTest extends MallBase {

    /**
     * The cart list lives in CartBill, not in any activity, so without this reset the badge counts
     * and row counts asserted below would include goods added by earlier tests.
     */
    @Before
    public void emptyCart() {
        CartBill.setList(new ArrayList<CartBo>());
    }

    /**
     * One test switches the pay answer to 0 to reach the result screen. Resetting it to 1 gives
     * later tests the answer under which the Alipay tap ends in the cancel toast asserted in the
     * Alipay test.
     */
    @After
    public void clearPayResult() {
        payAnswers(1);
    }

    /**
     * The mall lists goods two per row, so the three products give exactly two rows: (rice, oil)
     * and (tissue, empty). Waiting for two rows means the server's goods have arrived.
     */
    private ListView shopList() throws Exception {
        final ListView lv = list(start(PreferentialMallActivity.class, null));
        waitFor(() -> rows(lv) == 2);
        return lv;
    }

    /** Taps the buy icons of the given goods (0 rice, 1 oil, 2 tissue) on the shop screen. */
    private void toCart(int... goods) throws Exception {
        ListView lv = shopList();
        // Goods index g maps to row g / 2, using the left icon for even g and the right icon for
        // odd g. For example, g = 2 (tissue) gives row 1 and iv_buy, and g = 1 (oil) gives row 0
        // and iv_buy2. A repeated index taps twice, which raises that item's quantity instead of
        // adding a row.
        for (int g : goods) row(lv, g / 2).findViewById(g % 2 == 0 ? R.id.iv_buy : R.id.iv_buy2).performClick();
    }

    /**
     * Reads the product object behind a shop cell without tapping it. Header views come first in
     * the adapter, so the header count is added to the row index; the pair's first or second map
     * is then chosen by the parity of i.
     */
    private GoodsBo.GoodsInfoBo product(int i) throws Exception {
        ListView lv = shopList();
        GoodsBo.GoodsInfoTwoBo pair = (GoodsBo.GoodsInfoTwoBo) lv.getAdapter().getItem(i / 2 + lv.getHeaderViewsCount());
        return i % 2 == 0 ? pair.getMap1() : pair.getMap2();
    }

    /**
     * Adds an address through AddressBill with area code "110105" and a street of name + " Road".
     * The callback is ignored; the helper instead waits until the server holds one more address,
     * which is the state later assertions read.
     */
    private void addAddress(String name) throws Exception {
        final int n = server.records("address").size();
        new AddressBill().addAddress(app, "110105", name + " Road", name, MOBILE, new ActionCallbackListener<Void>() {
            public void onSuccess(Void data) { }
            public void onFailure(int code, String message) { }
        });
        waitFor(() -> server.records("address").size() == n + 1);
    }

    /** Places an order for one rice bag through the app's bill (set-up for the list and detail jobs). */
    private String placeOrder() throws Exception {
        // createOrder below uses the first stored address, so an address is added only when none
        // exists yet. Calling placeOrder repeatedly therefore reuses the same address.
        if (server.records("address").isEmpty()) addAddress("Tester");
        final int n = server.records("order").size();
        // Orders one unit of product 301 (rice) with an empty remark. The new record is expected
        // at index n, the count before the call, so that record's id is returned as a string.
        new OrderBill().createOrder(app, "[{\"id\":\"301\",\"count\":1}]", String.valueOf(server.records("address").get(0).get("id")), "",
                new ActionCallbackListener<OrderInfo>() {
                    public void onSuccess(OrderInfo data) { }
                    public void onFailure(int code, String message) { }
                });
        waitFor(() -> server.records("order").size() == n + 1);
        return String.valueOf(server.records("order").get(n).get("id"));
    }

    /**
     * The tests treat state 1 as unpaid, 3 as shipped and waiting for receipt, and 4 as completed.
     */
    private int state(String id) {
        return ((Number) order(id).get("state")).intValue();
    }

    /**
     * Linear search that compares ids through String.valueOf, so the stored id's type does not
     * matter. It returns null when no order matches, which is how the deletion test proves an
     * order is gone.
     */
    private Map<String, Object> order(String id) {
        for (Map<String, Object> o : server.records("order")) if (id.equals(String.valueOf(o.get("id")))) return o;
        return null;
    }

    /**
     * Opens the pay screen with the same extras the order screens send: orderId, payMoney and type
     * 2. A visible pay button is taken as the sign that the screen has finished loading the
     * balance.
     */
    private OrderPayActivity payScreen(String orderId, double money) throws Exception {
        Intent i = new Intent().putExtra("orderId", orderId).putExtra("payMoney", money).putExtra("type", 2);
        final OrderPayActivity pay = start(OrderPayActivity.class, i);
        waitFor(() -> pay.findViewById(R.id.bt_order_pay).getVisibility() == View.VISIBLE);
        return pay;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void preferentialMallShowsGoodsInPairsAndItsBuyIconFillsTheCart() throws Exception {
        signIn();
        PreferentialMallActivity a = start(PreferentialMallActivity.class, null);
        ListView lv = list(a);
        waitFor(() -> rows(lv) == 2);
        // Row 0 holds the first two products. Row 1 holds only the tissue, and its right half is
        // made invisible rather than removed.
        View first = row(lv, 0), last = row(lv, 1);
        assertEquals("大米5kg", text(first, R.id.tv_name));
        assertEquals("食用油5L", text(first, R.id.tv_name2));
        assertEquals("纸巾一提", text(last, R.id.tv_name));
        assertEquals(View.INVISIBLE, last.findViewById(R.id.ll_goods2).getVisibility());

        // Two taps on the oil icon leave one cart entry for product 302. The badge counts units,
        // so it shows "2".
        first.findViewById(R.id.iv_buy2).performClick();
        first.findViewById(R.id.iv_buy2).performClick();
        assertEquals("2", text(a, R.id.tv_cart_number));
        assertEquals(1, CartBill.getList().size());
        assertEquals("302", CartBill.getList().get(0).getGoodsBo().getId());

        // Tapping the left card opens GoodsInfoActivity with rice (301) as the "goods" extra,
        // while the cart area opens the cart list.
        first.findViewById(R.id.ll_goods).performClick();
        assertEquals("301", ((GoodsBo.GoodsInfoBo) next(GoodsInfoActivity.class).getSerializableExtra("goods")).getId());
        a.findViewById(R.id.relay_cart).performClick();
        next(CartListActivity.class);
    }

    @Test
    public void goodsInfoLoadsTheProductAndItsPageThenAddsBuysAndOpensTheCart() throws Exception {
        signIn();
        GoodsBo.GoodsInfoBo rice = product(0);
        Activity a = start(GoodsInfoActivity.class, new Intent().putExtra("goods", rice));
        // The product page is a WebView inside the pull-to-refresh wrapper. Its URL is built from
        // the server's base address plus the product id.
        assertEquals("http://shop.example:9000/service-api/api//proxyPlatform/touch/producDetail?id=301",
                ((com.tencent.smtt.sdk.WebView) ((com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshBase<?>) a.findViewById(R.id.ref_list_view)).getRefreshableView()).getUrl());
        // The add button puts one unit of this product into the cart and updates the badge on the
        // same screen.
        a.findViewById(R.id.tv_add).performClick();
        assertEquals("1", text(a, R.id.tv_cart_number));
        assertEquals(1, CartBill.getList().get(0).getQuantity());

        // Buying from the product page passes the product itself, with its stock of 100, as the
        // "goods" extra; contrast the cart checkout below, where this extra is null.
        a.findViewById(R.id.tv_buy).performClick();
        GoodsBo.GoodsInfoBo bought = (GoodsBo.GoodsInfoBo) next(OrderConfirmActivity.class).getSerializableExtra("goods");
        assertEquals("301", bought.getId());
        assertEquals(100, bought.getStock());
        a.findViewById(R.id.ll_cart).performClick();
        next(CartListActivity.class);
    }

    @Test
    public void theCartIsStillFilledWhenTheShopIsOpenedAgain() throws Exception {
        signIn();
        // Rice once and oil twice make three units in two cart rows, with oil in row 1 at quantity
        // 2.
        toCart(0, 1, 1);
        // the shop is left and the app's process ends: the cart in memory goes with it
        CartBill.setList(new ArrayList<CartBo>());
        PreferentialMallActivity a = start(PreferentialMallActivity.class, null);
        // The badge still reads 3 after the in-memory list was emptied, so the shop must rebuild
        // the cart from a copy kept outside that list.
        assertEquals("3", text(a, R.id.tv_cart_number));
        a.findViewById(R.id.relay_cart).performClick();
        ListView lv = list(follow(CartListActivity.class));
        waitFor(() -> rows(lv) == 2);
        assertEquals("2", text(row(lv, 1), R.id.tv_goods_number));
    }

    @Test
    public void cartStepsQuantitiesAndItsBuyButtonOpensOrderConfirmation() throws Exception {
        signIn();
        toCart(0, 1);
        CartListActivity a = start(CartListActivity.class, null);
        ListView lv = list(a);
        waitFor(() -> rows(lv) == 2);
        View riceRow = row(lv, 0);
        assertEquals("1", text(riceRow, R.id.tv_goods_number));
        // Rice goes from 1 to 2 units and the total becomes 139.70. After oil is removed, the
        // total is 79.80 = 2 × 39.90, so rice costs 39.90 and oil 139.70 − 79.80 = 59.90.
        riceRow.findViewById(R.id.iv_goods_add).performClick();
        assertEquals(2, CartBill.getList().get(0).getQuantity());
        assertEquals("￥139.70", text(a, R.id.tv_total));
        // The minus button on an item at quantity 1 removes the item from the cart instead of
        // leaving it at zero.
        row(lv, 1).findViewById(R.id.iv_goods_minus).performClick();
        assertEquals(1, CartBill.getList().size());
        assertEquals("￥79.80", text(a, R.id.tv_total));

        // Checkout from the cart sends no "goods" extra, which tells the confirmation screen to
        // order the cart contents.
        a.findViewById(R.id.tv_buy).performClick();
        Intent confirm = next(OrderConfirmActivity.class);
        assertNull(confirm.getSerializableExtra("goods"));
        // a confirmed order closes the cart too
        shadowOf(a).receiveResult(confirm, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void orderConfirmationUsesTheDefaultAddressOrAPickedOneAndSubmitsTheCart() throws Exception {
        signIn();
        // Two addresses are added in order. The screen then shows Second, the later one, as the
        // default.
        addAddress("First");
        addAddress("Second");
        // Two bags of rice give 2 × 39.90 = 79.80, shown both as the order money and, once loaded,
        // as the payable total.
        toCart(0, 0);
        OrderConfirmActivity a = start(OrderConfirmActivity.class, null);
        waitFor(() -> text(a, R.id.tv_username).equals("Second"));
        assertEquals("北京市,北京市,朝阳区Second Road", text(a, R.id.tv_address));
        assertEquals("￥79.80", text(a, R.id.tv_order_total_money));
        waitFor(() -> text(a, R.id.tv_total).equals("￥79.80"));

        // Tapping the address area opens the address list in picking mode, flagged by from_order.
        a.findViewById(R.id.fl_content).performClick();
        Intent pick = next(MyAddressActivity.class);
        assertTrue(pick.getBooleanExtra("from_order", false));
        MyAddressActivity addresses = start(MyAddressActivity.class, pick);
        ListView lv = list(addresses);
        waitFor(() -> rows(lv) == 2);
        // Row 1 is First, because the list shows Second first. The list's result code and intent
        // are then passed back to the confirmation screen by hand.
        pressRow(lv, 1);
        shadowOf(a).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("First", text(a, R.id.tv_username));
        assertEquals("北京市,北京市,朝阳区First Road", text(a, R.id.tv_address));

        ((EditText) a.findViewById(R.id.et_remark)).setText("ring twice");
        // Submitting stores the picked consignee, address, remark and pay amount on the server. It
        // then opens the pay screen with the new order's id and amount, empties the cart and
        // closes the confirmation screen.
        a.findViewById(R.id.tv_buy).performClick();
        Intent pay = next(OrderPayActivity.class);
        Map<String, Object> o = server.records("order").get(0);
        assertEquals("First", o.get("consigneeName"));
        assertEquals("北京市,北京市,朝阳区First Road", o.get("address"));
        assertEquals("ring twice", o.get("remark"));
        assertEquals(79.8, (Double) o.get("payMo"), 0.001);
        assertEquals(o.get("id"), pay.getStringExtra("orderId"));
        assertEquals(79.8, pay.getDoubleExtra("payMoney", 0), 0.001);
        assertTrue(CartBill.getList().isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void orderPayShowsTheBalanceAndAlipayCreatesAPayOrderThenReportsTheResult() throws Exception {
        signIn();
        String id = placeOrder();
        OrderPayActivity pay = payScreen(id, 39.9);
        // The balance is the signed-in user's server balance of 500, formatted with two decimals.
        // Because it covers 39.90, the wallet option stays visible.
        assertEquals("余额：500.00", text(pay, R.id.tv_balance));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rb_money).getVisibility());

        // With the default pay answer, the Alipay flow ends in the cancel toast. A pay order has
        // already been created by then, with jsonData holding the order id under "key" and the
        // amount; the order itself stays unpaid at state 1.
        pay.findViewById(R.id.lay_alipay).performClick();
        pay.findViewById(R.id.bt_order_pay).performClick();
        waitFor(() -> "您取消了支付".equals(toast()));
        Map<String, Object> po = server.records("payOrder").get(0);
        assertEquals("{\"key\":\"" + id + "\"}", po.get("jsonData"));
        assertEquals(39.9, (Double) po.get("money"), 0.001);
        assertFalse(pay.isFinishing());
        assertEquals(1, state(id));

        // the pay app reports paid: the server's pay order decides (still processing here)
        payAnswers(0);
        // With answer 0, a second tap opens the result screen with the status text taken from the
        // server's pay order, and the pay screen closes. The result screen formats the amount 39.9
        // as "39.90".
        pay.findViewById(R.id.bt_order_pay).performClick();
        Intent result = next(OrderPayResultActivity.class);
        assertEquals("支付处理中", result.getStringExtra("pay_result"));
        assertTrue(pay.isFinishing());
        OrderPayResultActivity shown = start(OrderPayResultActivity.class, result);
        assertEquals("支付处理中", text(shown, R.id.tv_pay_result));
        assertEquals("39.90", text(shown, R.id.tv_pay_money));
    }

    @Test
    public void walletPayAsksForThePayPasswordAndTheServerRefusesAWrongOne() throws Exception {
        signIn();
        String id = placeOrder();
        OrderPayActivity pay = payScreen(id, 39.9);
        pay.findViewById(R.id.lay_money).performClick();
        pay.findViewById(R.id.bt_order_pay).performClick();
        // The wallet path shows a keypad dialog whose message states the amount to pay.
        View keypad = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("支付￥39.90", text(keypad, R.id.tv_message));
        // the keypad's digits are blanked, so six taps enter a password that is not the user's
        for (int i = 0; i < 6; i++) keypad.findViewById(R.id.iv_pay_password_key1).performClick();
        // The sixth digit completes the password and sends it to the server. The server's refusal
        // arrives as a toast, and the order state, balance and pay screen are left unchanged.
        waitFor(() -> "wrong pay password".equals(toast()));
        assertEquals(1, state(id));
        assertEquals(500.0, ((Number) server.records("user").get(0).get("balance")).doubleValue(), 0);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void myOrderListTabsFilterByStateAndPayViewReceiveAndDeleteWork() throws Exception {
        signIn();
        // Orders are placed unpaid, newest last. Two of them are then moved by hand to shipped (3)
        // and completed (4).
        String unpaid = placeOrder(), shipped = placeOrder(), done = placeOrder();
        server.set("order", shipped, "state", 3);
        server.set("order", done, "state", 4);
        MyOrderListActivity a = start(MyOrderListActivity.class, null);
        ListView all = tab(a, 0), toPay = tab(a, 1), toReceive = tab(a, 2);
        // The all tab lists every order, while the to-pay and to-receive tabs each hold the single
        // order in their state.
        waitFor(() -> rows(all) == 3 && rows(toPay) == 1 && rows(toReceive) == 1);
        assertEquals("待收货", text(row(toReceive, 0), R.id.tv_order_status));
        // The all tab lists newest first, so the last placed order, done, is row 0.
        View doneRow = row(all, 0), shippedRow = row(all, 1), unpaidRow = row(all, 2);
        assertEquals("已完成", text(doneRow, R.id.tv_order_status));
        // Buttons depend on state: completed rows offer delete, shipped rows offer receive and
        // hide delete, and unpaid rows offer pay.
        assertEquals(View.VISIBLE, doneRow.findViewById(R.id.bt_order_delete).getVisibility());
        assertEquals(View.VISIBLE, shippedRow.findViewById(R.id.bt_order_receive).getVisibility());
        assertEquals(View.GONE, shippedRow.findViewById(R.id.bt_order_delete).getVisibility());
        assertEquals(View.VISIBLE, unpaidRow.findViewById(R.id.bt_order_pay).getVisibility());

        unpaidRow.findViewById(R.id.bt_order_pay).performClick();
        Intent pay = next(OrderPayActivity.class);
        assertEquals(unpaid, pay.getStringExtra("orderId"));
        assertEquals(39.9, pay.getDoubleExtra("payMoney", 0), 0.001);
        unpaidRow.findViewById(R.id.bt_order_view).performClick();
        assertEquals(unpaid, ((OrderInfo.OrderInfoBO) next(OrderInfoActivity.class).getSerializableExtra("orderInfo")).getId());

        // Confirming receipt moves the shipped order to state 4 on the server.
        shippedRow.findViewById(R.id.bt_order_receive).performClick();
        waitFor(() -> state(shipped) == 4);

        // Deleting asks for confirmation first. After the confirm button is pressed, the server
        // record disappears and the list reloads with two rows.
        doneRow.findViewById(R.id.bt_order_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.submit_butt).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertNull(order(done));
        waitFor(() -> rows(all) == 2);
    }

    /**
     * Switches the pager without animation, then settles so the fragment's view exists. The
     * fragment is found by its "state" argument, which maps tab i to {0, 1, 3}[i]; for example,
     * tab 2 is the state-3 list. If no such fragment has a view, the helper throws an
     * AssertionError naming the tab.
     */
    private ListView tab(MyOrderListActivity a, int i) throws Exception {
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).setCurrentItem(i, false);
        settle();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("state") == new int[]{0, 1, 3}[i] && f.getView() != null) return list(f.getView());
        throw new AssertionError("tab " + i);
    }

    @Test
    public void orderInfoShowsTheOrderAndCopiesTheWaybillAndConfirmsReceipt() throws Exception {
        signIn();
        String id = placeOrder();
        // The order is marked shipped and given a waybill, so the detail screen shows the receive
        // button and a waybill to copy.
        server.set("order", id, "state", 3);
        server.set("order", id, "waybill", "SF1234");
        OrderInfoActivity a = start(OrderInfoActivity.class, new Intent().putExtra("orderId", id));
        // The order-number header appears only after the order is loaded, so the test waits for it
        // before reading the other fields.
        waitFor(() -> text(a, R.id.tv_orderid_orderinfo).equals("订单编号：" + id));
        assertEquals("Tester", text(a, R.id.tv_username));
        assertEquals("￥39.90", text(a, R.id.tv_order_money));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_order_receive).getVisibility());
        // The copy icon puts the waybill number on the system clipboard.
        a.findViewById(R.id.iv_bill_copy).performClick();
        assertEquals("SF1234", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // Confirming receipt sets the order to state 4, then closes the screen with RESULT_OK so
        // the opener can refresh.
        a.findViewById(R.id.bt_order_receive).performClick();
        waitFor(a::isFinishing);
        assertEquals(4, state(id));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void orderInfoOffersPaymentForAnUnpaidOrder() throws Exception {
        signIn();
        String id = placeOrder();
        OrderInfoActivity a = start(OrderInfoActivity.class, new Intent().putExtra("orderId", id));
        waitFor(() -> a.findViewById(R.id.bt_order_pay).getVisibility() == View.VISIBLE);
        // For an unpaid order, the pay button opens the pay screen with the order id and type 2,
        // the same extras payScreen sends.
        a.findViewById(R.id.bt_order_pay).performClick();
        Intent pay = next(OrderPayActivity.class);
        assertEquals(id, pay.getStringExtra("orderId"));
        assertEquals(2, pay.getIntExtra("type", 0));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void myOrderListLoadsTheNextPageAtItsEnd() throws Exception {
        signIn();
        // Eleven orders exceed the first page of ten, so the eleventh appears only after the next
        // page is loaded.
        for (int i = 0; i < 11; i++) placeOrder();
        MyOrderListActivity a = start(MyOrderListActivity.class, null);
        ListView lv = tab(a, 0);
        waitFor(() -> rows(lv) == 10);
        // Walks up the parent views until it reaches the PullToRefreshListView that wraps the
        // inner ListView.
        View p = lv;
        while (!(p instanceof PullToRefreshListView)) p = (View) p.getParent();
        PullToRefreshListView ptr = (PullToRefreshListView) p;
        // the user scrolls to the end of the list and lets go
        int n = lv.getAdapter().getCount();
        // Reports a scroll in which the last visible item is the adapter's last (first visible n −
        // 6, six visible, n in total). The idle state that follows is what triggers the next page
        // load.
        ptr.onScroll(lv, n - 6, 6, n);
        ptr.onScrollStateChanged(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(lv) == 11);
    }

    @Test
    public void signedOutBuyIconAndCartGoToLogin() throws Exception {
        ListView lv = shopList();
        // A signed-out user's buy tap opens the login screen and leaves the cart untouched.
        row(lv, 0).findViewById(R.id.iv_buy).performClick();
        next(LoginActivity.class);
        assertTrue(CartBill.getList().isEmpty());
    }

    @Test
    public void cartRefusesCheckoutWhenEmptyAndStepsPastTheStock() throws Exception {
        signIn();
        CartListActivity a = start(CartListActivity.class, null);
        // Checking out an empty cart shows the zero-quantity toast and starts no activity.
        a.findViewById(R.id.tv_buy).performClick();
        assertEquals("商品数量不能为0", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        toCart(2);
        a = start(CartListActivity.class, null);
        ListView lv = list(a);
        waitFor(() -> rows(lv) == 1);
        // Tissue starts at 1. The first add reaches 2; the second is refused with the stock toast,
        // leaving the quantity at 2.
        row(lv, 0).findViewById(R.id.iv_goods_add).performClick();
        row(lv, 0).findViewById(R.id.iv_goods_add).performClick();
        assertEquals("商品库存不足", toast());
        assertEquals(2, CartBill.getList().get(0).getQuantity());
    }

    @Test
    public void orderConfirmationWithoutAnAddressRefusesToSubmit() throws Exception {
        signIn();
        // With no address stored, the screen shows the add-address prompt and refuses to submit,
        // so no order reaches the server.
        OrderConfirmActivity a = start(OrderConfirmActivity.class, new Intent().putExtra("goods", product(0)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_add_address).getVisibility());
        a.findViewById(R.id.tv_buy).performClick();
        assertEquals("收货地址不能为空", toast());
        assertTrue(server.records("order").isEmpty());
    }

    @Test
    public void theServerRefusesAnOrderBeyondTheStock() throws Exception {
        signIn();
        addAddress("Tester");
        // The cart asks for two tissues while the server's stock is set to 1. The local check
        // passes, so only the server can refuse the order.
        toCart(2, 2);
        server.set("product", "303", "stock", 1);
        OrderConfirmActivity a = start(OrderConfirmActivity.class, null);
        // Submission waits until the totals have loaded from the server.
        waitFor(() -> !text(a, R.id.tv_total).isEmpty());
        a.findViewById(R.id.tv_buy).performClick();
        // The server's "out of stock" message is shown as a toast. No order is stored, the cart
        // keeps its single entry and the screen stays open.
        waitFor(() -> toast() != null && toast().startsWith("out of stock"));
        assertTrue(server.records("order").isEmpty());
        assertEquals(1, CartBill.getList().size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void orderPayRefusesWithoutAMethodAndHidesTheWalletWhenTheBalanceIsShort() throws Exception {
        signIn();
        String id = placeOrder();
        // A balance of 10 is below the 39.90 due, so the wallet radio is hidden and its
        // explanation is shown.
        server.setBalance(MOBILE, 10);
        OrderPayActivity pay = payScreen(id, 39.9);
        assertEquals(View.GONE, pay.findViewById(R.id.rb_money).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_money_desc).getVisibility());
        // Pressing pay with nothing chosen, or after tapping the hidden wallet row, gives the same
        // choose-a-method toast. No password keypad opens and the order stays unpaid.
        pay.findViewById(R.id.bt_order_pay).performClick();
        assertEquals("请选择支付方式", toast());
        pay.findViewById(R.id.lay_money).performClick();
        pay.findViewById(R.id.bt_order_pay).performClick();
        assertEquals("请选择支付方式", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, state(id));
    }

    @Test
    public void orderPayWithoutAPayPasswordSendsTheUserToSetOne() throws Exception {
        // A fresh user logs in through the login screen rather than through signIn, so this
        // account has no pay password yet.
        server.addUser("13900000009", PASSWORD);
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.etUserName)).setText("13900000009");
        ((EditText) login.findViewById(R.id.etPassword)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        next(com.talrarel.kalman.ui.activitys.home.MainFragmentActivity.class);
        // A balance of 100 covers 39.90, so the wallet option is offered. Choosing it sends the
        // user to set a pay password instead of showing the keypad.
        server.setBalance("13900000009", 100);
        OrderPayActivity pay = payScreen(placeOrder(), 39.9);
        pay.findViewById(R.id.lay_money).performClick();
        pay.findViewById(R.id.bt_order_pay).performClick();
        next(PayPasswordSetActivity.class);
    }

    @Test
    public void orderPayClosesOnAnInvalidOrder() throws Exception {
        signIn();
        // Without a payMoney extra, the pay screen shows its invalid-amount toast and closes at
        // once.
        OrderPayActivity pay = start(OrderPayActivity.class, new Intent().putExtra("orderId", "1").putExtra("type", 2));
        assertEquals("订单金额无效", toast());
        assertTrue(pay.isFinishing());
    }
}
