/*
 * Drives the key and lock screens end to end against the shared test server: each test signs in or
 * starts a screen, presses views, waits for asynchronous work and then checks both what the screen
 * shows and what the server recorded. Binding a lock directly through UserBill is the common setup
 * for tests that need a lock of the user's own. The fragment lookup reaches list views that live
 * inside tabs. The last test also redirects standard output to check what a demo activity prints.
 */
package com.talrarel.kalman.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.common.zxing.CaptureActivity;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.KeyCache;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.init.CVActivity;
import com.talrarel.kalman.ui.activitys.key.AddLockActivity;
import com.talrarel.kalman.ui.activitys.key.LockListActivity;
import com.talrarel.kalman.ui.activitys.key.MyLockActivity;
import com.talrarel.kalman.ui.activitys.key.single.PasswordLockFragment;
import com.talrarel.kalman.ui.activitys.key.single.SingleKeyListFragment;
import com.talrarel.kalman.ui.activitys.lockscreen.AddControlResultActivity;
import com.talrarel.kalman.ui.activitys.lockscreen.KeyOpenActivity;
import com.talrarel.kalman.ui.activitys.lockscreen.KeyOpenFragmentActivity;
import com.talrarel.kalman.ui.activitys.lockscreen.keyopen.KeyOpenListFragment;
import com.talrarel.kalman.ui.activitys.lockscreen.keyopen.QrCodeListFragment;
import com.talrarel.kalman.ui.activitys.voice.VoiceRecognizer;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.telsalin.ObsaNixMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

/** Offline keys, the user's locks and their users, adding a lock, the invitation poster, demos. */
public class KeysLocksTest extends StartBase {

    /**
     * The lookup compares classes with ==, so a subclass of the requested type does not match.
     * Throwing AssertionError instead of returning null makes a missing tab fail here rather than
     * with a later NullPointerException.
     */
    private static Fragment fragment(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.getClass() == type) return f;
        throw new AssertionError("no " + type);
    }

    /**
     * Binds the serial to the current user without going through the add-lock screen. await blocks
     * until the listener passed as l is called, so the binding exists on the server before the
     * caller continues. Every caller signs in first.
     */
    private void bind(String serial) throws Exception {
        await(l -> new UserBill().addSingleLock(app, serial, "门锁", "", l));
    }

    /**
     * Returns the same dialog instance even when validation keeps it open. Callers can then check
     * whether it closed.
     */
    private Dialog addLockDialog(AddLockActivity add, String serial, String name) throws Exception {
        Dialog d = dialogWith(R.id.etLockNum);
        ((EditText) d.findViewById(R.id.etLockNum)).setText(serial);
        ((EditText) d.findViewById(R.id.etLockName)).setText(name);
        press(d.findViewById(R.id.btnSure));
        settle();
        return d;
    }

    @Test
    public void keyScreenListsTheUsersPublicAndOwnDoorsAndShowsTheChosenOnesAsQr() throws Exception {
        signIn();
        bind("ZSSW-1002");
        // the devices tab refreshes the user's devices, and with them both key lists
        press(start(MainFragmentActivity.class, null), R.id.mainTab1);
        waitForKeys();
        // Waiting until the QR-code lock list is cached for this user means the own-doors tab
        // checked below has data when the key screen starts.
        waitFor(() -> new KeyCache().getQrCodeLockListCache(user().getUserId()) != null);
        KeyOpenFragmentActivity keys = start(KeyOpenFragmentActivity.class, null);
        View publicTab = fragment(keys, KeyOpenListFragment.class).getView();
        ListView list = (ListView) publicTab.findViewById(R.id.listView);
        // The fixture gives two public doors, with ZSGM-0001 first. The own-doors tab later holds
        // only the bound ZSSW-1002.
        assertEquals(2, list.getCount());
        assertEquals("ZSGM-0001", ((HardAuthKey.HardInfoFamilyQueryVo) list.getItemAtPosition(0)).getHardEquiId());
        // With no key selected, the QR button only shows a toast. After row 0 is selected, the
        // second press opens the QR dialog.
        press(publicTab.findViewById(R.id.btnQrCode));
        assertEquals("请选择钥匙", toast());
        // The row view is built fresh from the adapter rather than taken from the list. Pressing
        // its relayBackground is what selects the key.
        press(list.getAdapter().getView(0, null, list).findViewById(R.id.relayBackground));
        press(publicTab.findViewById(R.id.btnQrCode));
        Dialog qr = dialogWith(R.id.ll_vv);
        press(qr.findViewById(R.id.img_close));
        assertFalse(qr.isShowing());
        ListView own = (ListView) fragment(keys, QrCodeListFragment.class).getView().findViewById(R.id.listView);
        assertEquals(1, own.getCount());
        assertEquals("ZSSW-1002", ((HardAuthKey.HardInfoFamilyQueryVo) own.getItemAtPosition(0)).getHardEquiId());
        // The right title button opens a web page. Its url is only checked for the openDoorStyle
        // part.
        press(keys, R.id.tv_right);
        assertTrue(next(WebViewActivity.class).getStringExtra("url").contains("openDoorStyle"));
        // The single key screen is a separate activity. It shows the same two public doors.
        KeyOpenActivity single = start(KeyOpenActivity.class, null);
        assertEquals(2, ((ListView) single.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void addLockBindsTheTypedSerialAfterCheckingTheFields() throws Exception {
        signIn();
        AddLockActivity add = start(AddLockActivity.class, null);
        press(add, R.id.btnInput);
        // The first attempt has an empty serial and the second an empty name. Each is answered by
        // a toast while the dialog stays open, and only the third call has valid values.
        Dialog d = addLockDialog(add, "", "");
        assertEquals("请输入序列号", toast());
        addLockDialog(add, "ZSSW-1002", "");
        assertEquals("请输入设备名称", toast());
        addLockDialog(add, "ZSSW-1002", "大门");
        // The Finish button appears only after the bind request succeeds. At that point the dialog
        // is closed and the input button is hidden.
        waitFor(() -> add.findViewById(R.id.btnFinish).isShown());
        assertFalse(d.isShowing());
        assertFalse(add.findViewById(R.id.btnInput).isShown());
        // The server now holds a binding for hard record 602 tied to the signed-in mobile. The
        // typed name is stored on that hard record.
        assertEquals(MOBILE, record("binding", "hardId", "602").get("mobile"));
        assertEquals("大门", record("hard", "id", "602").get("name"));
        press(add, R.id.btnFinish);
        // Finishing returns result code 9002 with isRefresh set to true.
        assertEquals(9002, shadowOf(add).getResultCode());
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("isRefresh", false));
    }

    @Test
    public void scannedSerialFillsTheDialogAndUnknownOrForeignCodesAreRefused() throws Exception {
        signIn();
        AddLockActivity add = start(AddLockActivity.class, null);
        press(add, R.id.btnQrCode);
        Intent scan = next(CaptureActivity.class);
        // A scanned URL with no sn parameter is refused with a toast. One carrying sn=ZSSW-9999
        // opens the input dialog with that serial already filled in.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://lock.example/abc"));
        assertEquals("未检测到设备编码", toast());
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://lock.example/?sn=ZSSW-9999"));
        Dialog d = dialogWith(R.id.etLockNum);
        assertEquals("ZSSW-9999", ((EditText) d.findViewById(R.id.etLockNum)).getText().toString());
        ((EditText) d.findViewById(R.id.etLockName)).setText("门");
        press(d.findViewById(R.id.btnSure));
        // ZSSW-9999 is unknown to the server, so its error text is shown as the toast. The dialog
        // stays open and no binding is created for the user.
        waitFor(() -> "unknown device".equals(toast()));
        assertTrue(d.isShowing());
        assertNull(record("binding", "mobile", MOBILE));
    }

    @Test
    public void myLocksListsTheBoundLocksOpensItsUsersAndDeletesIt() throws Exception {
        signIn();
        bind("ZSSW-1002");
        bind("ZSSW-1001");
        // The second sign-in comes after both bindings, so the lock screen starts with both locks.
        signIn();
        MyLockActivity locks = start(MyLockActivity.class, null);
        ListView passwordLocks = list(fragment(locks, PasswordLockFragment.class).getView());
        waitFor(() -> rows(passwordLocks) == 1);
        // The password-lock tab lists only ZSSW-1001, while the single-key tab lists both locks.
        // The header count is added because getItemAtPosition counts header rows.
        assertEquals("ZSSW-1001", ((HardAuthKey.HardInfoFamilyQueryVo) passwordLocks.getItemAtPosition(passwordLocks.getHeaderViewsCount())).getHardEquiId());
        ListView list = list(fragment(locks, SingleKeyListFragment.class).getView());
        waitFor(() -> rows(list) == 2);
        pressRow(list, 0);
        Intent users = next(LockListActivity.class);
        // Row 0 opens the lock's user list with id 602 and the title 门锁 that bind gave it.
        assertEquals("602", users.getStringExtra("id"));
        assertEquals("门锁", users.getStringExtra("title"));
        // A long press opens a popup. Its delete entry then opens a confirm dialog, and submitting
        // that removes both the row and the server binding.
        longClickRow(list, 0);
        press(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete));
        press(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submit_butt));
        waitFor(() -> rows(list) == 1);
        assertNull(record("binding", "hardId", "602"));
    }

    @Test
    public void editingALockRenamesItAndAddsNone() throws Exception {
        signIn();
        bind("ZSSW-1002");
        MyLockActivity locks = start(MyLockActivity.class, null);
        ListView list = list(fragment(locks, SingleKeyListFragment.class).getView());
        waitRows(list, 1);
        longClickRow(list, 0);
        press(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_edit));
        // The edit entry reopens AddLockActivity in edit mode, which is why its title differs from
        // the add screen.
        AddLockActivity edit = follow(AddLockActivity.class);
        assertEquals("编辑钥匙信息", text(edit, R.id.tv_title));
        press(edit, R.id.btnInput);
        addLockDialog(edit, "ZSSW-1002", "后门");
        waitFor(() -> edit.findViewById(R.id.btnFinish).isShown());
        assertEquals("后门", record("hard", "id", "602").get("name"));
        // Editing only renames hard record 602. The binding count stays at one.
        assertEquals(1, server.records("binding").size());
    }

    @Test
    public void ownerAddsAndRemovesLockUsersAndOthersCannot() throws Exception {
        signIn();
        bind("ZSSW-1002");
        // The same Intent is reused at the end of the test with isOwner overwritten to false.
        Intent extras = new Intent().putExtra("id", "602").putExtra("title", "门锁").putExtra("hardEquiId", "ZSSW-1002").putExtra("isOwner", true);
        LockListActivity owner = start(LockListActivity.class, extras);
        ListView list = list(owner.getSupportFragmentManager().findFragmentById(R.id.content).getView());
        // The list starts with a single row, the owner's.
        waitFor(() -> rows(list) == 1);
        press(owner, R.id.btn_add);
        Dialog d = dialogWith(R.id.tvOwner);
        ((EditText) d.findViewById(R.id.et_phone)).setText("13800000002");
        press(d.findViewById(R.id.btn_add));
        waitFor(() -> rows(list) == 2);
        assertFalse(d.isShowing());
        // A user added by phone number gets a binding whose manager flag is false.
        assertEquals("false", String.valueOf(record("binding", "mobile", "13800000002").get("manager")));
        // Header count plus one is the second data row, the member just added.
        View member = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("删除成员", text(member, R.id.tv_delete));
        // the member's row reused for the owner offers no delete
        View reused = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        // The member's row view is passed back as convertView for the owner's position. Its delete
        // link must then do nothing, which shows that rebinding clears the member's handler.
        list.getAdapter().getView(list.getHeaderViewsCount(), reused, list);
        // press reports false here, meaning nothing acted on the click.
        assertFalse(press(reused.findViewById(R.id.tv_delete)));
        press(member.findViewById(R.id.tv_delete));
        waitFor(() -> rows(list) == 1);
        assertNull(record("binding", "mobile", "13800000002"));
        LockListActivity other = start(LockListActivity.class, extras.putExtra("isOwner", false));
        // Without isOwner, the add button is hidden.
        assertFalse(other.findViewById(R.id.btn_add).isShown());
    }

    @Test
    public void invitationShowsItsDetailsSharesAndSavesThePoster() throws Exception {
        Intent extras = new Intent().putExtra("name", "张三").putExtra("time", "2024-01-01 12:00").putExtra("address", "东门");
        AddControlResultActivity invite = start(AddControlResultActivity.class, extras);
        // The name and address extras are put into the poster's fixed texts.
        assertEquals("“张三”邀请您来家做客", text(invite.getWindow().getDecorView(), R.id.tvContent));
        assertEquals("位置:东门", text(invite.getWindow().getDecorView(), R.id.tvAddress));
        press(invite, R.id.btnWeChatShare);
        // In the test environment, sharing ends with the cancelled toast.
        assertEquals("分享已取消", toast());
        press(invite, R.id.btnLocalSave);
        assertEquals("保存成功！", toast());
    }

    @Test
    public void demoScreensShowTheHeardCodesQrAndRoundTripTheProtocol() throws Exception {
        CVActivity cv = start(CVActivity.class, null);
        // Listening is stopped, and the private listener is then called through reflection with
        // 3000, as if that code had been heard.
        VoiceRecognizer.getInstance(app).stopAll();
        Field f = VoiceRecognizer.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((VoiceRecognizer.ResultListener) f.get(VoiceRecognizer.getInstance(app))).onResult("3000,");
        assertEquals("识别成功3000,", text(cv.getWindow().getDecorView(), R.id.tv_code));
        // After one result, the container holds exactly one child view.
        assertEquals(1, ((ViewGroup) cv.findViewById(R.id.ll_vv)).getChildCount());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush and UTF-8 make everything printed readable back as Chinese text. Restoring
        // System.out in finally keeps a failing setup from leaving the stream redirected for later
        // tests.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Robolectric.buildActivity(ObsaNixMain.class).setup();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("解密结果：<x now=\"1500864325751\" ret=\"0\""));
    }
}
