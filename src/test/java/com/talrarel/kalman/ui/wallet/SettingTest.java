/*
 * Drives the settings area of the app end to end under Robolectric. Each test signs in when it
 * needs a user, starts a screen, taps views by id, and checks the toasts, dialogs and started
 * intents against what the test server recorded. The flows cover the update check and APK
 * download, logout, the about and help pages, and the feedback form with a photo upload. They also
 * cover the invite share, the time-check screen that saves a QR image, and the door-box pass log
 * that is read into the local database. Background work is awaited with waitFor or settle before
 * anything is asserted.
 */
package com.talrarel.kalman.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.misavan.sdk.util.SpHelper;
import com.misavan.sdk.widget.imageselector.ImageSelectorActivity;
import com.talrarel.kalman.JobTest;
import com.talrarel.kalman.R;
import com.talrarel.kalman.common.KalmanConfig;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.file.DatabaseHelper;
import com.talrarel.kalman.net.socket.SocketClient;
import com.talrarel.kalman.ui.activitys.boxRecord.BoxRecordActivity;
import com.talrarel.kalman.ui.activitys.devices.DevicePassRecodExplainAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceWifiExplainAct;
import com.talrarel.kalman.ui.activitys.setting.AboutUsActivity;
import com.talrarel.kalman.ui.activitys.setting.HelpAct;
import com.talrarel.kalman.ui.activitys.setting.InvitingAct;
import com.talrarel.kalman.ui.activitys.setting.MaintainTimeActivity;
import com.talrarel.kalman.ui.activitys.setting.ProblemAct;
import com.talrarel.kalman.ui.activitys.setting.SettingActivity;
import com.talrarel.kalman.ui.activitys.voice.VoiceRecognizer;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.talrarel.kalman.ui.servers.DownLoadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Settings, about, help and feedback, invitations, the time check and the door-box log. */
public class SettingTest extends JobTest {

    @Test
    public void theUpdateCheckOffersTheNewVersionAndStartsItsDownload() throws Exception {
        signIn();
        SettingActivity settings = start(SettingActivity.class, null);
        // No release is published yet, so this first check answers with the up-to-date toast, and
        // its dialog has no update button.
        click(settings, R.id.lin_update);
        waitFor(() -> "已是最新版本".equals(toast()));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_update));
        // Publishing 1.0.1 makes the server's version newer than the installed 1.0.0 shown on the
        // about screen, so the second check offers it.
        server.release("1.0.1");
        Thread.sleep(600); // the screen ignores a second tap within 500 ms
        click(settings, R.id.lin_update);
        // Polls until a dialog carrying the update button exists, because the check's reply does
        // not arrive within the tap itself.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The download service is created by hand, and its binder is registered with the shadow
        // application, so binding to DownLoadService hands back this instance.
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class), service.onBind(null));
        update.findViewById(R.id.btn_update).performClick();
        // Tapping update shows the dialog's download area.
        assertTrue(update.findViewById(R.id.lin_download).isShown());
        // Robolectric records startService calls without running them, so the intent is read back
        // here and fed to the service by hand below.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.hasExtra("apkUrl"));
        // the download lands in the app's own folder, and the installer is given that file
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Points the download at a path on the local test server, so the service fetches real
        // bytes inside the test.
        download.putExtra("apkUrl", "http://127.0.0.1:" + server.port(0) + "/service-api/api/sysApp/query");
        service.onStartCommand(download, 0, 1);
        Intent[] install = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable. Polling stops once the service starts the installer activity.
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(app.getExternalFilesDir(null), "kalman/kalman.apk").isFile());
    }

    @Test
    public void logoutLeavesTheUserOffline() throws Exception {
        signIn();
        SettingActivity settings = start(SettingActivity.class, null);
        assertTrue(settings.findViewById(R.id.btn_exit).isShown());
        click(settings, R.id.btn_exit);
        assertTrue(settings.isFinishing());
        // A fresh CacheManager reads the stored session, so the check covers what was saved and
        // not only the finished screen.
        CacheManager cache = new CacheManager(app);
        assertFalse(cache.isOnline(app));
        // The user record stays readable, but its password is now the empty string.
        assertEquals("", cache.getUserInfo().getPassword());
        // A new settings screen hides the exit button once no one is signed in.
        assertFalse(start(SettingActivity.class, null).findViewById(R.id.btn_exit).isShown());
    }

    @Test
    public void settingsOpenAboutTimeCheckBoxLogAndWifiSetup() throws Exception {
        // There is no sign-in here, so each settings row must open its screen without a user.
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.lin_about);
        next(AboutUsActivity.class);
        click(settings, R.id.lin_qr);
        next(MaintainTimeActivity.class);
        click(settings, R.id.lin_box);
        next(BoxRecordActivity.class);
        click(settings, R.id.lin_setwifi);
        next(DeviceWifiExplainAct.class);
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreementAndTheDialer() throws Exception {
        AboutUsActivity about = start(AboutUsActivity.class, null);
        // The label is the app name followed directly by 1.0.0, with no separator.
        assertEquals(app.getString(R.string.app_name) + "1.0.0", text(about, R.id.tvVersion));
        click(about, R.id.lin_user_agreement);
        assertTrue(next(WebViewActivity.class).getStringExtra("url").contains("userAgree"));
        click(about, R.id.lin_kefu);
        // The service row starts a dial intent with a tel: URI rather than placing the call.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
    }

    @Test
    public void helpOpensItsPagesAndTheFeedbackForm() throws Exception {
        HelpAct help = start(HelpAct.class, null);
        // rows and codes are paired by index: tapping rows[i] must open a web page whose URL ends
        // with helpDesc?code=codes[i].
        int[] rows = {R.id.linOpenDoor, R.id.linMyDevice, R.id.linShareKey, R.id.linPwdManage, R.id.linLifePay, R.id.linOther};
        String[] codes = {"openDoor", "myHard", "shareKey", "pwdManage", "payment", "other"};
        for (int i = 0; i < rows.length; i++) {
            click(help, rows[i]);
            assertTrue(next(WebViewActivity.class).getStringExtra("url").endsWith("helpDesc?code=" + codes[i]));
        }
        click(help, R.id.btnSuggest);
        next(ProblemAct.class);
    }

    @Test
    public void feedbackIsSentWithItsPhoto() throws Exception {
        signIn();
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        ProblemAct problem = start(ProblemAct.class, null);
        GridView grid = (GridView) problem.findViewById(R.id.gridPhoto);
        // Before any pick the grid holds one item; after one photo comes back it holds two.
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);
        Intent pick = next(ImageSelectorActivity.class);
        // Four bytes are enough for the photo, because the server records the upload's size and
        // the test checks it is 4.
        File photo = new File(app.getCacheDir(), "p1.jpg");
        try (OutputStream o = new FileOutputStream(photo)) {
            o.write(new byte[]{1, 2, 3, 4});
        }
        ArrayList<String> picked = new ArrayList<String>(Arrays.asList(photo.getPath()));
        // Returns the selector's result as if this file had been picked; the paths travel under
        // the select_result extra.
        shadowOf(problem).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(2, grid.getCount());
        type(problem, R.id.etSuggest, "The door is slow");
        type(problem, R.id.etMobile, "13911112222");
        click(problem, R.id.btnUpdate);
        waitFor(problem::isFinishing);
        assertEquals("提交成功", toast());
        Map<String, Object> upload = server.records("upload").get(0);
        assertEquals(4, ((Number) upload.get("size")).intValue());
        Map<String, Object> feedback = server.records("feedback").get(0);
        assertEquals("The door is slow", feedback.get("content"));
        assertEquals("13911112222", feedback.get("phone"));
        // The feedback's photos field must equal the path the upload returned, which ties the text
        // to the uploaded file.
        assertEquals(upload.get("path"), feedback.get("photos"));
    }

    @Test
    public void feedbackNeedsContentAndAnElevenDigitMobile() throws Exception {
        signIn();
        ProblemAct problem = start(ProblemAct.class, null);
        type(problem, R.id.etMobile, "13911112222");
        // The mobile is valid but the content is empty, so the content check refuses first.
        click(problem, R.id.btnUpdate);
        assertEquals("请填写反馈内容", toast());
        type(problem, R.id.etSuggest, "Hello");
        // Ten digits is one short of the eleven the form needs, so now the mobile check refuses.
        type(problem, R.id.etMobile, "1391111222");
        click(problem, R.id.btnUpdate);
        assertEquals("请输入正确的手机号码", toast());
        // settle lets any pending request run, so an empty feedback log proves that neither tap
        // sent anything.
        settle();
        assertTrue(server.records("feedback").isEmpty());
        assertFalse(problem.isFinishing());
    }

    @Test
    public void invitingSavesTheLogoAndReportsTheCancelledShare() throws Exception {
        // Storage is mounted before the screen starts, because the logo file must exist right
        // after creation.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        InvitingAct inviting = start(InvitingAct.class, null);
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "kalman/logo/shareLogo.jpg").isFile());
        // Platform.share calls onCancel on whatever listener is set, so a WeChat tap ends in the
        // cancelled toast.
        click(inviting, R.id.btnWeChat);
        assertEquals("分享已取消", toast());
    }

    /**
     * Reads a QR code from an image file. The bitmap's ARGB pixels are copied out row by row, with
     * the stride equal to the width. HybridBinarizer then binarises them, and ZXing's
     * MultiFormatReader decodes the result, throwing NotFoundException when no code is found.
     */
    static String decodeQr(File f) throws Exception {
        Bitmap bmp = BitmapFactory.decodeFile(f.getPath());
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
    }

    /**
     * Native graphics mode gives the saved QR bitmap real pixels that decodeQr can read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTimeCheckShowsTheTimeCodeOfTheDoorThatWasHeard() throws Exception {
        signIn();
        waitForKeys();
        // duringTime is stored as a millisecond timestamp string set 5000 ms in the past.
        SpHelper.getInstance(app).putString("duringTime", String.valueOf(System.currentTimeMillis() - 5000));
        MaintainTimeActivity check = start(MaintainTimeActivity.class, new Intent().putExtra("data", new String[]{"7777", "5002"}));
        Dialog qr = ShadowDialog.getLatestDialog();
        assertNotNull(qr);
        assertTrue(qr.isShowing());
        // Decodes the image the screen saved under KalmanConfig.dir rather than the dialog's view.
        String code = decodeQr(new File(KalmanConfig.dir + "QRCode/door_qrcode.jpg"));
        assertTrue(code, code.startsWith("ZS_168COM_FCADT_100_"));
        // The prefix is 20 characters long, so substring(20) leaves the trailing number. That
        // number must be at least the 5000 ms written into duringTime and below 60000: 5012
        // passes, while 4999 or 60000 fails.
        long diff = Long.parseLong(code.substring(20));
        assertTrue(diff >= 5000 && diff < 60000);
    }

    @Test
    public void theTimeCheckRefusesAnUnknownDoor() throws Exception {
        signIn();
        waitForKeys();
        Dialog before = ShadowDialog.getLatestDialog();
        // Given a one-element data array, the screen answers with the no_master toast.
        start(MaintainTimeActivity.class, new Intent().putExtra("data", new String[]{"7777"}));
        assertEquals(app.getString(R.string.no_master), toast());
        // The latest dialog is still the one from before the start, so no QR dialog was opened.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theTimeCheckStopsListeningWhenLeft() throws Exception {
        // Runs the screen through its whole lifecycle down to destroy, without a signed-in user.
        Robolectric.buildActivity(MaintainTimeActivity.class, new Intent(app, MaintainTimeActivity.class)).setup().pause().stop().destroy();
        // listener is private, so reflection reads it from the shared VoiceRecognizer instance;
        // null shows that the screen cleared it on the way out.
        Field listener = VoiceRecognizer.class.getDeclaredField("listener");
        listener.setAccessible(true);
        assertNull(listener.get(VoiceRecognizer.getInstance(app)));
    }

    @Test
    public void theBoxLogIsFetchedFromTheDoorBoxOverItsSocket() throws Exception {
        signIn();
        // Clearing both static singletons forces a new database helper and socket client, so state
        // from earlier tests in the same JVM cannot carry over.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(SocketClient.class, "instance", null);
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.lin_box);
        BoxRecordActivity box = follow(BoxRecordActivity.class);
        ListView lv = list(box);
        // Waits for 100 rows; the total label must report the same count.
        waitRows(lv, 100);
        assertEquals("共：100条记录", text(box, R.id.tv_Total));
        // With no Wi-Fi connection, the fetch button only opens the explanation screen.
        click(box, R.id.btn_getRecord);
        next(DevicePassRecodExplainAct.class);

        // Connecting the shadow Wi-Fi manager to the SSID ZSSW_APSET_01 makes the second tap start
        // the actual fetch and show the loading dialog.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("ZSSW_APSET_01");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        click(box, R.id.btn_getRecord);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // kept holds the server's box records, read while the fetch runs; each one must land in
        // the local table.
        List<Map<String, Object>> kept = server.records("boxRecord");
        assertTrue(kept.size() > 20);
        String sql = "select tm,ma,mi,type,userId from pass_record_history where hardEquiId=? order by _id";
        waitFor(() -> !loading.isShowing());
        // Rows are read in _id order and compared with kept in turn: tm to tm, acode to ma and
        // scode to mi. The type must be the fixed get_open_record_list, and the userId must be the
        // signed-in user's id.
        Cursor c = DatabaseHelper.getInstance(app).getList(sql, new String[]{"670007520"});
        assertEquals(kept.size(), c.getCount());
        for (Map<String, Object> r : kept) {
            c.moveToNext();
            assertEquals(Arrays.asList(r.get("tm"), r.get("acode"), r.get("scode"), "get_open_record_list", user().getUserId()),
                    Arrays.asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
        }
        c.close();
        // Advancing the main looper 31 seconds runs every delayed task due in that window, so a
        // pending timeout would already have shown the failure toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(ShadowToast.showedToast("获取通行记录失败"));
    }
}
