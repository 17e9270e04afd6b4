/*
 * Walks a device through Wi-Fi set-up under Robolectric, using shadows of WifiManager,
 * LocationManager and the main looper in place of radios and real time. setScreen fakes the
 * phone's current connection and starts the set-up screen. It then sends the network-state
 * broadcast the screen listens for, so the network name is filled in the way the system would do
 * it. confirm commits and accepts the dialog, then returns the intent that would start the result
 * screen; tests start that screen themselves when they need it. The inherited answer hands a
 * finished screen's result back to the screen that started it, closing each request-and-result
 * loop.
 */
package com.talrarel.kalman.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey.HardInfoFamilyQueryVo;
import com.talrarel.kalman.ui.activitys.devices.DeviceWifiExplainAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceWifiListAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceWifiResultAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceWifiSetAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Wi-Fi set-up of a bound device: explanation, network and password, scan list, smart-config result. */
public class DeviceWifiTest extends DeviceSteps {

    /**
     * Each call returns the system service; its shadow keeps state, so connection info and scan
     * results set through it persist for the whole test.
     */
    private WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone is on network ssid; the set-up screen hears of it as the system tells it. */
    private DeviceWifiSetAct setScreen(String ssid) throws Exception {
        // WifiInfo has no public constructor, so the shadow's factory builds one.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(info);
        // The device record is left empty; these tests only check the network fields.
        DeviceWifiSetAct set = start(DeviceWifiSetAct.class, new Intent().putExtra("data", new HardInfoFamilyQueryVo()));
        // Sent after the start so the screen's receiver is registered; settle lets it handle the
        // broadcast.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        settle();
        return set;
    }

    private Intent confirm(DeviceWifiSetAct set) throws Exception {
        click(set, R.id.btnCommit);
        inDialog(R.id.btnSure);
        // Returns the start intent without running the result screen.
        return next(DeviceWifiResultAct.class);
    }

    @Test
    public void explanationEnablesNextOnlyWhenTickedAndClosesAfterSetUp() throws Exception {
        HardInfoFamilyQueryVo device = bind("ZSSW-1001");
        DeviceWifiExplainAct ex = start(DeviceWifiExplainAct.class, new Intent().putExtra("data", device));
        // Next stays disabled until the tick box is set, and unticking disables it again (see
        // below).
        assertFalse(ex.findViewById(R.id.btnNext).isEnabled());
        click(ex, R.id.tvWifi);
        assertTrue(ex.findViewById(R.id.btnNext).isEnabled());
        click(ex, R.id.btnNext);
        Intent setIntent = next(DeviceWifiSetAct.class);
        assertEquals("ZSSW-1001", ((HardInfoFamilyQueryVo) setIntent.getSerializableExtra("data")).getHardEquiId());
        click(ex, R.id.tvWifi);
        assertFalse(ex.findViewById(R.id.btnNext).isEnabled());
        // A RESULT_OK from the set-up screen makes the explanation screen finish.
        shadowOf(ex).receiveResult(setIntent, Activity.RESULT_OK, null);
        assertTrue(ex.isFinishing());
    }

    @Test
    public void setUpSendsTheCurrentNetworkAndRemembersItsPasswordWhenAsked() throws Exception {
        DeviceWifiSetAct set = setScreen("Home");
        assertEquals("Home", text(set, R.id.tvWifiName));
        assertEquals("", text(set, R.id.etPassword));
        type(set, R.id.etPassword, "pw123456");
        // Ticking this stores the password; a later screen on the same network must show it again
        // with the tick still set.
        click(set, R.id.tvPassword);
        Intent result = confirm(set);
        assertEquals("Home", result.getStringExtra("apSsid"));
        assertEquals("pw123456", result.getStringExtra("apPassword"));
        DeviceWifiSetAct again = setScreen("Home");
        assertEquals("pw123456", text(again, R.id.etPassword));
        assertTrue(again.findViewById(R.id.tvPassword).isSelected());
    }

    @Test
    public void setUpRefusesAnEmptyPasswordAndForgetsOneNotRemembered() throws Exception {
        DeviceWifiSetAct set = setScreen("Office");
        click(set, R.id.btnCommit);
        // An empty password is refused with a toast before any dialog opens.
        assertEquals("请完善wifi信息", toast());
        type(set, R.id.etPassword, "secret99");
        assertEquals("secret99", confirm(set).getStringExtra("apPassword"));
        // Without the tick, a new screen on the same network starts with no password.
        assertEquals("", text(setScreen("Office"), R.id.etPassword));
    }

    @Test
    public void scanListsNamedNetworksRefuses5GHzAndHandsBackTheChoice() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Turns the GPS provider on before the scan list is opened.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Three results: "Fast5G" at 5180 MHz (5 GHz band), one with a blank name at 2412 MHz, and
        // "Cafe" at 2437 MHz. The list shows two rows, so the blank name is dropped.
        List<ScanResult> found = Arrays.asList(ShadowScanResult.newInstance("Fast5G", "aa:bb", "", -40, 5180),
                ShadowScanResult.newInstance("", "aa:cc", "", -60, 2412), ShadowScanResult.newInstance("Cafe", "aa:dd", "", -75, 2437));
        shadowOf(wifi()).setScanResults(found);
        DeviceWifiSetAct set = setScreen("Home");
        click(set, R.id.linWifiName);
        // The scan-results broadcast is sent after the tap, while the set-up screen is waiting for
        // it.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        Intent listIntent = next(DeviceWifiListAct.class);
        DeviceWifiListAct pick = start(DeviceWifiListAct.class, listIntent);
        ListView lv = (ListView) pick.findViewById(R.id.listView);
        assertEquals(2, lv.getCount());
        // Row 0 is the 5 GHz network; it is refused with a toast and the list stays open.
        assertTrue(lv.performItemClick(null, 0, 0));
        assertEquals("该设备暂不支持5GHzWifi网络", toast());
        assertFalse(pick.isFinishing());
        assertTrue(lv.performItemClick(null, 1, 1));
        // Choosing "Cafe" sets result code 9003, and answer passes it to the set-up screen, which
        // shows the new name.
        assertEquals(9003, shadowOf(pick).getResultCode());
        answer(pick, set, listIntent);
        assertEquals("Cafe", text(set, R.id.tvWifiName));
    }

    @Test
    public void smartConfigTimesOutToTheFallbackWhereTheUserReportsTheOutcome() throws Exception {
        DeviceWifiSetAct set = setScreen("Home");
        type(set, R.id.etPassword, "pw123456");
        Intent resultIntent = confirm(set);
        DeviceWifiResultAct res = start(DeviceWifiResultAct.class, resultIntent);
        // While configuring, the progress view is shown and the fallback view is hidden.
        assertTrue(shown(res, R.id.linSetting));
        assertFalse(shown(res, R.id.svDefault));
        // Idling 61 seconds is enough for the screen's time-out to swap in the fallback view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(shown(res, R.id.linSetting));
        assertTrue(shown(res, R.id.svDefault));
        click(res, R.id.btnSuccess);
        assertEquals(Activity.RESULT_OK, shadowOf(res).getResultCode());
        // Passing the OK back makes the set-up screen finish with OK as well.
        answer(res, set, resultIntent);
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        // The same start intent is reused to run the failure path on a fresh result screen.
        DeviceWifiResultAct failed = start(DeviceWifiResultAct.class, resultIntent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(failed, R.id.btnFailed);
        assertTrue(failed.isFinishing());
        // Reporting failure finishes the screen with result code -2.
        assertEquals(-2, shadowOf(failed).getResultCode());
    }
}
