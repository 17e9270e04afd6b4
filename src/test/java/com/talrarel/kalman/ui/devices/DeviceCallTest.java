/*
 * Walks call management from the community list to the room list to the screen that saves the
 * phone a room is called on. It then checks the saved value in the server's structure records.
 * callPhone() reads that value for room 1101, the room these tests tap.
 */
package com.talrarel.kalman.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.devices.DeviceCallManageAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceChooseMyCommunityAct;
import com.talrarel.kalman.ui.activitys.devices.DeviceMyRoomAct;

import org.junit.Test;

import java.util.Map;

/** Call management: my community, my room, the phone the door panel calls for it. */
public class DeviceCallTest extends DeviceSteps {

    /**
     * Fails with an AssertionError when no structure record has id 1101, instead of returning
     * null.
     */
    private String callPhone() {
        for (Map<String, Object> s : server.records("structure")) if ("1101".equals(s.get("id"))) return (String) s.get("callPhone");
        throw new AssertionError();
    }

    @Test
    public void theUserSetsThePhoneHisRoomIsCalledOn() throws Exception {
        DeviceChooseMyCommunityAct c = start(DeviceChooseMyCommunityAct.class, null);
        ListView communities = list(c);
        waitRows(communities, 1);
        assertEquals("阳光花园", rowText(communities, 0, R.id.tvCommunityName));
        tap(communities, 0);
        DeviceMyRoomAct r = follow(DeviceMyRoomAct.class);
        ListView rooms = list(r);
        waitRows(rooms, 1);
        // The room row and the manage screen label the same call number with different colon
        // characters, so the expected texts differ.
        assertEquals("呼叫号码：*0*101#", rowText(rooms, 0, R.id.tvCall));
        assertEquals("手机号码：未设置", rowText(rooms, 0, R.id.tvMobile));
        tap(rooms, 0);
        Intent callIntent = next(DeviceCallManageAct.class);
        DeviceCallManageAct call = start(DeviceCallManageAct.class, callIntent);
        assertEquals("1栋1单元", text(call, R.id.tvPosition));
        assertEquals("呼叫号码:*0*101#", text(call, R.id.tvCall));
        type(call, R.id.etMobile, "13911112222");
        click(call, R.id.btnSave);
        waitFor(call::isFinishing);
        assertEquals("保存成功", toast());
        assertEquals("13911112222", callPhone());
        // Handing the save's result back to the room list makes the row show the new phone.
        answer(call, r, callIntent);
        waitFor(() -> rowText(rooms, 0, R.id.tvMobile).equals("手机号码：13911112222"));
    }

    @Test
    public void anEmptyPhoneIsRefusedAndASavedOneIsShownForChange() throws Exception {
        DeviceMyRoomAct r = start(DeviceMyRoomAct.class, new Intent().putExtra("communityId", "1"));
        ListView rooms = list(r);
        waitRows(rooms, 1);
        tap(rooms, 0);
        DeviceCallManageAct call = follow(DeviceCallManageAct.class);
        click(call, R.id.btnSave);
        assertEquals("请输入手机号码", toast());
        settle();
        assertFalse(call.isFinishing());
        // The stored phone is still empty, which shows the refused save sent nothing.
        assertEquals("", callPhone());
        type(call, R.id.etMobile, "13911112222");
        click(call, R.id.btnSave);
        waitFor(call::isFinishing);
        // A new room list and manage screen open with the saved phone already filled in the input.
        DeviceMyRoomAct again = start(DeviceMyRoomAct.class, new Intent().putExtra("communityId", "1"));
        waitRows(list(again), 1);
        tap(list(again), 0);
        assertEquals("13911112222", text(follow(DeviceCallManageAct.class), R.id.etMobile));
    }

    @Test
    public void aPickerRoomListHandsTheChosenRoomBack() throws Exception {
        // With requestType 1 the room list acts as a picker: a tap closes it with result -1, which
        // is Activity.RESULT_OK, and puts the chosen room in the data extra.
        DeviceMyRoomAct r = start(DeviceMyRoomAct.class, new Intent().putExtra("communityId", "1").putExtra("requestType", 1));
        ListView rooms = list(r);
        waitRows(rooms, 1);
        tap(rooms, 0);
        assertTrue(r.isFinishing());
        assertEquals(-1, shadowOf(r).getResultCode());
        assertEquals("1101", ((com.talrarel.kalman.model.bo.RoomBean.CommunityHouseQueryVO) shadowOf(r).getResultIntent().getSerializableExtra("data")).getId());
    }
}
