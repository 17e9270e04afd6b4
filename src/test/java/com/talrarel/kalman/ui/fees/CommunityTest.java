/*
 * Covers choosing a community, listing building doors, picking a pass area and adding a family
 * member, all against the fake server's seed data. Location is faked through "kalman.location.*"
 * system properties; choose sets them and the @After method clears them so no test passes a
 * location to the next. choose also signs in, makes community "2" current and idles the main
 * looper for a second so the screen's delayed loading runs. The other tests sign in and, where
 * needed, set community "1" before starting their screen.
 */
package com.talrarel.kalman.ui.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.CityBill;
import com.talrarel.kalman.model.bo.CityInfo;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.ui.activitys.community.AddMyFamilyActivity;
import com.talrarel.kalman.ui.activitys.community.BuildingControlActivity;
import com.talrarel.kalman.ui.activitys.community.ChooseCommunityActivity;
import com.talrarel.kalman.ui.activitys.community.ChoosePassAreaActivity;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.init.CityChoiceActivity;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;
import java.util.Map;

/** Choosing the community, its building doors and pass areas, and adding a family member. */
public class CommunityTest extends FeeSteps {

    @After
    public void noLocation() {
        // System properties outlive a test, so all four keys are cleared after each one.
        for (String k : new String[]{"lat", "lng", "city", "district"}) System.clearProperty("kalman.location." + k);
    }

    private ChooseCommunityActivity choose(boolean located) throws Exception {
        // With located false no property is set, and the screen reports a failed location (see the
        // second test).
        if (located) {
            System.setProperty("kalman.location.lat", "29.56");
            System.setProperty("kalman.location.lng", "106.57");
            System.setProperty("kalman.location.city", "重庆市");
            System.setProperty("kalman.location.district", "渝中区");
        }
        signIn();
        // Community "2" is current beforehand, so choosing "1" is a visible change.
        useCommunity("2", "滨江苑");
        ChooseCommunityActivity a = start(ChooseCommunityActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    @Test
    public void locatedCityAndMyCommunitiesAreOfferedAndTheChoiceIsKept() throws Exception {
        ChooseCommunityActivity a = choose(true);
        waitText(a, R.id.tv_loc_community, "阳光花园");
        ListView lv = (ListView) a.findViewById(R.id.listview);
        waitItems(lv, 2);
        assertEquals("阳光花园", text(row(lv, 1), R.id.tv_name));
        // Pressing row 0 leaves the screen open. Row 1 saves community "1" as both the current and
        // the user's own community, then opens the main screen.
        pressRow(lv, 0);
        assertFalse(a.isFinishing());
        pressRow(lv, 1);
        assertEquals("1", new CityBill().getCommunity(app).getId());
        assertEquals("1", new CityBill().getMyCommunity(app).getId());
        next(MainFragmentActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void anotherCityIsChosenOnTheCityScreen() throws Exception {
        ChooseCommunityActivity a = choose(false);
        waitText(a, R.id.tv_loc_community, "定位失败");
        clickSettle(a, R.id.tv_right);
        Intent rq = next(CityChoiceActivity.class);
        // The city screen is opened with type 1.
        assertEquals(1, rq.getIntExtra("type", 0));
        CityInfo city = new CityInfo();
        city.setCityName("成都市");
        // Returning a city with RESULT_OK retitles the screen and reloads the located community
        // for that city.
        shadowOf(a).receiveResult(rq, Activity.RESULT_OK, new Intent().putExtra("city", city));
        waitText(a, R.id.tv_title, "选择社区(成都市)");
        waitText(a, R.id.tv_loc_community, "阳光花园");
        // Tapping the located community chooses it, as a list row does.
        clickSettle(a, R.id.tv_loc_community);
        assertEquals("1", new CityBill().getCommunity(app).getId());
        next(MainFragmentActivity.class);
    }

    @Test
    public void buildingDoorsOfMyCommunitiesAreListed() throws Exception {
        signIn();
        BuildingControlActivity a = start(BuildingControlActivity.class, null);
        ListView lv = list(a);
        waitItems(lv, 2);
        assertEquals("阳光花园", text(row(lv, 0), R.id.tv_name));
        // Row 0 is a gate of the first community and row 1 a building unit, both taken from the
        // seed data.
        assertEquals("东门", text(row(lv, 0), R.id.tv_sub_name));
        assertEquals("1栋1单元", text(row(lv, 1), R.id.tv_sub_name));
    }

    @Test
    public void passAreaOfTheCurrentCommunityIsReturned() throws Exception {
        signIn();
        useCommunity("1", "阳光花园");
        ChoosePassAreaActivity a = start(ChoosePassAreaActivity.class, null);
        ListView lv = list(a);
        waitItems(lv, 1);
        assertEquals("阳光花园1栋1单元101", text(row(lv, 0), R.id.tvText));
        pressRow(lv, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The chosen pass area comes back with group id 1101, the same id later saved as the
        // family member's houseId.
        assertEquals("1101", ((HardAuthKey.HardInfoFamilyQueryVo) shadowOf(a).getResultIntent().getSerializableExtra("data")).getGroupId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void familyMemberNeedsNameAndPhoneAndPassAreaAndIsSaved() throws Exception {
        signIn();
        useCommunity("1", "阳光花园");
        AddMyFamilyActivity a = start(AddMyFamilyActivity.class, null);
        clickSettle(a, R.id.btn_save);
        // The form is checked in a fixed order: name first, then phone, then pass area, each with
        // its own toast.
        assertEquals("请输入被添加人的名称", toast());
        ((EditText) a.findViewById(R.id.et_relationship)).setText("Ann");
        clickSettle(a, R.id.btn_save);
        assertEquals("请输入被添加人的手机号码", toast());
        EditText phone = (EditText) a.findViewById(R.id.et_phone);
        // Typed one character at a time so the field's formatting runs. It groups the number as
        // 3-4-4, and the saved mobile has the spaces removed.
        for (char c : "13900000001".toCharArray()) phone.getText().append(c);
        assertEquals("139 0000 0001", phone.getText().toString());
        clickSettle(a, R.id.btn_save);
        assertEquals("请选择通行区域", toast());
        pickPassArea(a, R.id.relay_address);
        // Picking a pass area alone saves nothing; only the save button writes a record.
        assertTrue(server.records("family").isEmpty());
        clickSettle(a, R.id.btn_save);
        waitFor(a::isFinishing);
        assertEquals("添加成功", toast());
        Map<String, Object> f = server.records("family").get(0);
        assertEquals("Ann", f.get("name"));
        assertEquals("13900000001", f.get("mobile"));
        assertEquals("1101", f.get("houseId"));
    }
}
