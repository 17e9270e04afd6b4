/*
 * Tests the message categories, the system and order message lists, the profile screen and the
 * visitor screens. Messages reach the app the way the push receiver is handed them and are stored
 * through DatabaseHelper, whose static instance is cleared before each test. System messages can
 * also come from the server's message table. The profile tests check that name and photo changes
 * land both on the server and in the cached user. The last test checks that the door picker limits
 * choices to one master.
 */
package com.talrarel.kalman.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.misavan.sdk.widget.imageselector.ImageSelectorActivity;
import com.talrarel.kalman.JobTest;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.file.DatabaseHelper;
import com.talrarel.kalman.receiver.XiaoMiMessageReceiver;
import com.talrarel.kalman.ui.activitys.devices.DevicePwdShareAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceQrCodeShareAct;
import com.talrarel.kalman.ui.activitys.message.MessageListActivity;
import com.talrarel.kalman.ui.activitys.message.OrderMessageActivity;
import com.talrarel.kalman.ui.activitys.message.SystemMessageActivity;
import com.talrarel.kalman.ui.activitys.my.MyInformationActivity;
import com.talrarel.kalman.ui.activitys.order.OrderInfoActivity;
import com.talrarel.kalman.ui.activitys.visitor.AddVisitorActivity;
import com.talrarel.kalman.ui.activitys.visitor.AddressChooseActivity;
import com.talrarel.kalman.ui.activitys.visitor.LockOpenDoorActivity;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Messages, my information and the visitor screens. */
public class MessageTest extends JobTest {

    /**
     * Clearing the field before each test makes the next helper use open this test's database.
     */
    @Before
    public void freshDatabase() {
        // the helper keeps the database of the first test that opened it
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "helper", null);
    }

    /** A pushed message arrives, as the push receiver is handed it. */
    private void push(String id, int type, long time, String text, String keyId) {
        // Builds the JSON that the receiver reads from the params extra. It holds the signed-in
        // user's id, so signIn must come first. The title is T plus the id, and href is left
        // empty.
        MiPushMessage m = new MiPushMessage();
        m.getExtra().put("params", "{\"id\":\"" + id + "\",\"userId\":\"" + user().getUserId() + "\",\"type\":" + type + ",\"time\":" + time
                + ",\"title\":\"T " + id + "\",\"context\":\"" + text + "\",\"keyId\":\"" + keyId + "\",\"href\":\"\"}");
        new XiaoMiMessageReceiver().onNotificationMessageArrived(app, m);
    }

    /**
     * Opens the message list and waits for its two category rows: system at row 0 and order at row
     * 1.
     */
    private ListView categories() throws Exception {
        MessageListActivity messages = start(MessageListActivity.class, null);
        ListView lv = list(messages);
        waitRows(lv, 2);
        return lv;
    }

    @Test
    public void theMessageListCountsUnreadSystemAndOrderMessages() throws Exception {
        signIn();
        push("s1", 10, 1000, "Welcome", "");
        push("o1", 20, 2000, "Order paid", "O1");
        push("o2", 20, 3000, "Order sent", "O2");
        // The repeated o2 push checks that one id is counted once, so order shows 2 unread, not 3.
        push("o2", 20, 3000, "Order sent", "O2");
        ListView lv = categories();
        // Each category row shows its unread count and its latest message text.
        assertEquals("1", rowText(lv, 0, R.id.tv_dot));
        assertEquals("Welcome", rowText(lv, 0, R.id.tv_content));
        assertEquals("2", rowText(lv, 1, R.id.tv_dot));
        assertEquals("Order sent", rowText(lv, 1, R.id.tv_content));
        tap(lv, 0);
        next(SystemMessageActivity.class);
        tap(lv, 1);
        next(OrderMessageActivity.class);
    }

    @Test
    public void aSystemMessageIsReadByTappingItAndOpensItsLink() throws Exception {
        signIn();
        push("m9", 10, 5000, "News", "");
        // The id m9 also exists on the server, there with a link. The list shows two rows, and
        // tapping row 1 opens that link.
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("id", "m9");
        m.put("to", MOBILE);
        m.put("title", "T m9");
        m.put("context", "News");
        m.put("href", "http://news.example/9");
        m.put("time", 5000);
        m.put("type", 10);
        server.insert("message", m);
        SystemMessageActivity system = start(SystemMessageActivity.class, null);
        ListView lv = list(system);
        waitRows(lv, 2);
        assertEquals("T m9", rowText(lv, 1, R.id.tv_title));
        tap(lv, 1);
        assertEquals("http://news.example/9", next(WebViewActivity.class).getStringExtra("url"));
        // After reading, the system row's unread dot is invisible.
        assertEquals(View.INVISIBLE, row(categories(), 0).findViewById(R.id.tv_dot).getVisibility());
    }

    @Test
    public void orderMessagesAreListedAndOpenTheirOrder() throws Exception {
        signIn();
        push("o1", 20, 2000, "Order paid", "O1");
        push("o2", 20, 3000, "Order sent", "O2");
        push("s1", 10, 4000, "Welcome", "");
        OrderMessageActivity orders = start(OrderMessageActivity.class, null);
        ListView lv = list(orders);
        waitRows(lv, 2);
        // Only the two order messages are listed, newest first, each with an unread dot.
        assertEquals("Order sent", rowText(lv, 0, R.id.tv_content));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.img_dot).getVisibility());
        tap(lv, 1);
        // Row 1 is the older message, so its keyId O1 becomes the orderId.
        assertEquals("O1", next(OrderInfoActivity.class).getStringExtra("orderId"));
        // Opening one order message leaves one of the two unread.
        assertEquals("1", rowText(categories(), 1, R.id.tv_dot));
    }

    @Test
    public void myNameIsChanged() throws Exception {
        signIn();
        MyInformationActivity me = start(MyInformationActivity.class, null);
        assertEquals(server.records("user").get(0).get("name"), text(me, R.id.tv_name));
        // The spaces around the new name are trimmed before it is saved.
        type(me, R.id.tv_name, " New Nick ");
        click(me, R.id.btn_save);
        waitFor(me::isFinishing);
        assertEquals(app.getString(R.string.ChangeSuccess), toast());
        assertEquals("New Nick", server.records("user").get(0).get("name"));
        // The change reaches both the server and the cached user.
        assertEquals("New Nick", new CacheManager(app).getUserInfo().getName());
    }

    @Test
    public void myPhotoIsUploadedAndSaved() throws Exception {
        signIn();
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        MyInformationActivity me = start(MyInformationActivity.class, null);
        // The head area opens the image picker. The test writes a small file and returns its path
        // in select_result, the way the picker would.
        click(me, R.id.lin_head);
        Intent pick = next(ImageSelectorActivity.class);
        File photo = new File(app.getCacheDir(), "head.jpg");
        try (OutputStream o = new FileOutputStream(photo)) {
            o.write(new byte[]{9, 8, 7});
        }
        ArrayList<String> picked = new ArrayList<String>(Arrays.asList(photo.getPath()));
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // The wait ends once the photo field is no longer empty. The field then holds the upload's
        // path, and the cached user gets the same path.
        waitFor(() -> !"".equals(server.records("user").get(0).get("photo")));
        assertEquals(server.records("upload").get(0).get("path"), server.records("user").get(0).get("photo"));
        waitFor(() -> app.getString(R.string.ChangeSuccess).equals(toast()));
        assertEquals(server.records("upload").get(0).get("path"), new CacheManager(app).getUserInfo().getPhoto());
        // The profile stays open after a photo change, while a name change closes it.
        assertFalse(me.isFinishing());
    }

    @Test
    public void theVisitorMenuOpensDoorQrPasswordAndWaveSharing() throws Exception {
        AddVisitorActivity visitor = start(AddVisitorActivity.class, null);
        // Each row opens its own screen; the wave row opens the QR share screen.
        click(visitor, R.id.relayDoor);
        next(LockOpenDoorActivity.class);
        click(visitor, R.id.relayPwd);
        next(DevicePwdShareAct.class);
        click(visitor, R.id.relayWave);
        next(DeviceQrCodeShareAct.class);
    }

    @Test
    public void areasArePickedFromOneMasterOnly() throws Exception {
        // the public doors the user gets: 东门 and 1栋1单元门 (master 1), 南门 of the family home (master 2), a gate not yet active
        Map<String, Object> family = new HashMap<>(), gate = new HashMap<>();
        // The family record for house 2301 gives the user the second master's door. The gate with
        // activateState 0 is listed but cannot be picked.
        family.put("houseId", "2301");
        family.put("mobile", MOBILE);
        server.insert("family", family);
        gate.put("public", true);
        gate.put("communityId", "1");
        gate.put("name", "New gate");
        gate.put("type", 5);
        gate.put("groupId", "1");
        gate.put("waveCmtCode", "1");
        gate.put("activateState", 0);
        server.insert("hard", gate);
        signIn();
        // The keys must be loaded before the chooser reads them.
        waitForKeys();
        AddressChooseActivity choose = start(AddressChooseActivity.class, null);
        ListView lv = (ListView) choose.findViewById(R.id.listView);
        // Rows 0 and 1 belong to master 1 and row 2 to master 2; row 3, the inactive gate, starts
        // disabled.
        waitFor(() -> lv.getChildCount() == 4);
        assertFalse(area(lv, 3).isEnabled());
        // Picking row 0 keeps row 1 of the same master selectable and disables row 2 of the other
        // master.
        area(lv, 0).performClick();
        settle();
        assertTrue(area(lv, 1).isEnabled());
        assertFalse(area(lv, 2).isEnabled());
        area(lv, 1).performClick();
        settle();
        click(choose, R.id.btnSure);
        assertTrue(choose.isFinishing());
        // dataList returns both picked doors in row order, the second being 1栋1单元门.
        List<?> picked = (List<?>) shadowOf(choose).getResultIntent().getSerializableExtra("dataList");
        assertEquals(2, picked.size());
        assertEquals("1栋1单元门", ((HardAuthKey.HardInfoFamilyQueryVo) picked.get(1)).getName());
    }

    /**
     * The clickable background of a shown row. getChildAt counts only rows on screen, which here
     * are all four.
     */
    private static View area(ListView lv, int i) {
        return lv.getChildAt(i).findViewById(R.id.relayBackground);
    }
}
