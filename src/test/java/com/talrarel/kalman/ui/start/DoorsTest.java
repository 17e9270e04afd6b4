/*
 * Tests the door-opening screens by passing recognised sound codes straight to the
 * VoiceRecognizer's listener, then checking toasts, dialogs, started intents and the server's log
 * of door openings. Each screen is built with a Robolectric ActivityController, and the
 * recogniser's loop is stopped so that only codes given through hear reach the screen. Codes
 * arrive as comma-terminated strings. In these tests, "5001," opens online, "905001," and
 * "907002," show the offline QR pass, "805001," opens the maintenance-time screen and "110999,"
 * shows an authorisation message. The red-packet screen is checked through the user's balance on
 * the server.
 */
package com.talrarel.kalman.ui.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.ui.activitys.devices.DeviceChooseAct;
import com.talrarel.kalman.ui.activitys.home.OpenDoorActivity;
import com.talrarel.kalman.ui.activitys.home.WaveOpenDoorActivity;
import com.talrarel.kalman.ui.activitys.lockscreen.OpenDoorRedActivity;
import com.talrarel.kalman.ui.activitys.setting.MaintainTimeActivity;
import com.talrarel.kalman.ui.activitys.voice.VoiceRecognizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Opening doors by the heard sound code (online, offline QR, faults), and the red packet after. */
public class DoorsTest extends StartBase {

    /** Hands a recognised code string to the screen's voice listener, as the recogniser does. */
    private void hear(String codes) throws Exception {
        // The listener is a private field of the recogniser singleton, so it is read by
        // reflection; renaming that field breaks every test here.
        Field f = VoiceRecognizer.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((VoiceRecognizer.ResultListener) f.get(VoiceRecognizer.getInstance(app))).onResult(codes);
        // Runs the work the screen posts in response, so assertions see its toasts and dialogs.
        settle();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls) throws Exception {
        // setup() drives the activity through create, start and resume, so the screen registers
        // its listener with the recogniser before any code is heard.
        ActivityController<T> c = Robolectric.buildActivity(cls, new Intent(app, cls)).setup();
        VoiceRecognizer.getInstance(app).stopAll(); // the recogniser stand-in never hears a code: stop its loop
        settle();
        return c;
    }

    /** Binds a personal lock to the signed-in user and logs in again so the key cache holds it. */
    private void bindLockAndSignInAgain(String serial) throws Exception {
        await(l -> new UserBill().addSingleLock(app, serial, "门锁", "", l));
        signIn();
    }

    private List<Map<String, Object>> openings() {
        return server.doorOpenings();
    }

    @Test
    public void heardOpenCodeOpensTheDoorOnline() throws Exception {
        signIn();
        ActivityController<OpenDoorActivity> c = open(OpenDoorActivity.class);
        // Code 5001 belongs to device ZSGM-0001. A successful opening is logged once on the server
        // with type "wave".
        hear("5001,");
        waitFor(() -> "开门成功".equals(toast()));
        assertEquals(1, openings().size());
        assertEquals("ZSGM-0001", openings().get(0).get("hardEquiId"));
        assertEquals("wave", openings().get(0).get("type"));
        c.pause().stop().destroy();
    }

    @Test
    public void heardCodeWhileLoggedOutAsksToLogIn() throws Exception {
        ActivityController<OpenDoorActivity> c = open(OpenDoorActivity.class);
        // A signed-out user gets the login prompt, and nothing is sent to the server.
        hear("5001,");
        assertEquals("请先登录后再试...", toast());
        assertTrue(openings().isEmpty());
        c.pause().stop().destroy();
    }

    @Test
    public void lowBatteryCodeShowsTheOfflineQrWithTheWarningAndUploadsThePass() throws Exception {
        signIn();
        ActivityController<OpenDoorActivity> c = open(OpenDoorActivity.class);
        // This code shows a QR pass dialog instead of opening online. The pass is still uploaded
        // and logged with type "qr" for the same device.
        hear("905001,");
        Dialog qr = dialogWith(R.id.ll_vv);
        waitFor(() -> openings().size() == 1);
        assertEquals("qr", openings().get(0).get("type"));
        assertEquals("ZSGM-0001", openings().get(0).get("hardEquiId"));
        // Cancelling the QR dialog leads, after a second, to the low-battery warning dialog, and
        // the screen finishes.
        qr.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("门控设备电量过低, 请及时更换电池.", text(dialog().getWindow().getDecorView(), R.id.message));
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void faultCodeShowsItsMessageAndTimeCodeOpensTheTimeScreen() throws Exception {
        signIn();
        ActivityController<OpenDoorActivity> c = open(OpenDoorActivity.class);
        // This code shows the no-authorisation message in an alert dialog.
        hear("110999,");
        assertEquals("门控设备无授权,请更新门控端设备授权.", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.message));
        // The time code opens MaintainTimeActivity with just the device number, and none of these
        // codes logs an opening.
        hear("805001,");
        assertArrayEquals(new String[]{"5001"}, next(MaintainTimeActivity.class).getStringArrayExtra("data"));
        assertTrue(openings().isEmpty());
        c.pause().stop().destroy();
    }

    @Test
    public void waveScreenOpensTheFamilyLockQrAndThenTheRedPacketScreen() throws Exception {
        signIn();
        bindLockAndSignInAgain("ZSSW-1002");
        ActivityController<WaveOpenDoorActivity> c = open(WaveOpenDoorActivity.class);
        press(c.get(), R.id.tv_qrcode);
        // On this screen, the QR button opens the device chooser with type 0, unlike the type 1
        // sent from the devices grid.
        assertEquals(0, next(DeviceChooseAct.class).getIntExtra("type", -1));
        // For a user with the bound family lock, the QR dialog shows its red-packet area. Tapping
        // it opens the red-packet screen for ZSSW-1002, and the opening is logged for that device.
        hear("907002,");
        Dialog qr = dialogWith(R.id.iv_red_open);
        assertEquals(View.VISIBLE, qr.findViewById(R.id.rl_red).getVisibility());
        press(qr.findViewById(R.id.iv_red_open));
        assertEquals("ZSSW-1002", next(OpenDoorRedActivity.class).getStringExtra("hardEquiId"));
        assertEquals("ZSSW-1002", openings().get(0).get("hardEquiId"));
        c.pause().stop().destroy();
    }

    @Test
    public void redPacketScreenOpensTheDoorsAndPaysThePacket() throws Exception {
        signIn();
        bindLockAndSignInAgain("ZSSW-1002");
        OpenDoorRedActivity red = start(OpenDoorRedActivity.class, new Intent().putExtra("hardEquiId", "ZSSW-1002"));
        // Opening the screen pays the packet on the server: the balance rises from 500 to 500.2.
        waitFor(() -> ((Number) record("user", "mobile", MOBILE).get("balance")).doubleValue() > 500);
        assertEquals(500.2, ((Number) record("user", "mobile", MOBILE).get("balance")).doubleValue(), 1e-9);
        // The packet dialog appears only after a delay, so the clock is advanced two seconds. The
        // dialog shows 0.2, and closing it finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Dialog packet = dialogWith(R.id.tv_money);
        assertEquals("0.2元", text(packet.getWindow().getDecorView(), R.id.tv_money));
        press(packet.findViewById(R.id.iv_close));
        assertTrue(red.isFinishing());
    }

    @Test
    public void redPacketOfAnotherUsersLockIsRefusedAndTheScreenCloses() throws Exception {
        signIn();
        OpenDoorRedActivity red = start(OpenDoorRedActivity.class, new Intent().putExtra("hardEquiId", "ZSSW-1002"));
        // The user has not bound ZSSW-1002, so the server answers "device not found", the screen
        // closes and the balance stays at 500.
        waitFor(red::isFinishing);
        assertEquals("device not found", toast());
        assertEquals(500.0, ((Number) record("user", "mobile", MOBILE).get("balance")).doubleValue(), 1e-9);
    }
}
