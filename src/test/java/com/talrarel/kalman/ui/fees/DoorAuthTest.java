/*
 * Drives the door-authorisation screens under Robolectric against the test server. A member is
 * seeded through CommunityBill.addFace, the group list shows it, and its row or the add button
 * opens DoorAuthorizationAddActivity with the group passed on under "data". The editor tests fill
 * in the form, choose a relation on HeadTypeChooseActivity and a pass area through
 * FeeSteps.pickPassArea, save, and then read the member record the server stored. Validation, the
 * face-photo upload and both pickers are also checked on their own.
 */
package com.talrarel.kalman.ui.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.misavan.sdk.widget.imageselector.ImageSelectorActivity;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.Face;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.ui.activitys.community.DoorAuthorizationActivity;
import com.talrarel.kalman.ui.activitys.community.DoorAuthorizationAddActivity;
import com.talrarel.kalman.ui.activitys.community.DoorAuthorizationAreaActivity;
import com.talrarel.kalman.ui.activitys.community.HeadDayChooseActivity;
import com.talrarel.kalman.ui.activitys.community.HeadTypeChooseActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Door authorisation: the members of a door group, adding and editing one, and the pickers it uses. */
public class DoorAuthTest extends FeeSteps {

    /** The door group of the community's east gate, as the device list hands it on. */
    private static Intent door() {
        // Group id 1 must match what pickPassArea asserts the area picker is asked for, because
        // the editor tests pass this intent on to that picker.
        HardAuthKey.HardInfoFamilyQueryVo vo = new HardAuthKey.HardInfoFamilyQueryVo();
        vo.setId("501");
        vo.setType(5);
        vo.setGroupId("1");
        vo.setGroupName("1栋");
        return new Intent().putExtra("data", vo);
    }

    private void member(String name) throws Exception {
        // Stores a member on the server through the app's own call rather than through the UI, so
        // a list opened afterwards has it to show. The seeded relation code 302 and house 1101 are
        // what the edit test later expects to find pre-filled.
        await(l -> new CommunityBill().addFace(app, 1, "1", 3, 302, name, "13900000001", "", 4102415999000L, "1101", l));
    }

    @Test
    public void groupMembersAreListedAndOpenTheEditor() throws Exception {
        signIn();
        member("Ann");
        DoorAuthorizationActivity a = start(DoorAuthorizationActivity.class, door());
        ListView lv = list(a);
        // waitItems waits for the row and then checks the count again once the list has settled,
        // so a late second load would fail here.
        waitItems(lv, 1);
        assertEquals("Ann", text(row(lv, 0), R.id.tvName));
        pressRow(lv, 0);
        // An existing member is handed to the editor as its FaceBo under faceBo, together with the
        // group under data.
        Intent edit = next(DoorAuthorizationAddActivity.class);
        assertEquals("Ann", ((Face.FaceBo) edit.getSerializableExtra("faceBo")).getName());
        assertEquals("1", ((HardAuthKey.HardInfoFamilyQueryVo) edit.getSerializableExtra("data")).getGroupId());
        // The add button starts the same editor, and the next line checks that it passes no
        // faceBo.
        clickSettle(a, R.id.btn_add);
        Intent add = next(DoorAuthorizationAddActivity.class);
        assertFalse(add.hasExtra("faceBo"));
        // The second member is stored before RESULT_OK is returned to the list, so reaching two
        // rows shows that the result makes the list load again.
        member("Bob");
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, null);
        waitItems(lv, 2);
    }

    private DoorAuthorizationAddActivity editor(Intent in) throws Exception {
        // Camera permission is granted on the shadow application before the editor starts, so the
        // screen starts with it already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return start(DoorAuthorizationAddActivity.class, in);
    }

    /** Picks the relation and the pass area through their screens, as the user does. */
    private void relationAndArea(DoorAuthorizationAddActivity a, int relation) throws Exception {
        clickSettle(a, R.id.linRelationship);
        Intent rq = next(HeadTypeChooseActivity.class);
        // The relation screen is started with the exact intent the editor sent, so answer can
        // return its result for that request.
        HeadTypeChooseActivity types = start(HeadTypeChooseActivity.class, rq);
        pressRow((ListView) types.findViewById(R.id.list_view), relation);
        answer(types, a, rq);
        pickPassArea(a, R.id.linPassArea);
    }

    @Test
    public void newMemberIsAddedWithRelationAndPassArea() throws Exception {
        signIn();
        DoorAuthorizationAddActivity a = editor(door());
        ((EditText) a.findViewById(R.id.etName)).setText("Ann");
        ((EditText) a.findViewById(R.id.etMobile)).setText("13900000001");
        // Relation row 0 is chosen; the asserts that follow check the relation name it shows and
        // the building and unit that pickPassArea picked.
        relationAndArea(a, 0);
        assertEquals("家属", text(a, R.id.tvRelationship));
        assertEquals("1栋,1栋1单元", text(a, R.id.tvPassArea));
        clickSettle(a, R.id.btnSave);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // No member was seeded in this test, so the first member record is the one this save made.
        Map<String, Object> m = server.records("member").get(0);
        assertEquals("1", m.get("communityId"));
        assertEquals("Ann", m.get("name"));
        assertEquals("13900000001", m.get("mobile"));
        // type and subType are the codes that relation row 0 is expected to send, in contrast to
        // the 302 the member helper stores.
        assertEquals("2", m.get("type"));
        assertEquals("2", m.get("subType"));
        // houseIds is the room picked in pickPassArea.
        assertEquals("1101", m.get("houseIds"));
        // With no validity chosen, the stored expiry must equal that date as parsed by the SDK's
        // DateUtils, compared in its string form.
        assertEquals(String.valueOf(com.misavan.sdk.util.DateUtils.parse("2099-12-31 23:59:59")), m.get("expireTime"));
    }

    @Test
    public void memberIsEditedFromTheList() throws Exception {
        signIn();
        member("Ann");
        DoorAuthorizationActivity list = start(DoorAuthorizationActivity.class, door());
        waitItems(list(list), 1);
        pressRow(list(list), 0);
        // The editor is started with the intent that the list row sent, so it opens pre-filled
        // from the seeded member.
        DoorAuthorizationAddActivity a = editor(next(DoorAuthorizationAddActivity.class));
        assertEquals("Ann", text(a, R.id.etName));
        assertEquals("朋友", text(a, R.id.tvRelationship));
        assertEquals("1栋,1栋1单元101", text(a, R.id.tvPassArea));
        ((EditText) a.findViewById(R.id.etName)).setText("Anne");
        clickSettle(a, R.id.btnSave);
        waitFor(a::isFinishing);
        Map<String, Object> m = server.records("member").get(0);
        assertEquals("Anne", m.get("name"));
        // The relation is left as seeded, so 302 is sent again, and the edit updates the one
        // record in place instead of adding a second.
        assertEquals("302", m.get("subType"));
        assertEquals(1, server.records("member").size());
    }

    @Test
    public void faceMemberPhotoIsUploadedAndSaved() throws Exception {
        signIn();
        // Writes a small temporary .jpg file whose path the image-selector result hands back
        // further down.
        File photo = File.createTempFile("face", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) { out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}); }
        DoorAuthorizationAddActivity a = editor(door().putExtra("isFace", true));
        // With isFace set, the mobile row is hidden, so a name, relation and area are all the form
        // needs besides the photo.
        assertFalse(a.findViewById(R.id.linMobile).isShown());
        ((EditText) a.findViewById(R.id.etName)).setText("Ann");
        relationAndArea(a, 0);
        // Saving before any photo is held is refused with a toast, and nothing reaches the server.
        clickSettle(a, R.id.btnSave);
        assertEquals("请添加人脸照片", toast());
        assertTrue(server.records("member").isEmpty());
        clickSettle(a, R.id.linHead);
        Intent rq = next(ImageSelectorActivity.class);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // The selector's result is given directly, as a list of one path under select_result, and
        // the editor then uploads that file.
        shadowOf(a).receiveResult(rq, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        // The field is reached by reflection with its access forced open; waiting for it to be set
        // keeps the save from running before the upload has answered.
        java.lang.reflect.Field held = DoorAuthorizationAddActivity.class.getDeclaredField("imagePath");
        held.setAccessible(true);
        waitFor(() -> held.get(a) != null);     // the upload's answer has reached the screen
        clickSettle(a, R.id.btnSave);
        waitFor(a::isFinishing);
        // The upload record gives the stored path, which the saved member must carry as its image,
        // with headState 1.
        String url = (String) server.records("upload").get(0).get("path");
        assertEquals(url, server.records("member").get(0).get("image"));
        assertEquals(1L, ((Number) server.records("member").get(0).get("headState")).longValue());
        // with the network gone the failed upload is shown
        DoorAuthorizationAddActivity b = editor(door().putExtra("isFace", true));
        // The server is stopped after the second editor has started, so the upload of the same
        // file fails and the test waits for the failure toast.
        server.stop();
        clickSettle(b, R.id.linHead);
        shadowOf(b).receiveResult(next(ImageSelectorActivity.class), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        waitFor(() -> "图片上传失败".equals(toast()));
    }

    @Test
    public void memberNeedsNameAreaAndForATimedRelationADate() throws Exception {
        signIn();
        DoorAuthorizationAddActivity a = editor(door());
        // Checks run in order: name first, then pass area, then, for a timed relation, a validity
        // date. Each save here stops at the first one that is missing.
        clickSettle(a, R.id.btnSave);
        assertEquals("请输入姓名", toast());
        ((EditText) a.findViewById(R.id.etName)).setText("Ann");
        clickSettle(a, R.id.btnSave);
        assertEquals("请选择通行区域", toast());
        // Relation row 1 is a timed one, so choosing it shows the linTime row.
        relationAndArea(a, 1);
        assertEquals("家政", text(a, R.id.tvRelationship));
        assertTrue(a.findViewById(R.id.linTime).isShown());
        // tvTimeOthers is tapped but no date gets set, so save still asks for a validity time.
        clickSettle(a, R.id.tvTimeOthers);
        clickSettle(a, R.id.btnSave);
        assertEquals("请选择有效时间", toast());
        // None of the three refused saves closed the editor or stored a member.
        assertFalse(a.isFinishing());
        assertTrue(server.records("member").isEmpty());
    }

    @Test
    public void passAreaRoomsToggleAndAreReturned() throws Exception {
        signIn();
        // The area picker is started directly with group 1 instead of from the editor.
        DoorAuthorizationAreaActivity a = start(DoorAuthorizationAreaActivity.class, new Intent().putExtra("groupId", "1"));
        ListView lv = (ListView) a.findViewById(R.id.listView);
        waitItems(lv, 1);
        View r = row(lv, 0);
        // Clicking the same row twice turns the selection of its tv_content on and then off again.
        lv.performItemClick(r, 0, 0);
        assertTrue(r.findViewById(R.id.tv_content).isSelected());
        lv.performItemClick(r, 0, 0);
        assertFalse(r.findViewById(R.id.tv_content).isSelected());
        // With nothing selected, confirming still finishes with RESULT_OK and an empty resultList.
        clickSettle(a, R.id.tv_right);
        assertTrue(((List<?>) shadowOf(a).getResultIntent().getSerializableExtra("resultList")).isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void relationAndValidityPickersReturnTheirCodes() throws Exception {
        // Both pickers are started without an intent and without signing in.
        HeadTypeChooseActivity t = start(HeadTypeChooseActivity.class, null);
        // Row 3 returns both its name and its code, 303.
        pressRow((ListView) t.findViewById(R.id.list_view), 3);
        assertEquals("租客", shadowOf(t).getResultIntent().getStringExtra("headTypeName"));
        assertEquals(303, shadowOf(t).getResultIntent().getIntExtra("headType", 0));
        HeadDayChooseActivity d = start(HeadDayChooseActivity.class, null);
        // Row 2 returns 7 as the day count, and the picker finishes as soon as the row is pressed.
        pressRow((ListView) d.findViewById(R.id.list_view), 2);
        assertEquals(7, shadowOf(d).getResultIntent().getIntExtra("headDay", 0));
        assertTrue(d.isFinishing());
    }
}
