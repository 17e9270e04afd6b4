/*
 * Exercises the wallet screens against the test server: balance and profit totals, the balance
 * log, bank cards, withdrawals and the pay password. Screens are chained by hand: a tap yields the
 * next started intent, that intent starts the child screen, and answer passes the child's result
 * back to the parent. addCard and cashScreenWithCard use this chain for the bank and card pickers.
 * Each flow is checked both on screen and in the server's records. The validation tests call
 * settle before asserting that nothing reached the server.
 */
package com.talrarel.kalman.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrarel.kalman.JobTest;
import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.wallet.AddBankCardActivity;
import com.talrarel.kalman.ui.activitys.wallet.BankCardListActivity;
import com.talrarel.kalman.ui.activitys.wallet.FindPayPasswordActivity;
import com.talrarel.kalman.ui.activitys.wallet.MyBankCardListActivity;
import com.talrarel.kalman.ui.activitys.wallet.MyWalletActivity;
import com.talrarel.kalman.ui.activitys.wallet.MyWalletDetailsActivity;
import com.talrarel.kalman.ui.activitys.wallet.PayPasswordSetActivity;
import com.talrarel.kalman.ui.activitys.wallet.WalletCashActivity;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Wallet, bank cards, withdrawals and the pay password. */
public class WalletTest extends JobTest {

    /** Adds a card through the add screen, the bank picked on the bank list; gives back the add screen. */
    private AddBankCardActivity addCard(Intent addIntent, String name, String number) throws Exception {
        AddBankCardActivity add = start(AddBankCardActivity.class, addIntent);
        click(add, R.id.lin_bank);
        Intent pick = next(BankCardListActivity.class);
        // The bank list is started with the exact intent the add screen sent, so answer can route
        // the result back to that request.
        BankCardListActivity banks = start(BankCardListActivity.class, pick);
        ListView lv = list(banks);
        // Three banks load, and tapping the second row must show the second bank record's name, so
        // the list follows the server's record order.
        waitRows(lv, 3);
        tap(lv, 1);
        answer(banks, add, pick);
        assertEquals(server.records("bank").get(1).get("name"), text(add, R.id.tv_bankName));
        type(add, R.id.et_name, name);
        type(add, R.id.et_cardNum, number);
        type(add, R.id.et_phone, "13900000009");
        // Submits without waiting, so each caller decides whether to expect success, a refusal
        // toast, or more input.
        click(add, R.id.btn_sure);
        return add;
    }

    /** Picks the first card on the card list that the withdraw screen opens. */
    private WalletCashActivity cashScreenWithCard() throws Exception {
        signIn();
        // The card is confirmed on the server before the wallet opens. The 500.00 balance is the
        // figure the withdraw tests measure against.
        addCard(null, "Li Lei", "6222020000001234");
        waitFor(() -> server.records("card").size() == 1);
        MyWalletActivity wallet = start(MyWalletActivity.class, null);
        waitFor(() -> text(wallet, R.id.tv_balance).equals("500.00"));
        click(wallet, R.id.btn_cash);
        WalletCashActivity cash = start(WalletCashActivity.class, next(WalletCashActivity.class));
        click(cash, R.id.lin_cardList);
        Intent pick = next(MyBankCardListActivity.class);
        MyBankCardListActivity cards = start(MyBankCardListActivity.class, pick);
        ListView lv = list(cards);
        // The list holds only the added card; tapping row 0 and answering puts it on the withdraw
        // screen.
        waitRows(lv, 1);
        tap(lv, 0);
        answer(cards, cash, pick);
        return cash;
    }

    /** A balance change as the backend logs it, days ago. */
    private void log(double money, int daysAgo) {
        Map<String, Object> l = new HashMap<String, Object>();
        l.put("userId", server.records("user").get(0).get("userId"));
        l.put("money", money);
        // Positive amounts are labelled Reward and the rest Pay, and the details list uses this
        // label as the row title.
        l.put("typeName", money > 0 ? "Reward" : "Pay");
        // The L suffix makes the multiplication long. Three days gives 259200000 ms, but 25 days
        // in int arithmetic would be 2160000000, which is past Integer.MAX_VALUE.
        l.put("createDate", System.currentTimeMillis() - daysAgo * 86400000L);
        server.insert("balanceLog", l);
    }

    @Test
    public void walletShowsBalanceAndProfitsAndOpensItsScreens() throws Exception {
        signIn();
        server.setBalance(MOBILE, 123.4);
        log(20, 0);
        log(5.5, 3);
        log(-7, 0);
        MyWalletActivity wallet = start(MyWalletActivity.class, null);
        waitFor(() -> text(wallet, R.id.tv_balance).equals("123.40"));
        // Total profit 25.50 is 20 + 5.5, with the -7 payment left out. Today's 20.00 leaves out
        // the 5.5 logged three days ago.
        waitFor(() -> text(wallet, R.id.tv_total_profit).equals("￥25.50"));
        assertEquals("￥20.00", text(wallet, R.id.tv_day_profit));
        click(wallet, R.id.btn_cash);
        WalletCashActivity cash = start(WalletCashActivity.class, next(WalletCashActivity.class));
        // The withdraw screen receives the same balance, also shown with two decimals.
        assertEquals("123.40", text(cash, R.id.tv_all_money));
        click(wallet, R.id.tvWalletDetail);
        next(MyWalletDetailsActivity.class);
        click(wallet, R.id.tvPayPassword);
        next(FindPayPasswordActivity.class);
    }

    @Test
    public void theDetailsListTheBalanceLogNewestFirst() throws Exception {
        signIn();
        log(5.5, 3);
        log(-7, 0);
        MyWalletDetailsActivity details = start(MyWalletDetailsActivity.class, null);
        ListView lv = list(details);
        waitRows(lv, 2);
        // Newest first: today's -7 comes before the 5.5 from three days ago, and each amount
        // carries an explicit sign and two decimals.
        assertEquals("Pay", rowText(lv, 0, R.id.tv_wallet_title));
        assertEquals("-7.00", rowText(lv, 0, R.id.tv_wallet_price));
        assertEquals("+5.50", rowText(lv, 1, R.id.tv_wallet_price));
        assertEquals(new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date(System.currentTimeMillis() - 3 * 86400000L)),
                rowText(lv, 1, R.id.tv_wallet_date));
    }

    @Test
    public void withdrawToAPickedCardLowersTheBalance() throws Exception {
        WalletCashActivity cash = cashScreenWithCard();
        // The card label begins with the bank chosen in addCard, which is the second bank record.
        assertTrue(text(cash, R.id.tv_bankCard).startsWith((String) server.records("bank").get(1).get("name")));
        type(cash, R.id.et_money, "100");
        click(cash, R.id.btn_cash);
        waitFor(cash::isFinishing);
        assertEquals("提现申请成功", toast());
        Map<String, Object> w = server.records("withdraw").get(0);
        assertEquals(server.records("card").get(0).get("id"), w.get("cardId"));
        // The recorded amount is 100, and the user's balance drops from 500 to 400.
        assertEquals(100.0, (Double) w.get("money"), 0.001);
        assertEquals(400.0, ((Number) server.records("user").get(0).get("balance")).doubleValue(), 0.001);
    }

    @Test
    public void withdrawIsRefusedWithoutACardOrAboveTheBalance() throws Exception {
        WalletCashActivity cash = cashScreenWithCard();
        // 500.01 is one cent over the 500.00 balance, so the amount check refuses it.
        type(cash, R.id.et_money, "500.01");
        click(cash, R.id.btn_cash);
        assertEquals("提现金额不能大于余额", toast());
        // tv_all fills the amount field with the whole balance.
        click(cash, R.id.tv_all);
        assertEquals("500.00", text(cash, R.id.et_money));

        // A second screen gets only walletInfo copied over and so has no card chosen; it refuses
        // at the card check even though the amount is valid.
        Intent intent = new Intent().putExtra("walletInfo", (java.io.Serializable) cash.getIntent().getSerializableExtra("walletInfo"));
        WalletCashActivity noCard = start(WalletCashActivity.class, intent);
        type(noCard, R.id.et_money, "10");
        click(noCard, R.id.btn_cash);
        assertEquals("请选择银行卡", toast());
        // settle followed by an empty withdraw log proves that neither refused attempt reached the
        // server.
        settle();
        assertTrue(server.records("withdraw").isEmpty());
    }

    @Test
    public void cardsAreAddedListedAndDeleted() throws Exception {
        signIn();
        MyBankCardListActivity cards = start(MyBankCardListActivity.class, null);
        ListView lv = list(cards);
        // settle lets the list's request finish before the list is asserted empty.
        settle();
        assertEquals(0, rows(lv));
        click(cards, R.id.tv_right);
        Intent addIntent = next(AddBankCardActivity.class);
        AddBankCardActivity add = addCard(addIntent, "Han Meimei", "6222020000005678");
        waitFor(add::isFinishing);
        assertEquals("添加成功！", toast());
        Map<String, Object> card = server.records("card").get(0);
        assertEquals("6222020000005678", card.get("bankNum"));
        assertEquals("Han Meimei", card.get("cardUserName"));
        // Returning the add screen's result to the list brings up the new card.
        answer(add, cards, addIntent);
        waitRows(lv, 1);
        assertEquals("Han Meimei", rowText(lv, 0, R.id.tv_userName));
        // The bank label ends with the card's last four digits followed by a space.
        assertTrue(rowText(lv, 0, R.id.tv_bankName).endsWith("5678 "));

        // Deleting removes the card on the server, empties the list and shows the success toast.
        row(lv, 0).findViewById(R.id.img_delete).performClick();
        waitFor(() -> server.records("card").isEmpty());
        waitRows(lv, 0);
        assertEquals("删除成功", toast());
    }

    @Test
    public void addingACardNeedsTheBankAndTheFields() throws Exception {
        signIn();
        AddBankCardActivity add = start(AddBankCardActivity.class, null);
        type(add, R.id.et_name, "Li");
        type(add, R.id.et_cardNum, "6222");
        type(add, R.id.et_phone, "139");
        // All text fields are filled but no bank is picked, so the bank check refuses first.
        click(add, R.id.btn_sure);
        assertEquals("请选择所属银行", toast());
        // addCard picks a bank but leaves the name empty, so the name check refuses next.
        add = addCard(null, "", "6222020000001234");
        assertEquals("请填写持卡人姓名", toast());
        type(add, R.id.et_name, "Li");
        type(add, R.id.et_cardNum, "");
        click(add, R.id.btn_sure);
        assertEquals("请填写银行卡号", toast());
        // Each later tap fixes one field and clears the next, showing that the card number is
        // checked before the phone.
        type(add, R.id.et_cardNum, "6222");
        type(add, R.id.et_phone, "");
        click(add, R.id.btn_sure);
        assertEquals("请填写联系电话", toast());
        // After settle, no card record exists and the form is still open.
        settle();
        assertTrue(server.records("card").isEmpty());
        assertFalse(add.isFinishing());
    }

    /** Types six keys on the pay-password keypad. */
    private void keys(Activity a) {
        // Six distinct keys are pressed in a fixed order, so two calls enter the same six digits
        // and the second entry confirms the first.
        int[] ids = {R.id.iv_pay_password_key1, R.id.iv_pay_password_key2, R.id.iv_pay_password_key3,
                R.id.iv_pay_password_key4, R.id.iv_pay_password_key5, R.id.iv_pay_password_key6};
        for (int id : ids) click(a, id);
    }

    @Test
    public void payPasswordIsSetAfterTypingItTwice() throws Exception {
        // A second user with no pay password signs in through the login screen, leaving signIn's
        // user alone; this user is user record 1.
        server.addUser("13800000002", "654321");
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.etUserName)).setText("13800000002");
        ((EditText) login.findViewById(R.id.etPassword)).setText("654321");
        click(login, R.id.btn_login);
        next(MainFragmentActivity.class);

        PayPasswordSetActivity set = start(PayPasswordSetActivity.class, null);
        // The screen stays open because this user has no pay password yet.
        assertFalse(set.isFinishing());
        keys(set);
        settle();
        // The set button shows only after six digits have been entered once.
        assertTrue(set.findViewById(R.id.bt_password_set).isShown());
        keys(set);
        click(set, R.id.bt_password_set);
        waitFor(set::isFinishing);
        assertTrue(server.records("user").get(1).get("payPass") != null);
        // the user now has one: the screen closes at once
        assertTrue(start(PayPasswordSetActivity.class, null).isFinishing());
    }

    @Test
    public void payPasswordIsResetWithTheSmsCode() throws Exception {
        signIn();
        Object before = server.records("user").get(0).get("payPass");
        FindPayPasswordActivity find = start(FindPayPasswordActivity.class, null);
        // The bound mobile is shown masked, keeping its first three and last four digits.
        assertEquals("当前绑定的手机号：138****0001", text(find, R.id.tv_phone));
        // Next without a code is refused on the spot.
        click(find, R.id.btn_next);
        assertEquals("请输入验证码", toast());
        click(find, R.id.btn_code);
        waitFor(() -> server.smsCode(MOBILE) != null);
        waitFor(() -> "成功发送验证码".equals(toast()));
        // Once a code is sent, the code button stays disabled.
        assertFalse(find.findViewById(R.id.btn_code).isEnabled());
        // The code the server issued for MOBILE is typed back, so the check passes.
        type(find, R.id.et_code, server.smsCode(MOBILE));
        click(find, R.id.btn_next);
        assertTrue(find.findViewById(R.id.lay_keybord).isShown());
        keys(find);
        settle();
        assertTrue(find.findViewById(R.id.btn_set).isShown());
        keys(find);
        click(find, R.id.btn_set);
        waitFor(find::isFinishing);
        assertEquals("支付密码设置成功！", toast());
        assertTrue(!before.equals(server.records("user").get(0).get("payPass")));
    }

    @Test
    public void aWrongSmsCodeLeavesThePayPasswordAlone() throws Exception {
        signIn();
        Object before = server.records("user").get(0).get("payPass");
        FindPayPasswordActivity find = start(FindPayPasswordActivity.class, null);
        // 000000x cannot match an issued code. The screen still moves on, and the refusal only
        // comes when the new password is submitted.
        type(find, R.id.et_code, "000000x");
        click(find, R.id.btn_next);
        keys(find);
        settle();
        keys(find);
        click(find, R.id.btn_set);
        // The server's refusal leaves the screen open and the stored pay password unchanged.
        waitFor(() -> "wrong sms code".equals(toast()));
        assertFalse(find.isFinishing());
        assertEquals(before, server.records("user").get(0).get("payPass"));
    }
}
