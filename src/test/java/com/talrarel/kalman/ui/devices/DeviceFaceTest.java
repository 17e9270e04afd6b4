/*
 * Covers a community door's face screens: the grid of member faces, one face's detail, and the
 * edit screen that adds or changes a face. Faces are put on the server through
 * CommunityBill.addFace and waited on through a one-slot holder. grid() opens the grid for a door
 * found among the cached devices and waits until it shows the expected count. The add test answers
 * each picker it starts with a result, then checks the member record the save produced.
 */
package com.talrarel.kalman.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.misavan.sdk.widget.imageselector.ImageSelectorActivity;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.CommunityBill;
import com.talrarel.kalman.model.bo.Face;
import com.talrarel.kalman.model.bo.HardAuthKey.HardInfoFamilyQueryVo;
import com.talrarel.kalman.model.bo.RoomBean;
import com.talrarel.kalman.ui.activitys.community.DoorAuthorizationAreaActivity;
import com.talrarel.kalman.ui.activitys.community.FaceCostAct;
import com.talrarel.kalman.ui.activitys.community.HeadTypeChooseActivity;
import com.talrarel.kalman.ui.activitys.devices.DeviceFaceDetailAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceFaceEditAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceFaceManageAct;
import com.talrarel.kalman.ui.activitys.devices.FaceAddAct;
import com.talrarel.kalman.ui.activitys.devices.FaceExplainAct;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** Faces allowed through the community doors: the grid, one face's detail, adding and editing one. */
public class DeviceFaceTest extends DeviceSteps {

    /** Adds a member face as the face screens do (communityMember/add_member). */
    private void face(String name, String image) throws Exception {
        // Defaults to community 1 and house 1101, the faces shown on the ZSGM-0001 door's grid.
        face("1", "1101", name, image);
    }

    private void face(String community, String house, String name, String image) throws Exception {
        // The anonymous callback can only write through a final array. The slot holds true on
        // success or the failure message otherwise, and either one ends the wait, so a failed add
        // shows up later as a wrong grid count.
        final Object[] done = new Object[1];
        // Every argument except community, house, name and image is the same fixed value for each
        // face these tests add.
        new CommunityBill().addFace(app, 2, community, 2, 2, name, "", image, 0, house, new ActionCallbackListener<Void>() {
            public void onSuccess(Void d) { done[0] = true; }
            public void onFailure(int code, String msg) { done[0] = msg; }
        });
        waitFor(() -> done[0] != null);
    }

    private DeviceFaceManageAct grid(int faces) throws Exception {
        return grid("ZSGM-0001", faces);
    }

    private DeviceFaceManageAct grid(String doorId, int faces) throws Exception {
        HardInfoFamilyQueryVo door = find(cacheDevices(), doorId);
        DeviceFaceManageAct m = start(DeviceFaceManageAct.class, new Intent().putExtra("data", door));
        GridView g = (GridView) m.findViewById(R.id.gridView);
        // Waits on the adapter count because the faces appear only after the screen has started.
        waitFor(() -> g.getCount() == faces);
        return m;
    }

    private static String cell(DeviceFaceManageAct m, int i, int id) {
        GridView g = (GridView) m.findViewById(R.id.gridView);
        // Builds a fresh cell from the adapter instead of reading a laid-out child, so the text is
        // readable before the grid draws.
        return ((TextView) g.getAdapter().getView(i, null, g).findViewById(id)).getText().toString();
    }

    private static void tapCell(DeviceFaceManageAct m, int i) {
        GridView g = (GridView) m.findViewById(R.id.gridView);
        // performItemClick returns true only when an item click listener ran, so the assert also
        // proves the grid handles taps.
        assertTrue(g.performItemClick(g.getAdapter().getView(i, null, g), i, i));
    }

    private Map<String, Object> member(int i) {
        return server.records("member").get(i);
    }

    @Test
    public void faceGridShowsTheCommunitysFacesWithStateAndOpensAddAndDetail() throws Exception {
        // Wang has an image and Zhao has none. The grid lists Zhao first, and Zhao's cell carries
        // the other state text, which shows up after the names, hence the wait.
        face("Wang", "http://files.example/w.jpg");
        face("Zhao", "");
        DeviceFaceManageAct m = grid(2);
        waitFor(() -> cell(m, 0, R.id.tvState).equals("认证中"));
        assertEquals("Zhao", cell(m, 0, R.id.tvName));
        assertEquals("Wang", cell(m, 1, R.id.tvName));
        assertEquals("已认证", cell(m, 1, R.id.tvState));
        assertEquals("添加", text(m, R.id.tv_right));
        assertFalse(shown(m, R.id.tvPay));
        click(m, R.id.tv_right);
        // Add passes group id 1 to the edit screen. A tapped cell passes the face, the community
        // name and an owner flag to the detail screen.
        assertEquals("1", next(DeviceFaceEditAct.class).getStringExtra("groupId"));
        tapCell(m, 1);
        Intent d = next(DeviceFaceDetailAct.class);
        assertEquals("Wang", ((Face.FaceBo) d.getSerializableExtra("faceBo")).getName());
        assertEquals("阳光花园", d.getStringExtra("groupName"));
        assertTrue(d.getBooleanExtra("isOwner", false));
    }

    @Test
    public void noFaceIsAddedBeyondTheSystemMaximum() throws Exception {
        // Six faces reach the limit for this door, so add only raises a toast and starts nothing.
        for (int i = 0; i < 6; i++) face("F" + i, "");
        DeviceFaceManageAct m = grid(6);
        click(m, R.id.tv_right);
        assertEquals("人脸数已达上限", toast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aCommunityThatChargesForFacesOffersItsFacesForPayment() throws Exception {
        // The account 13800000003 adds to community 2, whose door ZSGM-0003 shows a pay link. The
        // link passes the face list, a face cost of 30.0 and the community's address.
        switchTo("13800000003");
        face("2", "2301", "Chen", "");
        DeviceFaceManageAct m = grid("ZSGM-0003", 1);
        waitFor(() -> shown(m, R.id.tvPay));
        click(m, R.id.tvPay);
        Intent cost = next(FaceCostAct.class);
        assertEquals("Chen", ((java.util.List<Face.FaceBo>) cost.getSerializableExtra("listData")).get(0).getName());
        assertEquals(30.0, cost.getDoubleExtra("faceCost", 0), 0.001);
        assertEquals("滨江苑", cost.getStringExtra("address"));
    }

    @Test
    public void noFaceIsAddedBeyondTheCommunitysCap() throws Exception {
        switchTo("13800000003");
        // Three faces fill this community's own cap, which is refused with a different toast from
        // the six-face case.
        for (int i = 0; i < 3; i++) face("2", "2301", "F" + i, "");
        DeviceFaceManageAct m = grid("ZSGM-0003", 3);
        waitFor(() -> shown(m, R.id.tvPay));
        click(m, R.id.tv_right);
        assertEquals("人脸数已达上限, 请提高人脸数上限后再行添加.", toast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void faceDetailShowsTheFaceAndItsDoorsAndTakesBackAnEdit() throws Exception {
        face("Wang", "http://files.example/w.jpg");
        DeviceFaceManageAct m = grid(1);
        tapCell(m, 0);
        DeviceFaceDetailAct d = follow(DeviceFaceDetailAct.class);
        // The list count text fills in later than the screen opens, so the test waits for it
        // before reading the other fields.
        waitFor(() -> "共2条".equals(text(d, R.id.tvListNum)));
        assertEquals("Wang", text(d, R.id.tvName));
        assertEquals("家属", text(d, R.id.tvType));
        assertFalse(shown(d, R.id.linPay));
        click(d, R.id.tv_right);
        Intent edit = next(DeviceFaceEditAct.class);
        Face.FaceBo changed = (Face.FaceBo) edit.getSerializableExtra("faceBo");
        changed.setName("Wang Wu");
        // Answering the edit with code 9003 and a changed face updates the shown name.
        shadowOf(d).receiveResult(edit, 9003, new Intent().putExtra("faceBo", changed));
        assertEquals("Wang Wu", text(d, R.id.tvName));
    }

    @Test
    public void aNewFaceIsAddedWithAnUploadedPhotoItsKindAndArea() throws Exception {
        DeviceFaceEditAct e = start(DeviceFaceEditAct.class, new Intent().putExtra("groupId", "1"));
        type(e, R.id.etName, "Li Si");
        type(e, R.id.etPhone, "13700000000");
        click(e, R.id.btnSave);
        // The photo toast comes first here, although the relationship and area are also still
        // unset.
        assertEquals("请添加人脸照片", toast());
        click(e, R.id.imgHead);
        Intent camera = next(FaceAddAct.class);
        // The camera screen's right button and its answer back lead the edit screen on to the
        // image selector, which the test answers with a three-byte temp file.
        FaceAddAct shot = start(FaceAddAct.class, camera);
        click(shot, R.id.tvRight);
        answer(shot, e, camera);
        Intent selector = nextScreen(ImageSelectorActivity.class);
        File photo = File.createTempFile("face", ".jpg");
        try (FileOutputStream o = new FileOutputStream(photo)) { o.write(new byte[]{1, 2, 3}); }
        shadowOf(e).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // imagePath is private, so reflection reads it to see when the uploaded path has been
        // stored on the screen.
        java.lang.reflect.Field held = DeviceFaceEditAct.class.getDeclaredField("imagePath");
        held.setAccessible(true);
        waitFor(() -> server.records("upload").size() == 1 && server.records("upload").get(0).get("path").equals(held.get(e)));     // the upload's answer has reached the screen
        click(e, R.id.tvRelationship);
        // The relationship picker's headType 2 becomes subType 2 on the member record, and the
        // area picker's room list becomes both the pass area text and the houseIds.
        shadowOf(e).receiveResult(nextScreen(HeadTypeChooseActivity.class), Activity.RESULT_OK, new Intent().putExtra("headType", 2).putExtra("headTypeName", "家属"));
        click(e, R.id.tvPassArea);
        Intent area = nextScreen(DoorAuthorizationAreaActivity.class);
        assertEquals("1", area.getStringExtra("groupId"));
        RoomBean.CommunityHouseQueryVO room = new RoomBean.CommunityHouseQueryVO();
        room.setId("1101");
        room.setPositionName("1栋1单元");
        shadowOf(e).receiveResult(area, Activity.RESULT_OK, new Intent().putExtra("resultList", new ArrayList<>(Collections.singletonList(room))));
        assertEquals("1栋1单元", text(e, R.id.tvPassArea));
        click(e, R.id.btnSave);
        waitFor(e::isFinishing);
        assertEquals("人脸添加成功", toast());
        Map<String, Object> f = member(0);
        assertEquals("Li Si", f.get("name"));
        assertEquals("13700000000", f.get("mobile"));
        assertEquals("1", f.get("communityId"));
        assertEquals("2", f.get("subType"));
        assertEquals("1101", f.get("houseIds"));
        assertEquals(server.records("upload").get(0).get("path"), f.get("image"));
    }

    @Test
    public void anEditedFaceIsSavedAndHandedBack() throws Exception {
        face("Wang", "http://files.example/w.jpg");
        DeviceFaceManageAct m = grid(1);
        tapCell(m, 0);
        DeviceFaceDetailAct d = follow(DeviceFaceDetailAct.class);
        click(d, R.id.tv_right);
        DeviceFaceEditAct e = follow(DeviceFaceEditAct.class);
        // The edit screen opens filled from the face, with its pass area shown as the full room
        // name.
        assertEquals("Wang", text(e, R.id.etName));
        assertEquals("1栋1单元101", text(e, R.id.tvPassArea));
        type(e, R.id.etName, "Wang Wu");
        click(e, R.id.btnSave);
        waitFor(e::isFinishing);
        assertEquals("Wang Wu", member(0).get("name"));
        // Saving an edit closes with 9003 and the changed face, the same answer the detail test
        // feeds back.
        assertEquals(9003, shadowOf(e).getResultCode());
        assertEquals("Wang Wu", ((Face.FaceBo) shadowOf(e).getResultIntent().getSerializableExtra("faceBo")).getName());
    }

    @Test
    public void theExplanationLeadsOnToFaceManagement() throws Exception {
        HardInfoFamilyQueryVo door = find(cacheDevices(), "ZSGM-0001");
        FaceExplainAct ex = start(FaceExplainAct.class, new Intent().putExtra("data", door));
        // The use button opens face management for the same door and closes the explanation.
        click(ex, R.id.tvUse);
        assertEquals("ZSGM-0001", ((HardInfoFamilyQueryVo) next(DeviceFaceManageAct.class).getSerializableExtra("data")).getHardEquiId());
        assertTrue(ex.isFinishing());
    }
}
