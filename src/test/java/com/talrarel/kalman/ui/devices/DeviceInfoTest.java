/*
 * Exercises the device detail, edit and upgrade-payment screens against the test server, checking
 * the hard-device, binding, order and user records after each action. ZSSW-1001 is bound as the
 * lock offered an upgrade, and ZSSW-1002 as the lock offered none. payScreen() carries the first
 * lock from its detail screen through the upgrade dialog to the pay screen, where the wallet
 * balance has loaded.
 */
package com.talrarel.kalman.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey.HardInfoFamilyQueryVo;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.ui.activitys.devices.DeviceEditAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceGreenPayAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceInfoAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdExPlainAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceWifiExplainAct;
import com.talrarel.kalman.ui.activitys.order.OrderPayResultActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** Device detail, editing, unbinding and paying for the upgrade. */
public class DeviceInfoTest extends DeviceSteps {

    /**
     * Restores payment answer mode 1, which the cancel test relies on, because the pending-payment
     * test switches the mode to 2.
     */
    @After
    public void payCancelledAgain() {
        payAnswers(1);
    }

    private DeviceInfoAct info(HardInfoFamilyQueryVo device) throws Exception {
        DeviceInfoAct a = start(DeviceInfoAct.class, new Intent().putExtra("data", device));
        // Waits until the latest dialog is hidden, so the test's first clicks reach the detail
        // screen itself.
        waitFor(() -> !dialogShowing());
        return a;
    }

    private static boolean dialogShowing() {
        return dialog().isShowing();
    }

    /** The upgrade of the seed's limited lock (99 a year), from its detail screen to the pay screen. */
    private DeviceGreenPayAct payScreen() throws Exception {
        DeviceInfoAct a = info(bind("ZSSW-1001"));
        waitFor(() -> shown(a, R.id.btnUpdate));
        click(a, R.id.btnUpdate);
        // The upgrade dialog shows the 99-a-year price, and its confirm opens the pay screen; the
        // wallet must show 500 before any payment is tried.
        assertEquals("开通费用：99元/年", ((android.widget.TextView) dialog().findViewById(R.id.tvMoney)).getText().toString());
        inDialog(R.id.idUpdate);
        DeviceGreenPayAct pay = follow(DeviceGreenPayAct.class);
        waitFor(() -> text(pay, R.id.tvWalletMoney).contains("500"));
        return pay;
    }

    private List<Map<String, Object>> orders() {
        return server.records("payOrder");
    }

    @Test
    public void detailReloadsOnResumeAndLinksToWifiEditSyncAndUpgrade() throws Exception {
        DeviceInfoAct a = info(bind("ZSSW-1001"));
        waitFor(() -> shown(a, R.id.btnUpdate));
        // Each link hands the same device, id 601, to its screen, and the upgrade confirm passes
        // the price 99 to the pay screen.
        assertEquals("已同步", text(a, R.id.tvSyncState));
        click(a, R.id.linWifi);
        assertEquals("601", ((HardInfoFamilyQueryVo) next(DeviceWifiExplainAct.class).getSerializableExtra("data")).getId());
        click(a, R.id.linEdit);
        assertEquals("601", ((HardInfoFamilyQueryVo) next(DeviceEditAct.class).getSerializableExtra("data")).getId());
        click(a, R.id.tvSync);
        next(DevicePwdExPlainAct.class);
        click(a, R.id.btnUpdate);
        inDialog(R.id.idUpdate);
        assertEquals("99", ((HardInfoFamilyQueryVo) next(DeviceGreenPayAct.class).getSerializableExtra("data")).getUpgradePrice());
    }

    @Test
    public void detailOffersNoUpgradeForAnUnlimitedLockAndUnbindsIt() throws Exception {
        DeviceInfoAct a = info(bind("ZSSW-1002"));
        assertFalse(shown(a, R.id.btnUpdate));
        click(a, R.id.img_right);
        // Confirming the unbind dialog removes the only binding and closes the detail screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.records("binding").isEmpty());
        waitFor(a::isFinishing);
    }

    @Test
    public void editLoadsTheDeviceAndSavesNameWelcomeAddressAndLocalUse() throws Exception {
        DeviceEditAct e = start(DeviceEditAct.class, new Intent().putExtra("data", bind("ZSSW-1001")));
        waitFor(() -> text(e, R.id.etName).equals("lock ZSSW-1001"));
        assertTrue(shown(e, R.id.linLocal));
        // The owner sees the local-use row, and one click flips its state text. The save stores
        // localmg 1 together with the typed name, welcome text and address.
        assertEquals("已禁用", text(e, R.id.tvState));
        click(e, R.id.linLocal);
        assertEquals("已启用", text(e, R.id.tvState));
        type(e, R.id.etName, "Gate");
        type(e, R.id.etWelcome, "Welcome home");
        type(e, R.id.etAddress, "Room 101");
        click(e, R.id.btnEdit);
        waitFor(e::isFinishing);
        Map<String, Object> h = hard("601");
        assertEquals("Gate", h.get("name"));
        assertEquals("Welcome home", h.get("welcome"));
        assertEquals("Room 101", h.get("address"));
        assertEquals("1", h.get("localmg"));
    }

    @Test
    public void editRefusesAnEmptyNameAndShowsLocalUseToTheOwnerOnly() throws Exception {
        UserInfo me = switchTo("13800000009");
        bind("ZSSW-1001");
        switchBack(me);
        // Bound with the sync number after another account, this user is not the owner, so the
        // local-use row is gone. An empty name is refused, and the stored name stays as it was.
        DeviceEditAct e = start(DeviceEditAct.class, new Intent().putExtra("data", bind("ZSSW-1001", "123456")));
        waitFor(() -> text(e, R.id.etName).equals("lock ZSSW-1001"));
        assertEquals(View.GONE, e.findViewById(R.id.linLocal).getVisibility());
        type(e, R.id.etName, "");
        click(e, R.id.btnEdit);
        assertEquals("请输入设备名称", toast());
        settle();
        assertFalse(e.isFinishing());
        assertEquals("lock ZSSW-1001", hard("601").get("name"));
    }

    @Test
    public void upgradeByAlipayMakesATypeFiveOrderThatStaysUnpaidWhenCancelled() throws Exception {
        DeviceGreenPayAct pay = payScreen();
        // Paying with no method chosen only raises a toast. With Alipay chosen and the payment
        // cancelled, one order of type 5 for 99.0, keyed to device 601, stays at state 0, and the
        // lock keeps useLimit 0.
        click(pay, R.id.btnPay);
        assertEquals("请选择支付方式", toast());
        click(pay, R.id.linAliPay);
        click(pay, R.id.btnPay);
        waitFor(() -> "您取消了支付".equals(toast()));
        Map<String, Object> o = orders().get(0);
        assertEquals("5", o.get("type"));
        assertEquals(99.0, (Double) o.get("money"), 0.001);
        assertEquals("{\"key\":\"601\"}", o.get("jsonData"));
        assertEquals(0, o.get("state"));
        assertFalse(pay.isFinishing());
        assertEquals("0", String.valueOf(hard("601").get("useLimit")));
    }

    @Test
    public void upgradeWithAnUnknownAlipayOutcomeAsksTheServerAndShowsItPending() throws Exception {
        DeviceGreenPayAct pay = payScreen();
        // With answer mode 2 the pay screen closes, and the result screen shows the pending text
        // with the amount 99.
        payAnswers(2);
        click(pay, R.id.linAliPay);
        click(pay, R.id.btnPay);
        Intent res = next(OrderPayResultActivity.class);
        assertEquals("支付处理中", res.getStringExtra("pay_result"));
        assertEquals("99", res.getStringExtra("payMoney"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void upgradeByWalletIsRefusedWithoutTheRightPayPassword() throws Exception {
        DeviceGreenPayAct pay = payScreen();
        click(pay, R.id.linWalletPay);
        click(pay, R.id.btnPay);
        View keys = dialog().getWindow().getDecorView();
        // Six taps of the same key fill a six-digit password that the server refuses, leaving the
        // 500 balance and useLimit 0 unchanged.
        for (int i = 0; i < 6; i++) assertTrue(keys.findViewById(R.id.iv_pay_password_key1).performClick());
        waitFor(() -> "wrong pay password".equals(toast()));
        assertFalse(pay.isFinishing());
        assertEquals(500.0, ((Number) server.records("user").get(0).get("balance")).doubleValue(), 0.001);
        assertEquals("0", String.valueOf(hard("601").get("useLimit")));
    }
}
