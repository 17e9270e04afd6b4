package com.talrarel.kalman.u2tmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class U2SmokeTest {
    @Before
    public void user() {
        UserInfo u = new UserInfo();
        u.setUserId("u1");
        u.setOnline(true);
        u.setMallUserToken("t");
        u.setExpireTime(System.currentTimeMillis() + 3600000L);
        new CacheManager().saveUserInfo(RuntimeEnvironment.getApplication(), u);
    }

    static String[] names() {
        String p = System.getProperty("u2.acts", "");
        return p.split(",");
    }

    @Test
    public void start() throws Exception {
        StringBuilder fails = new StringBuilder();
        for (String n : names()) {
            if (n.isEmpty()) continue;
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("com.talrarel.kalman.ui.activitys." + n);
                Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
                GoodsBean.GoodsInfo g = new GoodsBean.GoodsInfo();
                g.setgId("g1"); g.setName("Goods name"); g.setSourceType(1);
                i.putExtra("data", g);
                i.putExtra("url", "http://web.example:9000/x");
                i.putExtra("title", "t");
                i.putExtra("orderId", "o1");
                i.putExtra("payMoney", 9.5);
                i.putExtra("type", 2);
                Robolectric.buildActivity(c, i).setup();
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
                System.out.println("U2OK " + n);
            } catch (Throwable t) {
                System.out.println("U2FAIL " + n + " " + t);
                t.printStackTrace(System.out);
                fails.append(n).append(' ');
            }
        }
        if (fails.length() > 0) throw new AssertionError("failed: " + fails);
    }
}
