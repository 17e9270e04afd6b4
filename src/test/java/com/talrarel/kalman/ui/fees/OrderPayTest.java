/*
 * Tests PropertyOrderPayActivity, which takes order ids, an amount, a type and the ABC support
 * flag from its intent and pays by wallet, Alipay or the ABC bank app. The wallet path is checked
 * through the balance, the pay-password dialog and the server records afterwards. Alipay is
 * checked through the online order it creates and the result that payAnswers sets, and ABC through
 * the order made when the bank app is absent.
 */
package com.talrarel.kalman.ui.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.livepay.PropertyOrderPayActivity;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.order.OrderPayResultActivity;
import com.talrarel.kalman.ui.activitys.wallet.PayPasswordSetActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Paying property fees and prepaid bills: wallet with pay password, Alipay, ABC bank. */
public class OrderPayTest extends FeeSteps {

    @After
    public void clearPayResult() { payAnswers(1); }

    private PropertyOrderPayActivity pay(String ids, double money, int type, boolean abc) throws Exception {
        // Without the ABC flag, the pay button only appears after the screen has loaded, so the
        // helper waits for it; an ABC screen is returned at once.
        PropertyOrderPayActivity a = start(PropertyOrderPayActivity.class, new Intent().putExtra("orderId", ids)
                .putExtra("payMoney", money).putExtra("type", type).putExtra("support", abc));
        if (!abc) waitFor(() -> a.findViewById(R.id.bt_order_pay).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Enters six digits on the pay-password keypad of the dialog shown. */
    static void typePayPassword(Dialog d) {
        // Six presses of key1 fill the six places of the password; callers then wait for the
        // server's answer.
        for (int i = 0; i < 6; i++) d.findViewById(R.id.iv_pay_password_key1).performClick();
    }

    @Test
    public void walletPayAsksThePayPasswordAndTheServerChecksIt() throws Exception {
        signIn();
        PropertyOrderPayActivity a = pay("7001,7002", 241, 3, false);
        assertEquals("￥241.00", text(a, R.id.tv_order_total_money));
        assertEquals("余额：500.00", text(a, R.id.tv_balance));
        clickSettle(a, R.id.lay_money);
        clickSettle(a, R.id.bt_order_pay);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("支付￥241.00", ((android.widget.TextView) d.findViewById(R.id.tv_message)).getText().toString());
        typePayPassword(d);
        // the keypad's digits are blanked in this build, so the password sent is refused
        waitToast("wrong pay password");
        assertFalse(a.isFinishing());
        // The refused password leaves fee 7001 unpaid and the user's balance at 500.0.
        assertEquals(0L, ((Number) record("houseCost", "id", "7001").get("paid")).longValue());
        assertEquals(500.0, ((Number) me().get("balance")).doubleValue(), 0.001);
    }

    @Test
    public void walletIsNotOfferedWhenTheBalanceIsShort() throws Exception {
        // A balance of 100 is below the 241 being paid, so the wallet choice is hidden and its
        // explanation is shown instead.
        server.setBalance(MOBILE, 100);
        signIn();
        PropertyOrderPayActivity a = pay("7001,7002", 241, 3, false);
        assertFalse(a.findViewById(R.id.rb_money).isShown());
        assertTrue(a.findViewById(R.id.tv_money_desc).isShown());
        // The dialog count is noted so the refused tap can be shown to open no pay-password
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        clickSettle(a, R.id.lay_money);
        clickSettle(a, R.id.bt_order_pay);
        assertEquals("请选择支付方式", toast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withoutPayPasswordTheWalletAsksToSetOne() throws Exception {
        // A new user with no pay password signs in through the login screen; waiting for the main
        // screen shows that the login went through.
        server.addUser("13800000009", PASSWORD);
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.etUserName)).setText("13800000009");
        ((EditText) login.findViewById(R.id.etPassword)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        next(MainFragmentActivity.class);
        // A balance of 300 covers 120.5, so the missing pay password is the only thing that sends
        // the wallet to the set-password screen.
        server.setBalance("13800000009", 300);
        PropertyOrderPayActivity a = pay("7001", 120.5, 3, false);
        clickSettle(a, R.id.lay_money);
        clickSettle(a, R.id.bt_order_pay);
        next(PayPasswordSetActivity.class);
    }

    @Test
    public void alipayCreatesAnOnlineOrderThatStaysUnpaidWhenCancelled() throws Exception {
        signIn();
        PropertyOrderPayActivity a = pay("7001,7002", 241, 3, false);
        clickSettle(a, R.id.lay_alipay);
        clickSettle(a, R.id.bt_order_pay);
        waitToast("您取消了支付");
        List<Map<String, Object>> orders = server.records("payOrder");
        assertEquals(1, orders.size());
        assertEquals("3", orders.get(0).get("type"));
        assertEquals(241.0, ((Number) orders.get(0).get("money")).doubleValue(), 0.001);
        assertEquals("{\"key\":\"7001,7002\"}", orders.get(0).get("jsonData"));
        assertEquals(0L, ((Number) orders.get(0).get("state")).longValue());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUnknownAlipayResultIsAskedOfTheServer() throws Exception {
        // payAnswers(2) makes the Alipay result come back unknown; the screen then asks the server
        // and opens the result screen as still processing, finishing with RESULT_OK.
        payAnswers(2);
        signIn();
        PropertyOrderPayActivity a = pay("7003", 35, 3, false);
        clickSettle(a, R.id.lay_alipay);
        clickSettle(a, R.id.bt_order_pay);
        Intent r = next(OrderPayResultActivity.class);
        assertEquals("支付处理中", r.getStringExtra("pay_result"));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void abcBankOrderIsMadeButTheBankAppIsMissing() throws Exception {
        signIn();
        // With the support flag set, the ABC block shows and the pay-way list is hidden, so pay
        // needs no choice.
        PropertyOrderPayActivity a = pay("9001", 100, 6, true);
        assertTrue(a.findViewById(R.id.linABC).isShown());
        assertFalse(a.findViewById(R.id.linPayWay).isShown());
        clickSettle(a, R.id.bt_order_pay);
        waitToast("没安装农行掌银，或已安装农行掌银版本不支持");
        Map<String, Object> o = server.records("payOrder").get(0);
        assertEquals("6", o.get("type"));
        assertEquals("{\"key\":\"9001\"}", o.get("jsonData"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void noWayChosenOrABadOrderIsRefused() throws Exception {
        signIn();
        PropertyOrderPayActivity a = pay("7001", 120.5, 3, false);
        clickSettle(a, R.id.bt_order_pay);
        assertEquals("请选择支付方式", toast());
        assertTrue(server.records("payOrder").isEmpty());
        // An amount of zero is refused as soon as the screen starts, and the screen finishes.
        PropertyOrderPayActivity bad = start(PropertyOrderPayActivity.class, new Intent().putExtra("orderId", "7001").putExtra("payMoney", 0.0).putExtra("type", 3));
        assertEquals("订单金额无效", toast());
        assertTrue(bad.isFinishing());
    }
}
