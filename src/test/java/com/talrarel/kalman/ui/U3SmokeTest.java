package com.talrarel.kalman.ui;

import android.app.Activity;
import android.content.Intent;

import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class U3SmokeTest {
    @Before
    public void user() {
        System.setProperty("kalman.server", "127.0.0.1");
        UserInfo u = new UserInfo();
        u.setUserId("u1"); u.setMobile("13800000000"); u.setOnline(true);
        new CacheManager().saveUserInfo(RuntimeEnvironment.getApplication(), u);
    }

    private void start(String cls, Intent i) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
        if (i == null) i = new Intent();
        i.setClass(RuntimeEnvironment.getApplication(), c);
        try {
            org.robolectric.android.controller.ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, i).setup();
            ShadowLooper.idleMainLooper();
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            System.out.println("SMOKE started " + cls + " finishing=" + ac.get().isFinishing() + " next=" + org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            ac.pause().stop().destroy();
            System.out.println("SMOKE OK " + cls);
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + cls + " " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void screens() throws Exception {
        String p = "com.talrarel.kalman.ui.activitys.";
        HardAuthKey.HardInfoFamilyQueryVo d = new HardAuthKey.HardInfoFamilyQueryVo();
        d.setHardEquiId("h1"); d.setId("1");
        Intent withData = new Intent(); withData.putExtra("data", d);
        Intent lock = new Intent(); lock.putExtra("hardEquiId", "h1"); lock.putExtra("id", "1"); lock.putExtra("isOwner", true);
        String[] names = ("init.InitActivity,init.GuideActivity,init.AdGuideActivity,init.CityChoiceActivity,init.LoginMainActivity,login.LoginActivity,home.MainFragmentActivity,home.OpenDoorActivity,home.WaveOpenDoorActivity,lockscreen.KeyOpenActivity,lockscreen.KeyOpenFragmentActivity,com.telsalin.ObsaNixMain,key.MyLockActivity,key.LockListActivity").split(",");
        for (String n : names) {
            if (n.isEmpty()) continue;
            Intent i = n.endsWith("PassRecordActivity") ? withData : n.endsWith("LockListActivity") ? lock : null;
            start(n.startsWith("com.") ? n : p + n, i);
        }
    }
}
