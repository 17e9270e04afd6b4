/*
 * Tests MainFragmentActivity and its three tabs: home (mall categories and search), devices (a
 * grid of buttons for the user's locks) and my (balance, points and account entries). It also
 * covers the main screen's version check with DownLoadService bound, exit on a double back press
 * and the handling of a scanned family QR code. Each test starts the screen fresh, often through
 * main, which also presses the tab button and settles. Results are read from views, dialogs,
 * started intents or services, and server records.
 */
package com.talrarel.kalman.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.DeviceButtonBean;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.file.CommonShared;
import com.talrarel.kalman.ui.activitys.community.DoorAuthorizationActivity;
import com.talrarel.kalman.ui.activitys.coupons.MyCouponsAct;
import com.talrarel.kalman.ui.activitys.coupons.RechargeAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceAddAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceChooseAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceChooseMyCommunityAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceMyAct;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdShareResultAct;
import com.talrarel.kalman.ui.activitys.devices.FaceExplainAct;
import com.talrarel.kalman.ui.activitys.family.QrAddFamilyActivity;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.integral.MyIntegralHisAct;
import com.talrarel.kalman.ui.activitys.livepay.PropertyCostCommunityAct;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.mall.MallSearchHisAct;
import com.talrarel.kalman.ui.activitys.mall.MyGoodsCollectionAct;
import com.talrarel.kalman.ui.activitys.my.MyInformationActivity;
import com.talrarel.kalman.ui.activitys.setting.HelpAct;
import com.talrarel.kalman.ui.activitys.setting.InvitingAct;
import com.talrarel.kalman.ui.activitys.setting.SettingActivity;
import com.talrarel.kalman.ui.servers.DownLoadService;

import com.misavan.sdk.util.SpHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The main screen and its three tabs: home (mall), devices, my. */
public class HubTabsTest extends StartBase {

    /**
     * Tab 0 is home and tab 1 is devices; any other value selects the my tab.
     */
    private MainFragmentActivity main(int tab) throws Exception {
        MainFragmentActivity main = start(MainFragmentActivity.class, null);
        press(main, tab == 0 ? R.id.mainTab0 : tab == 1 ? R.id.mainTab1 : R.id.mainTab2);
        settle();
        return main;
    }

    /**
     * Finds a button by its DeviceButtonBean id rather than by position, so the tests do not
     * depend on grid order. It throws an AssertionError when the button is absent, which also lets
     * it serve as a presence check.
     */
    private static int position(GridView grid, int buttonId) {
        for (int i = 0; i < grid.getCount(); i++) if (((DeviceButtonBean) grid.getItemAtPosition(i)).getId() == buttonId) return i;
        throw new AssertionError("no button " + buttonId);
    }

    /** Taps a devices-grid button and returns the screen it opened. */
    private Intent tap(GridView grid, int buttonId, Class<? extends Activity> expected) throws Exception {
        // Taps the grid cell found for the button id, then returns the intent of the activity it
        // started, failing if that activity is not the expected one.
        grid.performItemClick(null, position(grid, buttonId), 0);
        return next(expected);
    }

    @Test
    public void mainChecksTheVersionAndOffersTheUpdate() throws Exception {
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        // Binding to DownLoadService hands back the real service's binder, so the update dialog
        // can talk to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class), service.onBind(null));
        start(MainFragmentActivity.class, null);
        // The first start stores version 1.0.0, and no update dialog appears (there may be no
        // dialog at all).
        waitFor(() -> "1.0.0".equals(new CommonShared().getVersion(app)));
        assertTrue(dialog() == null || dialog().findViewById(R.id.btn_update) == null);
        // Once the server offers 1.0.1, the next start shows the update dialog with its dismiss
        // button.
        server.release("1.0.1");
        start(MainFragmentActivity.class, null);
        Dialog update = dialogWith(R.id.btn_update);
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_dismiss).getVisibility());
        // Pressing update starts DownLoadService and shows the progress area at 0%.
        press(update.findViewById(R.id.btn_update));
        assertEquals(DownLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(update.findViewById(R.id.lin_download).isShown());
        assertEquals("0%", text(update.getWindow().getDecorView(), R.id.tv_percent));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainFragmentActivity main = start(MainFragmentActivity.class, null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and shows the press-again toast. After one second the
        // screen is still open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(app.getString(R.string.nceao_gain), toast());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(main.isFinishing());
        // The second press comes inside the two-second window, so the screen finishes once the
        // clock moves on.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        assertTrue(main.isFinishing());
    }

    @Test
    public void scannedFamilyCodeOfTheOwnerOpensFamilyAdd() throws Exception {
        signIn();
        // Creates a family QR record on the server for the signed-in owner; its id is what the
        // scanned URL carries.
        await(l -> new UserBill().addQrFamily(app, "", "", "Grandpa", 0L, "13800000009", "A", "", "", "", l));
        String id = (String) server.records("qr").get(0).get("id");
        MainFragmentActivity main = start(MainFragmentActivity.class, null);
        // The scan result arrives as request code 1 with the URL in "result". The id taken from
        // the URL is passed on to QrAddFamilyActivity.
        shadowOf(main).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", "http://qr.example/family?id=" + id));
        assertEquals(id, next(QrAddFamilyActivity.class).getStringExtra("id"));
    }

    @Test
    public void homeTabsComeFromTheCachedCategoriesAndSearchOpens() throws Exception {
        signIn();
        ViewPager pager = (ViewPager) main(0).findViewById(R.id.pager);
        // first start: the bundled categories; the server's hot categories are cached for the next
        assertEquals(3, pager.getAdapter().getCount());
        waitFor(() -> SpHelper.getInstance(app).getString("column") != null);
        MainFragmentActivity main = main(0);
        ViewPager again = (ViewPager) main.findViewById(R.id.pager);
        // The second start uses the cached categories: two pages, with the second titled 食品.
        assertEquals(2, again.getAdapter().getCount());
        assertEquals("食品", again.getAdapter().getPageTitle(1));
        press(main, R.id.linSearch);
        next(MallSearchHisAct.class);
    }

    @Test
    public void devicesGridOffersTheUsersButtonsAndOpensTheirScreens() throws Exception {
        signIn();
        GridView grid = (GridView) main(1).findViewById(R.id.gridView);
        // A signed-in demo user sees ten buttons. Each button id below opens its own screen with
        // the extras shown.
        assertEquals(10, grid.getCount());
        assertEquals(1, tap(grid, 1, DeviceChooseAct.class).getIntExtra("type", 0));
        assertEquals(5, ((HardAuthKey.HardInfoFamilyQueryVo) tap(grid, 2, DoorAuthorizationActivity.class).getSerializableExtra("data")).getType());
        tap(grid, 3, DeviceMyAct.class);
        tap(grid, 4, DeviceChooseMyCommunityAct.class);
        tap(grid, 7, FaceExplainAct.class);
        tap(grid, 11, PropertyCostCommunityAct.class);
        // Button 9 opens the repair page in a browser via ACTION_VIEW, passing the user id and
        // urlTo=repair in the URL.
        grid.performItemClick(null, position(grid, 9), 0);
        Intent repair = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, repair.getAction());
        assertTrue(repair.getDataString().contains("userId=" + user().getUserId() + "&urlTo=repair"));
    }

    @Test
    public void sharingTheOnlyDoorCreatesAPasswordOnTheServer() throws Exception {
        // This user has a single door, so button 1 creates a share password straight away and
        // opens the result screen instead of the chooser.
        server.addUser("13800000003", PASSWORD);
        login("13800000003", PASSWORD);
        GridView grid = (GridView) main(1).findViewById(R.id.gridView);
        Intent shared = tap(grid, 1, DevicePwdShareResultAct.class);
        Map<String, Object> pass = server.records("password").get(0);
        assertEquals("ZSGM-0003", pass.get("hardEquId"));
        // The password stored for ZSGM-0003 is the one passed to the result screen; the extra is
        // compared as a string.
        assertEquals(pass.get("password"), String.valueOf(shared.getExtras().get("password")));
    }

    @Test
    public void addedDeviceAppearsWhenTheAddScreenReturns() throws Exception {
        signIn();
        MainFragmentActivity main = main(1);
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        assertEquals(10, grid.getCount());
        press(main, R.id.img_add);
        Intent add = next(DeviceAddAct.class);
        await(l -> new UserBill().addSingleLock(app, "ZSSW-1001", "门锁", "", l));
        // After a lock is bound through UserBill, the add screen's result code 9002 with isRefresh
        // true makes the tab reload. The grid grows to 12, adding buttons 6 and 8.
        shadowOf(main).receiveResult(add, 9002, new Intent().putExtra("isRefresh", true));
        waitFor(() -> grid.getCount() == 12);
        position(grid, 6);
        position(grid, 8);
    }

    @Test
    public void loggedOutTabsSendEveryEntryToLogin() throws Exception {
        MainFragmentActivity main = main(1);
        // Signed out, the devices tab shows its no-data view, and the add button opens login with
        // isFinish set.
        assertTrue(main.findViewById(R.id.linNoData).isShown());
        press(main, R.id.img_add);
        assertTrue(next(LoginActivity.class).getBooleanExtra("isFinish", false));
        press(main, R.id.mainTab2);
        settle();
        // Signed out, the my tab shows the tap-to-log-in name, and its entries open login.
        assertEquals("点击登录", text(main.getWindow().getDecorView(), R.id.tvUserName));
        press(main, R.id.linCoupons);
        next(LoginActivity.class);
    }

    @Test
    public void myTabShowsNameBalancePointsAndSavingsAndOpensItsEntries() throws Exception {
        signIn();
        // The recharge below needs the mall token, which is set only after sign-in completes.
        waitFor(() -> user().getMallUserToken() != null);
        await(l -> new UserBill().mallRecharge(app, user().getMallUserToken(), "KM-0001", l));
        MainFragmentActivity main = main(2);
        View root = main.getWindow().getDecorView();
        // Recharging card KM-0001 gives a balance of 50.00, and points read 50. The test waits for
        // both texts, since they load separately.
        waitFor(() -> text(root, R.id.tvMoney).equals("¥ 50.00") && text(root, R.id.tvUseMoney).equals("钥匙管家已为您省0元"));
        assertEquals("演示用户", text(root, R.id.tvUserName));
        assertEquals("50", text(root, R.id.tvIntegral));
        // entries and screens are parallel arrays: pressing entries[i] must start screens[i], so
        // both must keep the same length and order.
        int[] entries = {R.id.linCoupons, R.id.tvRecharge, R.id.tvIntegralHis, R.id.linCollection, R.id.linUser, R.id.linHelp, R.id.linInvite, R.id.linSetting};
        Class<?>[] screens = {MyCouponsAct.class, RechargeAct.class, MyIntegralHisAct.class, MyGoodsCollectionAct.class,
                MyInformationActivity.class, HelpAct.class, InvitingAct.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            press(main, entries[i]);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
