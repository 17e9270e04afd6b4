/*
 * Covers the treasure feature against the test server. It tests the map screen's winner list,
 * digging when a Bluetooth LE beacon is seen during the scan, and the prize list split into gifts
 * and vouchers. It also tests the detail screens that mark a prize used or delete it. Bluetooth is
 * simulated with Robolectric shadows: the adapter is switched on, and a beacon is delivered by
 * calling the scan callback the app registered. prize() reads the first user record, so signIn()
 * must run before it.
 */
package com.talrarel.kalman.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrarel.kalman.JobTest;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.WaChestBo;
import com.talrarel.kalman.ui.activitys.scanner.BeaconScanner;
import com.talrarel.kalman.ui.activitys.wa.ChestMainActivity;
import com.talrarel.kalman.ui.activitys.wa.ChestWaveActivity;
import com.talrarel.kalman.ui.activitys.wa.CouponsDetailsActivity;
import com.talrarel.kalman.ui.activitys.wa.MyChestFragmentActivity;
import com.talrarel.kalman.ui.activitys.wa.VoucherDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** Treasure hunting: recent winners, digging at a beacon, the prizes won and using them. */
public class ChestTest extends JobTest {

    /**
     * Runs before each test, so the next use of BeaconScanner builds a new instance on this test's
     * adapter and beacon() finds its scan callback there.
     */
    @Before
    public void freshScanner() {
        // the scanner keeps the Bluetooth adapter of the first test that made it
        ReflectionHelpers.setStaticField(BeaconScanner.class, "instance", null);
    }

    /**
     * Inserts a prize for the first user on the server, named Gift for type 1 and Voucher for any
     * other type, with the given used flag. productDesc holds markup so the voucher screen's rule
     * text can be checked as plain text. It returns the stored record.
     */
    private Map<String, Object> prize(int type, int used) {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("userId", server.records("user").get(0).get("userId"));
        p.put("type", type);
        p.put("used", used);
        p.put("productName", type == 1 ? "Gift" : "Voucher");
        p.put("productDesc", "<b>rule</b>");
        p.put("shopName", "Shop");
        p.put("shopAddress", "Gate");
        p.put("shopPhone", "023-1");
        p.put("expirationDate", 4102488000000L);
        return server.insert("chest", p);
    }

    /** The app's Bluetooth adapter, switched on. */
    private BluetoothAdapter bluetooth() {
        // Grants the scan and connect permissions before the app asks, then marks the adapter
        // enabled so the app will scan.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** A beacon of the given name is seen by the running scan. */
    private void beacon(BluetoothAdapter adapter, String name) throws Exception {
        // Any fixed address works, because only the device name picks the beacon. The shadow's
        // single LE scan callback is the one the running scan registered. Calling it delivers the
        // device with signal -60 and empty scan data, and settle lets the app handle it.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        settle();
    }

    @Test
    public void theTreasureMapListsRecentWinnersAndOpensDiggingAndMyPrizes() throws Exception {
        // A win inserted in equipLog shows in the winner list as nickname and product joined by
        // two spaces.
        Map<String, Object> log = new HashMap<String, Object>();
        log.put("nickName", "Xiao Ming");
        log.put("productName", "Coffee");
        server.insert("equipLog", log);
        ChestMainActivity main = start(ChestMainActivity.class, null);
        ListView winners = (ListView) main.findViewById(R.id.lvChestUsers);
        waitFor(() -> winners.getCount() == 1);
        assertEquals("Xiao Ming  Coffee", winners.getItemAtPosition(0));
        // btnWa opens digging, and the title's right action opens my prizes.
        click(main, R.id.btnWa);
        next(ChestWaveActivity.class);
        click(main, R.id.tv_right);
        next(MyChestFragmentActivity.class);
    }

    @Test
    public void aBeaconGivesItsTreasureWhichThenIsAmongMyPrizes() throws Exception {
        signIn();
        BluetoothAdapter adapter = bluetooth();
        ChestWaveActivity wave = start(ChestWaveActivity.class, null);
        // The beacon named T1001 leads to point 401 on the server, as the stored chest record
        // shows.
        beacon(adapter, "T1001");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("咖啡券", ((TextView) dialog.findViewById(R.id.tvTreasure)).getText().toString());
        // The win is recorded both as a chest for the user and as an equipLog entry, the table the
        // map's winner list reads.
        Map<String, Object> won = server.records("chest").get(0);
        assertEquals("401", won.get("pointId"));
        assertEquals("咖啡券", server.records("equipLog").get(0).get("productName"));
        // No scan callback is left registered, so scanning stopped once the treasure was found.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Confirming closes the dig screen and starts my prizes, and that intent is then used to
        // run it.
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertTrue(wave.isFinishing());
        MyChestFragmentActivity mine = start(MyChestFragmentActivity.class, next(MyChestFragmentActivity.class));
        ListView lv = list(mine);
        waitRows(lv, 1);
        assertEquals("咖啡券", rowText(lv, 0, R.id.tvPrize));
        assertEquals("街角咖啡", rowText(lv, 0, R.id.tvShop));
    }

    @Test
    public void aChestOpensOnlyOncePerUser() throws Exception {
        // The user already owns a chest at point 401, so the same beacon gives only a toast. The
        // dig screen stays open, and no record or winner entry is added.
        signIn();
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("userId", server.records("user").get(0).get("userId"));
        p.put("pointId", "401");
        server.insert("chest", p);
        BluetoothAdapter adapter = bluetooth();
        ChestWaveActivity wave = start(ChestWaveActivity.class, null);
        beacon(adapter, "T1001");
        waitFor(() -> "already opened".equals(toast()));
        assertFalse(wave.isFinishing());
        assertEquals(1, server.records("chest").size());
        assertTrue(server.records("equipLog").isEmpty());
    }

    @Test
    public void myPrizesAreListedByTypeAndOpenTheirDetails() throws Exception {
        signIn();
        // One gift and one voucher, both unused; the list opens on gifts, so one row shows.
        prize(1, 0);
        prize(2, 0);
        MyChestFragmentActivity mine = start(MyChestFragmentActivity.class, null);
        ListView lv = list(mine);
        waitRows(lv, 1);
        assertEquals("Gift", rowText(lv, 0, R.id.tvPrize));
        // tvEndTime shows the stored expiration as a date, not as the raw number.
        assertEquals("2100-01-01", rowText(lv, 0, R.id.tvEndTime));
        tap(lv, 0);
        assertEquals("Gift", ((WaChestBo.WaChestInfoBo) next(CouponsDetailsActivity.class).getSerializableExtra("data")).getProductName());
        ((RadioButton) mine.findViewById(R.id.rbVoucher)).setChecked(true);
        // The wait checks both the count and the name, because the gift row can still be showing
        // before the voucher list loads.
        waitFor(() -> rows(lv) == 1 && "Voucher".equals(rowText(lv, 0, R.id.tvPrize)));
        tap(lv, 0);
        assertEquals("Voucher", ((WaChestBo.WaChestInfoBo) next(VoucherDetailsActivity.class).getSerializableExtra("data")).getProductName());
    }

    /** The details screen of a prize as the prize list opens it. */
    private <T extends Activity> T details(Class<T> cls, int type) throws Exception {
        signIn();
        prize(type, 0);
        MyChestFragmentActivity mine = start(MyChestFragmentActivity.class, null);
        if (type == 2) ((RadioButton) mine.findViewById(R.id.rbVoucher)).setChecked(true);
        ListView lv = list(mine);
        waitFor(() -> rows(lv) == 1);
        tap(lv, 0);
        return start(cls, next(cls));
    }

    /**
     * Clicks the given button, cancel_butt or submit_butt, on the newest alert dialog, then
     * settles.
     */
    private void confirm(int button) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(button).performClick();
        settle();
    }

    @Test
    public void aGiftIsReceivedAndThenDeleted() throws Exception {
        CouponsDetailsActivity gift = details(CouponsDetailsActivity.class, 1);
        assertEquals("Gift", text(gift, R.id.tvPrize));
        // Delete is hidden until the gift is received.
        assertFalse(gift.findViewById(R.id.btnDelete).isShown());
        click(gift, R.id.btnGet);
        confirm(R.id.cancel_butt);
        // Cancel leaves the prize unused on the server.
        assertEquals(0, ((Number) server.records("chest").get(0).get("used")).intValue());
        click(gift, R.id.btnGet);
        confirm(R.id.submit_butt);
        waitFor(() -> "领取成功".equals(toast()));
        assertEquals(1, ((Number) server.records("chest").get(0).get("used")).intValue());
        assertEquals("已使用", text(gift, R.id.btnGet));
        assertTrue(gift.findViewById(R.id.btnDelete).isShown());
        // a received gift opens no second confirmation
        ShadowAlertDialog.reset();
        click(gift, R.id.btnGet);
        // reset() cleared the earlier dialogs, so null here means this click opened none.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // Confirmed deletion finishes the screen with RESULT_OK and removes the record.
        click(gift, R.id.btnDelete);
        confirm(R.id.submit_butt);
        waitFor(gift::isFinishing);
        assertEquals("商品已删除", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(gift).getResultCode());
        assertTrue(server.records("chest").isEmpty());
    }

    @Test
    public void aVoucherIsUsed() throws Exception {
        VoucherDetailsActivity voucher = details(VoucherDetailsActivity.class, 2);
        assertEquals("Voucher", text(voucher, R.id.tvPrizeName));
        // The markup in productDesc is rendered, so the rule reads as plain text.
        assertEquals("rule", text(voucher, R.id.tvRule));
        click(voucher, R.id.btnUse);
        confirm(R.id.submit_butt);
        waitFor(() -> "抵扣券使用成功".equals(toast()));
        assertEquals(1, ((Number) server.records("chest").get(0).get("used")).intValue());
        assertEquals("已使用", text(voucher, R.id.btnUse));
        // After use, the button shows its used label and takes no clicks, and delete appears.
        assertFalse(voucher.findViewById(R.id.btnUse).isClickable());
        assertTrue(voucher.findViewById(R.id.btnDelete).isShown());
    }
}
