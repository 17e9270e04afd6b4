/*
 * Drives the device add-and-bind screens with Robolectric against the test server from
 * DeviceSteps, checking which screen each action starts, which toast it shows and what the server
 * records. The bind screen's location comes from two system properties: located() sets them and
 * the @After method clears them. bindScreen() opens the bind screen, types a name and presses
 * confirm. The sync-number test then answers the bind screen's request from the sync screen.
 */
package com.talrarel.kalman.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.common.zxing.CaptureActivity;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey.HardInfoFamilyQueryVo;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.ui.activitys.devices.DeviceAddAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceAddBindAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceCarManageAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceInfoAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceMyAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePassRecodExplainAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceSyncNumAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceWifiExplainAct;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** My devices, adding one by hand or by scan, binding it (with its sync number when another owns it). */
public class DeviceBindTest extends DeviceSteps {

    /**
     * Runs after each test so coordinates set by one test never reach the next; the refusal test
     * depends on starting with none.
     */
    @After
    public void noLocation() {
        System.clearProperty("kalman.location.lat");
        System.clearProperty("kalman.location.lng");
    }

    private void located() {
        System.setProperty("kalman.location.lat", "29.56");
        System.setProperty("kalman.location.lng", "106.55");
    }

    /**
     * A null serial starts the screen with no extras, the same state the by-hand button produces;
     * otherwise the serial goes in the data extra. The settle after the click lets any toast or
     * started screen appear before the method returns.
     */
    private DeviceAddBindAct bindScreen(String serial, String name) throws Exception {
        DeviceAddBindAct b = start(DeviceAddBindAct.class, serial == null ? null : new Intent().putExtra("data", serial));
        type(b, R.id.etName, name);
        click(b, R.id.btnSure);
        settle();
        return b;
    }

    @Test
    public void myDevicesListsOwnLocksAndOpensDetailAndAdd() throws Exception {
        bind("ZSSW-1001");
        bind("ZSSW-1002");
        cacheDevices();
        DeviceMyAct my = start(DeviceMyAct.class, null);
        ListView lv = list(my);
        waitRows(lv, 2);
        assertEquals("lock ZSSW-1001", rowText(lv, 0, R.id.tvName));
        assertEquals("lock ZSSW-1002", rowText(lv, 1, R.id.tvName));
        assertFalse(shown(my, R.id.etSearch));
        tap(lv, 0);
        assertEquals("ZSSW-1001", ((HardInfoFamilyQueryVo) next(DeviceInfoAct.class).getSerializableExtra("data")).getHardEquiId());
        click(my, R.id.img_right);
        next(DeviceAddAct.class);
    }

    @Test
    public void myDevicesReloadWhenTheUserComesBack() throws Exception {
        bind("ZSSW-1001");
        cacheDevices();
        ActivityController<DeviceMyAct> c = Robolectric.buildActivity(DeviceMyAct.class, new Intent(app, DeviceMyAct.class)).setup();
        ListView lv = list(c.get());
        waitRows(lv, 1);
        // The second lock is bound while the list already shows one row, so the list can only show
        // two after it reloads on return.
        bind("ZSSW-1002");
        // Walks the activity through pause, stop, restart, start and resume, the path Android
        // takes when the user leaves the screen and comes back.
        c.pause().stop().restart().start().resume();
        waitRows(lv, 2);
    }

    @Test
    public void addScreenOpensBindByHandOrWithTheScannedSerial() throws Exception {
        DeviceAddAct add = start(DeviceAddAct.class, null);
        click(add, R.id.btnInput);
        assertNull(next(DeviceAddBindAct.class).getStringExtra("data"));
        click(add, R.id.btnQrCode);
        Intent scan = next(CaptureActivity.class);
        // A scanned URL carries the serial in its sn query parameter, and the bind screen receives
        // only that value.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://qr.example/?sn=ZSSW-1001"));
        assertEquals("ZSSW-1001", next(DeviceAddBindAct.class).getStringExtra("data"));
    }

    @Test
    public void addScreenTakesAWholeZCodeRefusesOthersAndClosesAfterBinding() throws Exception {
        DeviceAddAct add = start(DeviceAddAct.class, null);
        click(add, R.id.btnQrCode);
        Intent scan = next(CaptureActivity.class);
        // A result that is itself a device code is passed on whole, while a scan with no code in
        // it, as with hello, only raises a toast and starts nothing.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "Z123456789ABCDEF"));
        Intent bind = next(DeviceAddBindAct.class);
        assertEquals("Z123456789ABCDEF", bind.getStringExtra("data"));
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "hello"));
        assertEquals("未检测到设备编码", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // When the bind screen answers OK, even with no data, the add screen closes with result
        // code 9002 and an isRefresh flag. The device chooser test feeds this same answer back to
        // reload its list.
        shadowOf(add).receiveResult(bind, Activity.RESULT_OK, null);
        assertTrue(add.isFinishing());
        assertEquals(9002, shadowOf(add).getResultCode());
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("isRefresh", false));
    }

    @Test
    public void bindScreenBindsTheSerialWhereTheUserIsAndGoesOnToWifi() throws Exception {
        located();
        DeviceAddBindAct b = bindScreen("ZSSW-1001", "Front door");
        waitFor(() -> server.records("binding").size() == 1);
        Intent explain = next(DeviceWifiExplainAct.class);
        assertEquals("ZSSW-1001", ((HardInfoFamilyQueryVo) explain.getSerializableExtra("data")).getHardEquiId());
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        // The first binder of a serial is recorded as its owner under the signed-in mobile, and
        // the typed name reaches the device record with id 601.
        Map<String, Object> binding = server.records("binding").get(0);
        assertEquals(MOBILE, binding.get("mobile"));
        assertEquals(true, binding.get("owner"));
        assertEquals("Front door", hard("601").get("name"));
    }

    @Test
    public void bindScreenRefusesNoLocationMissingInputAndUnknownSerials() throws Exception {
        // No coordinates are set yet, so the first confirm is refused for location; once located,
        // the same press reaches the server, which rejects the unknown serial.
        DeviceAddBindAct b = bindScreen("ZSSW-9999", "Front door");
        assertEquals("定位失败,请开启定位权限", toast());
        located();
        click(b, R.id.btnSure);
        waitFor(() -> "unknown device".equals(toast()));
        type(b, R.id.etNum, "");
        click(b, R.id.btnSure);
        assertEquals("请输入设备序列号", toast());
        type(b, R.id.etNum, "ZSSW-1001");
        type(b, R.id.etName, "");
        click(b, R.id.btnSure);
        assertEquals("请输入设备名称", toast());
        settle();
        assertTrue(server.records("binding").isEmpty());
        assertFalse(b.isFinishing());
    }

    @Test
    public void aDeviceBoundByAnotherUserNeedsItsSyncNumber() throws Exception {
        // Another account binds the serial first, so the original user's bind leads to the sync
        // screen, which gets the serial and the typed name.
        UserInfo me = switchTo("13800000009");
        bind("ZSSW-1001");
        switchBack(me);
        located();
        DeviceAddBindAct b = bindScreen("ZSSW-1001", "Back door");
        Intent syncIntent = next(DeviceSyncNumAct.class);
        assertEquals("ZSSW-1001", syncIntent.getStringExtra("hardSign"));
        assertEquals("Back door", syncIntent.getStringExtra("name"));
        DeviceSyncNumAct sync = start(DeviceSyncNumAct.class, syncIntent);
        // A wrong number is refused and leaves the single existing binding; the right one adds a
        // second binding that is not marked as owner.
        type(sync, R.id.etSyncNum, "000000");
        click(sync, R.id.btnCommit);
        waitFor(() -> toast().contains("sync number"));
        assertEquals(1, server.records("binding").size());
        type(sync, R.id.etSyncNum, "123456");
        click(sync, R.id.btnCommit);
        waitFor(() -> server.records("binding").size() == 2);
        Map<String, Object> mine = server.records("binding").get(1);
        assertEquals(MOBILE, mine.get("mobile"));
        assertEquals(false, mine.get("owner"));
        next(DeviceWifiExplainAct.class);
        // The sync screen closes with 9002, and handing its result back makes the bind screen
        // close with OK, the same end as a direct bind.
        assertEquals(9002, shadowOf(sync).getResultCode());
        answer(sync, b, syncIntent);
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
    }

    @Test
    public void helpScreensShowTheirTitleAndCloseFromIt() throws Exception {
        for (Class<? extends Activity> c : java.util.Arrays.asList(DeviceCarManageAct.class, DevicePassRecodExplainAct.class)) {
            Activity a = start(c, null);
            assertFalse(text(a, R.id.tv_title).isEmpty());
            click(a, R.id.tv_title);
            assertTrue(a.isFinishing());
        }
    }
}
