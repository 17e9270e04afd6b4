/*
 * Opens the device chooser with each type extra and checks where a tapped row leads. That depends
 * on both the type and the row's device, either a bound ZSSW lock or the door named 东门. chooser()
 * starts the chooser and waits for a given number of rows, and rowOf() finds a row by its shown
 * name, so tests do not depend on row order. The explanation screen's activation check and the QR
 * share screen's refusal are covered too.
 */
package com.talrarel.kalman.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey.HardInfoFamilyQueryVo;
import com.talrarel.kalman.ui.activitys.community.DoorAuthorizationActivity;
import com.talrarel.kalman.ui.activitys.devices.DeviceAddAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceChooseAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceEditAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceFaceManageAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdExPlainAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdManageAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdShareAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdShareResultAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceQrCodeShareAct;
import com.talrarel.kalman.ui.activitys.devices.FaceExplainAct;
import com.talrarel.kalman.ui.activitys.key.LockListActivity;
import com.talrarel.kalman.ui.activitys.key.PassRecordActivity;

import org.junit.Test;

import java.util.Map;

/** The device chooser of each devices-tab function, the activation check and the offline QR share. */
public class DeviceChooseTest extends DeviceSteps {

    private ListView chooser(int type, int rows) throws Exception {
        DeviceChooseAct c = start(DeviceChooseAct.class, new Intent().putExtra("type", type));
        ListView lv = list(c);
        waitRows(lv, rows);
        return lv;
    }

    /**
     * Scans every row's name and fails with the missing name instead of returning an index.
     */
    private static int rowOf(ListView lv, String name) {
        for (int i = 0; i < rows(lv); i++) if (name.equals(rowText(lv, i, R.id.tvDeviceName))) return i;
        throw new AssertionError("no row " + name);
    }

    private static HardInfoFamilyQueryVo data(Intent i) {
        return (HardInfoFamilyQueryVo) i.getSerializableExtra("data");
    }

    @Test
    public void myDevicesChooserOpensEditAndReloadsAfterAnAdd() throws Exception {
        bind("ZSSW-1001");
        cacheDevices();
        // With no type extra, the chooser opens the edit screen for a tapped device.
        DeviceChooseAct c = start(DeviceChooseAct.class, null);
        ListView lv = list(c);
        waitRows(lv, 1);
        tap(lv, 0);
        assertEquals("ZSSW-1001", data(next(DeviceEditAct.class)).getHardEquiId());
        click(c, R.id.img_right);
        Intent add = next(DeviceAddAct.class);
        bind("ZSSW-1002");
        // The add screen's close answer, 9002 with isRefresh, makes the chooser reload and show
        // the lock bound in the meantime.
        shadowOf(c).receiveResult(add, 9002, new Intent().putExtra("isRefresh", true));
        waitRows(lv, 2);
    }

    @Test
    public void openDoorChooserOpensAScreenLockOverTheNetworkAndShowsOthersAsQrCode() throws Exception {
        bind("ZSSW-1003");
        cacheDevices();
        // Type 0 lists three rows with only one lock bound, so two of its rows exist without a
        // binding from this test.
        ListView lv = chooser(0, 3);
        // Tapping a lock records one door opening for its serial and then shows a toast; tapping
        // the door instead shows a dialog holding one QR view.
        tap(lv, rowOf(lv, "lock ZSSW-1003"));
        waitFor(() -> server.doorOpenings().size() == 1);
        assertEquals("ZSSW-1003", server.doorOpenings().get(0).get("hardEquiId"));
        waitFor(() -> "开门成功".equals(toast()));
        tap(lv, rowOf(lv, "东门"));
        settle();
        assertTrue(dialog().isShowing());
        assertEquals(1, ((ViewGroup) dialog().findViewById(R.id.relayQrCdeImage)).getChildCount());
    }

    @Test
    public void shareChooserSharesEachKindOfDeviceItsOwnWay() throws Exception {
        bind("ZSSW-1001");
        bind("ZSSW-1002");
        cacheDevices();
        // Under type 1 the two locks go different ways: ZSSW-1001 goes to the password share and
        // ZSSW-1002 to the QR share. The door goes straight to a result screen whose password the
        // server also recorded for ZSGM-0001.
        ListView lv = chooser(1, 4);
        tap(lv, rowOf(lv, "lock ZSSW-1001"));
        assertEquals("ZSSW-1001", data(next(DevicePwdShareAct.class)).getHardEquiId());
        tap(lv, rowOf(lv, "lock ZSSW-1002"));
        assertEquals("ZSSW-1002", data(next(DeviceQrCodeShareAct.class)).getHardEquiId());
        tap(lv, rowOf(lv, "东门"));
        Intent res = next(DevicePwdShareResultAct.class);
        Map<String, Object> pw = server.records("password").get(0);
        assertEquals("ZSGM-0001", pw.get("hardEquId"));
        assertEquals(String.valueOf(res.getLongExtra("password", 0)), pw.get("password"));
        // The validity is the end time minus the creation time, in minutes. For example, an end
        // 1,200,000 ms after creation gives 1,200,000 / 60000 = 20, and the check allows 19 to 21.
        long minutes = (Long.parseLong((String) pw.get("passendtime")) - ((Number) pw.get("createDate")).longValue()) / 60000;
        assertEquals(20, minutes, 1);
    }

    @Test
    public void passwordAndRecordChoosersOpenTheLocksOwnScreens() throws Exception {
        bind("ZSSW-1001");
        cacheDevices();
        // Types 2 and 5 each list the one bound lock, handing it to the password screen and the
        // pass-record screen respectively.
        tap(chooser(2, 1), 0);
        assertEquals("ZSSW-1001", data(next(DevicePwdManageAct.class)).getHardEquiId());
        tap(chooser(5, 1), 0);
        assertEquals("ZSSW-1001", data(next(PassRecordActivity.class)).getHardEquiId());
    }

    @Test
    public void peopleChooserSendsLocksToTheirUserListAndDoorsToAuthorization() throws Exception {
        bind("ZSSW-1001");
        cacheDevices();
        // Type 3 sends a lock to its user list with the serial, record id 601 and the owner flag,
        // and it sends the door to authorization with its group id.
        ListView lv = chooser(3, 2);
        tap(lv, 0);
        Intent locks = next(LockListActivity.class);
        assertEquals("ZSSW-1001", locks.getStringExtra("hardEquiId"));
        assertEquals("601", locks.getStringExtra("id"));
        assertTrue(locks.getBooleanExtra("isOwner", false));
        tap(lv, 1);
        assertEquals("1", data(next(DoorAuthorizationActivity.class)).getGroupId());
    }

    @Test
    public void faceChooserShowsTheExplanationOnceThenFaceManagement() throws Exception {
        cacheDevices();
        ListView lv = chooser(4, 1);
        tap(lv, 0);
        assertEquals("1", data(next(FaceExplainAct.class)).getGroupId());
        // A second tap on the same row goes straight to face management, so the explanation is not
        // shown again.
        tap(lv, 0);
        next(DeviceFaceManageAct.class);
    }

    @Test
    public void activationCheckReportsAnActivatedDeviceAndKeepsAskingForOthers() throws Exception {
        HardInfoFamilyQueryVo lock = bind("ZSSW-1001");
        // With no extras the already-activated button is hidden; with state 1 and a device,
        // pressing it asks the server about that device.
        assertFalse(shown(start(DevicePwdExPlainAct.class, null), R.id.btnAlready));
        DevicePwdExPlainAct ex = start(DevicePwdExPlainAct.class, new Intent().putExtra("state", 1).putExtra("data", lock));
        click(ex, R.id.btnAlready);
        waitFor(ex::isFinishing);
        assertEquals("授权成功", toast());
        assertEquals(9002, shadowOf(ex).getResultCode());
        assertTrue(shadowOf(ex).getResultIntent().getBooleanExtra("isActive", false));
        // A device built by hand with id 602 has no binding, so the check answers with a toast and
        // leaves the screen open.
        HardInfoFamilyQueryVo other = new HardInfoFamilyQueryVo();
        other.setId("602");
        other.setHardEquiId("ZSSW-1002");
        DevicePwdExPlainAct ex2 = start(DevicePwdExPlainAct.class, new Intent().putExtra("state", 1).putExtra("data", other));
        click(ex2, R.id.btnAlready);
        waitFor(() -> "设备未授权".equals(toast()));
        assertFalse(ex2.isFinishing());
    }

    @Test
    public void qrShareTakesTheChosenCountButRefusesALockWithoutAuthorization() throws Exception {
        bind("ZSSW-1002");
        cacheDevices();
        tap(chooser(1, 3), 0);
        DeviceQrCodeShareAct q = follow(DeviceQrCodeShareAct.class);
        click(q, R.id.linCount);
        // Picking entry 2 shows a count of 3; creating is then refused with a toast because this
        // lock lacks authorization, and no screen starts.
        pick(2);
        assertEquals("3", text(q, R.id.tvCount));
        click(q, R.id.btnCreate);
        assertEquals("设备未授权", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
