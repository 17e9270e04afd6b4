package com.talrarel.kalman.ui.devices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talrarel.kalman.JobTest;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.bo.HardAuthKey.HardInfoFamilyQueryVo;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.cache.KeyCache;

import org.junit.Before;

import java.util.List;
import java.util.Map;

/** Steps the device tests repeat: the seed user signed in, devices bound, lists, dialogs, results. */
abstract class DeviceSteps extends JobTest {

    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    HardInfoFamilyQueryVo bind(String sign) throws Exception {
        return bind(sign, "");
    }

    /** Binds a seed device as the bind screen does (hardInfo/familylock/bind_hard); gives back the server's record. */
    HardInfoFamilyQueryVo bind(String sign, String syncCode) throws Exception {
        final Object[] got = new Object[1];
        new UserBill().addSingleLock(app, sign, "lock " + sign, syncCode, new ActionCallbackListener<HardInfoFamilyQueryVo>() {
            public void onSuccess(HardInfoFamilyQueryVo d) { got[0] = d; }
            public void onFailure(int code, String msg) { got[0] = msg; }
        });
        waitFor(() -> got[0] != null);
        assertTrue(String.valueOf(got[0]), got[0] instanceof HardInfoFamilyQueryVo);
        return (HardInfoFamilyQueryVo) got[0];
    }

    /** Fills the device cache from hardInfo/query_all_list, as the devices tab does; gives back the devices. */
    List<HardInfoFamilyQueryVo> cacheDevices() throws Exception {
        final Object[] got = new Object[1];
        new AgentWaitActBills().queryMyAllDevicesList(app, 0, 0, 99999, new ActionCallbackListener<HardAuthKey>() {
            public void onSuccess(HardAuthKey d) { got[0] = d; }
            public void onFailure(int code, String msg) { got[0] = msg; }
        });
        waitFor(() -> got[0] != null);
        List<HardInfoFamilyQueryVo> l = ((HardAuthKey) got[0]).getList();
        new KeyCache().compareDeviceList(l, userId());
        return l;
    }

    /** Signs a newly registered user in (a saved login); gives back the seed user's login. */
    UserInfo switchTo(String mobile) {
        CacheManager c = new CacheManager();
        UserInfo me = c.getUserInfo(app), u = new UserInfo();
        u.setUserId(server.addUser(mobile, "123456"));
        u.setMobile(mobile);
        u.setName(mobile);
        u.setPassword("123456");
        u.setOnline(true);
        c.saveUserInfo(app, u);
        return me;
    }

    void switchBack(UserInfo me) {
        new CacheManager().saveUserInfo(app, me);
    }

    String userId() {
        return new CacheManager().getUserInfo(app).getUserId();
    }

    static HardInfoFamilyQueryVo find(List<HardInfoFamilyQueryVo> l, String hardEquiId) {
        for (HardInfoFamilyQueryVo v : l) if (hardEquiId.equals(v.getHardEquiId())) return v;
        throw new AssertionError("no device " + hardEquiId);
    }

    Map<String, Object> hard(String id) {
        for (Map<String, Object> h : server.records("hard")) if (id.equals(h.get("id"))) return h;
        throw new AssertionError("no hard " + id);
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks a view of the latest dialog. */
    void inDialog(int id) throws Exception {
        assertTrue(dialog().findViewById(id).performClick());
        settle();
    }

    /** Picks row i of the latest option picker and confirms it. */
    void pick(int i) throws Exception {
        ListView lv = findList(dialog().getWindow().getDecorView());
        lv.setItemChecked(i, true);
        inDialog(R.id.tv_commit);
    }

    /** Like next, passing over the system's permission requests the screen made first. */
    Intent nextScreen(Class<? extends Activity> cls) throws Exception {
        settle();
        for (Intent i; (i = shadowOf(app).peekNextStartedActivity()) != null && i.getComponent() == null; ) shadowOf(app).getNextStartedActivity();
        return next(cls);
    }

    void noMoreStarts() {
        shadowOf(app).clearNextStartedActivities();
    }
}
