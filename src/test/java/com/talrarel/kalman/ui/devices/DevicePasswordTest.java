/*
 * Drives the door-password screens of a bound lock under Robolectric and checks the server's
 * "password" records against what those screens show. The flows covered are sharing a password
 * from the share screen, showing, copying and texting it on the result screen, and paging,
 * extending, pausing, revoking and deleting passwords from the manage list and detail. Each test
 * binds the seed lock "ZSSW-1001" through the inherited bind. That sets the lock field, which
 * manage and detail pass on, so a test must bind before it opens either of them. The given helper
 * seeds passwords through the same bill call the share screen uses, so list tests need no typing.
 */
package com.talrarel.kalman.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshListView;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.bo.HardAuthKey.HardInfoFamilyQueryVo;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdExPlainAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdManageAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdManageDetailAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdShareAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdShareResultAct;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/** Door passwords: sharing one for a time, showing and sending it, and managing those given out. */
public class DevicePasswordTest extends DeviceSteps {

    /**
     * The bound lock passed as "data" to the share, manage and detail screens. It is set by
     * shareScreen or by a test directly, and manage and detail pass null if neither ran first.
     */
    private HardInfoFamilyQueryVo lock;

    /**
     * Binds before starting the screen, so the server record, not a local stub, reaches the
     * activity.
     */
    private DevicePwdShareAct shareScreen() throws Exception {
        lock = bind("ZSSW-1001");
        return start(DevicePwdShareAct.class, new Intent().putExtra("data", lock));
    }

    /** Gives out a password the way the share screen does; minutes may be past to make an expired one. */
    private void given(long minutes, String remark) throws Exception {
        // A one-slot array lets the anonymous listener write a result out of the callback. It ends
        // up holding the key on success or the message on failure, so the wait below ends either
        // way; a failure only shows later as a missing record.
        final Object[] got = new Object[1];
        new AgentWaitActBills().getLockPassword(app, minutes, "ZSSW-1001", remark, new ActionCallbackListener<HardAuthKey>() {
            public void onSuccess(HardAuthKey d) { got[0] = d; }
            public void onFailure(int code, String msg) { got[0] = msg; }
        });
        waitFor(() -> got[0] != null);
    }

    /**
     * Index i in the order the fake server keeps its records; tests read 0 as the only, or the
     * newest, password.
     */
    private Map<String, Object> pw(int i) {
        return server.records("password").get(i);
    }

    /**
     * "passendtime" is stored as a string of epoch milliseconds and must be parsed; a non-numeric
     * value throws NumberFormatException.
     */
    private static long end(Map<String, Object> p) {
        return Long.parseLong((String) p.get("passendtime"));
    }

    /**
     * Milliseconds are not cleared, so the result carries the current millisecond; the tolerances
     * in the assertions absorb it. tomorrowAt(0) is the midnight that ends today.
     */
    private static Calendar tomorrowAt(int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c;
    }

    /** Sets tomorrow in the date picker the screen opened and confirms it. */
    private void pickTomorrow() throws Exception {
        // Only year, month and day are read from this calendar, so the hour given is irrelevant.
        Calendar c = tomorrowAt(0);
        DatePickerDialog d = (DatePickerDialog) dialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button runs the screen's date listener; settle lets the work it
        // posts finish before the next assertion.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private DevicePwdManageAct manage() throws Exception {
        return start(DevicePwdManageAct.class, new Intent().putExtra("data", lock));
    }

    /** The detail of the first password, opened from the password list as the user does. */
    private DevicePwdManageDetailAct detail() throws Exception {
        // Opens the list with the current lock, so lock must already be bound.
        ListView lv = list(manage());
        waitRows(lv, 1);
        tap(lv, 0);
        return follow(DevicePwdManageDetailAct.class);
    }

    @Test
    public void shareGivesAVisitorATwentyMinutePasswordAndShowsIt() throws Exception {
        DevicePwdShareAct s = shareScreen();
        type(s, R.id.etName, "Guest Li");
        click(s, R.id.btnCreate);
        Intent res = next(DevicePwdShareResultAct.class);
        Map<String, Object> p = pw(0);
        assertEquals("Guest Li", p.get("remark"));
        assertEquals("ZSSW-1001", p.get("hardEquId"));
        assertEquals(0, p.get("groupno"));
        // Whole minutes between creation and end, within 1. For example, an end 1,200,000 ms after
        // createDate gives 20.
        assertEquals(20, (end(p) - ((Number) p.get("createDate")).longValue()) / 60000, 1);
        // The result screen receives the password as a long, so it is turned into a string to
        // compare with the stored one.
        assertEquals(p.get("password"), String.valueOf(res.getLongExtra("password", 0)));
        assertEquals(p.get("passendtime"), res.getStringExtra("time"));
    }

    @Test
    public void shareForTodayLastsUntilMidnightAndNamesAnUnnamedVisitor() throws Exception {
        DevicePwdShareAct s = shareScreen();
        click(s, R.id.tvTime2);
        click(s, R.id.btnCreate);
        // Nothing is asserted about the next screen here, so the test waits on the server record
        // instead.
        waitFor(() -> server.records("password").size() == 1);
        Calendar midnight = tomorrowAt(0);
        // Today mode should end at tomorrowAt(0), which is tonight's midnight, within 31 minutes
        // either way.
        assertEquals(midnight.getTimeInMillis(), end(pw(0)), 31 * 60000);
        assertEquals("访客", pw(0).get("remark"));
    }

    @Test
    public void shareUntilAChosenDayAndHourNeedsTheDayFirst() throws Exception {
        DevicePwdShareAct s = shareScreen();
        click(s, R.id.tvTime3);
        click(s, R.id.btnCreate);
        // Both creating a password and opening the hour picker are refused with the same toast
        // until a day is picked.
        assertEquals("请选择有效日期", toast());
        click(s, R.id.linPassTime);
        assertEquals("请选择有效日期", toast());
        click(s, R.id.lin_date);
        pickTomorrow();
        // Picking a day alone sets the hour shown to 23:00.
        assertEquals("23:00", text(s, R.id.tvTime));
        click(s, R.id.linPassTime);
        // Row 9 of the hour picker gives 9:00, so rows map one to one onto hours from 0.
        pick(9);
        assertEquals("9:00", text(s, R.id.tvTime));
        click(s, R.id.btnCreate);
        waitFor(() -> server.records("password").size() == 1);
        assertEquals(tomorrowAt(9).getTimeInMillis(), end(pw(0)), 3 * 60000);
        next(DevicePwdShareResultAct.class);
    }

    @Test
    public void theOwnerCanGiveASuperPasswordInTheDayMode() throws Exception {
        DevicePwdShareAct s = shareScreen();
        // The owner option appears only after day mode is chosen.
        assertFalse(shown(s, R.id.tvOwner));
        click(s, R.id.tvTime3);
        assertTrue(shown(s, R.id.tvOwner));
        click(s, R.id.tvOwner);
        inDialog(R.id.btnSure);
        click(s, R.id.lin_date);
        pickTomorrow();
        click(s, R.id.btnCreate);
        waitFor(() -> server.records("password").size() == 1);
        // An owner password is stored with groupno 1; the ordinary share in the first test stores
        // 0.
        assertEquals(1, pw(0).get("groupno"));
        // With no hour picked, the day-mode password ends at 23:00 of the chosen day.
        assertEquals(tomorrowAt(23).getTimeInMillis(), end(pw(0)), 3 * 60000);
    }

    @Test
    public void anUnactivatedLockAsksForActivationFirst() throws Exception {
        HardInfoFamilyQueryVo unactivated = bind("ZSSW-1001");
        // Activation state 0 is set before the screen starts, because the screen checks it on
        // launch and opens the dialog asserted below.
        unactivated.setActivateState(0);
        DevicePwdShareAct s = start(DevicePwdShareAct.class, new Intent().putExtra("data", unactivated));
        assertTrue(dialog().isShowing());
        inDialog(R.id.submit_butt);
        Intent ex = next(DevicePwdExPlainAct.class);
        // The explanation screen is opened with state 1.
        assertEquals(1, ex.getIntExtra("state", 0));
        // Returning request code 9002 with isActive true dismisses the dialog, and the share
        // screen stays open.
        shadowOf(s).receiveResult(ex, 9002, new Intent().putExtra("isActive", true));
        assertFalse(dialog().isShowing());
        assertFalse(s.isFinishing());
    }

    @Test
    public void resultShowsThePasswordWithWelcomeAndAddressAndCopiesOrTextsIt() throws Exception {
        DevicePwdShareAct s = shareScreen();
        // Stores a welcome text and address on hard record "601"; the test expects both to appear
        // on the bound lock's result screen.
        new UserBill().editSingleLock(app, "601", "Gate", "Welcome home", "Room 101", 0, new ActionCallbackListener<Void>() {
            public void onSuccess(Void d) { }
            public void onFailure(int code, String msg) { }
        });
        // Waits until the server holds the address, so the result screen loads the edited values
        // rather than the old ones.
        waitFor(() -> "Room 101".equals(hard("601").get("address")));
        click(s, R.id.btnCreate);
        DevicePwdShareResultAct r = follow(DevicePwdShareResultAct.class);
        // The welcome line becomes visible only after the screen's own load completes.
        waitFor(() -> shown(r, R.id.tvWelcome));
        // The result screen groups the digits as the first four, two spaces, then the rest, so
        // "12345678" becomes "1234  5678". The detail screen uses a single space instead.
        String p = (String) pw(0).get("password"), grouped = p.substring(0, 4) + "  " + p.substring(4);
        assertEquals(grouped, text(r, R.id.tvPassword));
        assertEquals("开门密码：" + p, text(r, R.id.tvPassword1));
        // Formatted in the default time zone to the minute, the same precision the screen shows.
        String until = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(end(pw(0))));
        assertEquals("有效期至：" + until, text(r, R.id.tvTime));
        assertEquals("Welcome home", text(r, R.id.tvWelcome));
        assertEquals("入住地址：Room 101", text(r, R.id.tvAddress));
        click(r, R.id.btnCopy);
        assertEquals("已复制到剪切板", toast());
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // Only the start is checked, since the copied text may continue after the address line;
        // the copied text is used as the failure message.
        assertTrue(copied, copied.startsWith("Welcome home\n开门密码：" + grouped + "\n有效期：" + until + "\n入驻地址：Room 101\n"));
        click(r, R.id.btn_message);
        // getNextStartedActivity removes the intent it returns, so the QQ button's intent read
        // below is the one after this one.
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The SMS body and the shared text below must equal the clipboard text exactly.
        assertEquals(copied, sms.getStringExtra("sms_body"));
        click(r, R.id.btn_qq);
        Intent qq = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(copied, qq.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void passwordListPagesAndReloadsAfterADetailChange() throws Exception {
        lock = bind("ZSSW-1001");
        // Twelve passwords with remarks p0 to p11, more than one page.
        for (int i = 0; i < 12; i++) given(30, "p" + i);
        DevicePwdManageAct m = manage();
        ListView lv = list(m);
        // The first page holds 10 rows with the newest first, so p11 is at the top.
        waitRows(lv, 10);
        assertEquals("p11", rowText(lv, 0, R.id.tvRemark));
        PullToRefreshListView ptr = (PullToRefreshListView) m.findViewById(R.id.ref_list_view);
        // Reports a scroll whose visible rows reach the end of the list (first 0, visible = total
        // = count). The idle scroll state that follows, 0, makes the pull-to-refresh list load the
        // next page.
        ptr.onScroll(lv, 0, lv.getCount(), lv.getCount());
        ptr.onScrollStateChanged(lv, 0);
        waitRows(lv, 12);
        // With both pages loaded, row 11 is the oldest password, p0.
        tap(lv, 11);
        Intent d = next(DevicePwdManageDetailAct.class);
        assertEquals("p0", ((com.talrarel.kalman.model.bo.DevicePwdHistoryInfo.DevicePwdHistoryInfoBo) d.getSerializableExtra("data")).getRemark());
        // Added before the result comes back, so a reload must bring p12 to the top.
        given(30, "p12");
        // Result code 300 is the code the detail screen sets after saving (see the detail test),
        // and it makes the list reload.
        shadowOf(m).receiveResult(d, 300, null);
        waitFor(() -> rowText(lv, 0, R.id.tvRemark).equals("p12"));
    }

    @Test
    public void detailExtendsThePasswordToTheChosenDayAndRenamesIt() throws Exception {
        lock = bind("ZSSW-1001");
        given(20, "old");
        DevicePwdManageDetailAct d = detail();
        String p = (String) pw(0).get("password");
        // The detail screen groups the password with one space.
        assertEquals(p.substring(0, 4) + " " + p.substring(4), text(d, R.id.tvPassword));
        click(d, R.id.relayAddTime);
        pickTomorrow();
        type(d, R.id.etName, "new");
        click(d, R.id.btnSave);
        // Saving finishes the detail screen, which is why the test waits on isFinishing rather
        // than on a record.
        waitFor(d::isFinishing);
        assertEquals("密码期限调整成功", toast());
        assertEquals(300, shadowOf(d).getResultCode());
        // As on the share screen, a day with no hour extends the password to 23:00 of that day.
        assertEquals(tomorrowAt(23).getTimeInMillis(), end(pw(0)), 3 * 60000);
        assertEquals("new", pw(0).get("remark"));
    }

    @Test
    public void detailPausesEnablesAndRevokesAPassword() throws Exception {
        lock = bind("ZSSW-1001");
        given(60, "x");
        DevicePwdManageDetailAct d = detail();
        // Each action below finishes the detail screen, so detail() opens it again from the list
        // to see the new state.
        assertEquals("禁用密码", text(d, R.id.bt_pause));
        click(d, R.id.bt_pause);
        waitFor(d::isFinishing);
        // Disabling stores state 2, and enabling stores 0 again.
        assertEquals(2, pw(0).get("state"));
        DevicePwdManageDetailAct paused = detail();
        assertEquals("启用密码", text(paused, R.id.bt_pause));
        click(paused, R.id.bt_pause);
        waitFor(paused::isFinishing);
        assertEquals(0, pw(0).get("state"));
        DevicePwdManageDetailAct again = detail();
        click(again, R.id.btnUse);
        inDialog(R.id.submit_butt);
        // Revoking is asynchronous, so the test waits for its toast.
        waitFor(() -> "密码已回收".equals(toast()));
        assertEquals(1, pw(0).get("state"));
        // A revoked password is stored as state 1 with needSync "1", and the revoke button is
        // hidden.
        assertEquals("1", pw(0).get("needSync"));
        assertEquals("密码已回收, 待同步", text(again, R.id.tvUse));
        assertFalse(shown(again, R.id.btnUse));
    }

    @Test
    public void onlyAnExpiredOrSyncedRevokedPasswordCanBeDeleted() throws Exception {
        lock = bind("ZSSW-1001");
        // A negative number of minutes gives a password that has already expired.
        given(-5, "gone");
        DevicePwdManageDetailAct d = detail();
        assertEquals("密码已过期", text(d, R.id.tvUse));
        // An expired password has no save button, only the delete action.
        assertFalse(shown(d, R.id.btnSave));
        click(d, R.id.img_right);
        inDialog(R.id.submit_butt);
        waitFor(d::isFinishing);
        assertEquals("删除成功", toast());
        // Deleting removes the server record itself, not just a state change.
        assertTrue(server.records("password").isEmpty());
        given(60, "live");
        // A live, unrevoked password shows no delete icon.
        assertFalse(shown(detail(), R.id.img_right));
    }
}
