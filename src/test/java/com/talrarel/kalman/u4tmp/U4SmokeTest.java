package com.talrarel.kalman.u4tmp;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class U4SmokeTest {
    @Test
    public void start() throws Exception {
        String[] names = System.getProperty("u4.acts", "").split(",");
        StringBuilder sb = new StringBuilder();
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        com.talrarel.kalman.model.bo.UserInfo u = new com.talrarel.kalman.model.bo.UserInfo();
        u.setUserId("u1"); u.setMobile("13800000000"); u.setName("Tester"); u.setOnline(true);
        new com.talrarel.kalman.model.cache.CacheManager(ctx).saveUserInfo(ctx, u);
        com.talrarel.kalman.model.bo.CommunityInfo.CommunityInfoBo cb = new com.talrarel.kalman.model.bo.CommunityInfo.CommunityInfoBo();
        cb.setId("c1"); cb.setName("Garden");
        new com.talrarel.kalman.model.bill.CityBill().saveCommunity(ctx, cb);
        com.talrarel.kalman.model.bo.HardAuthKey.HardInfoFamilyQueryVo d = new com.talrarel.kalman.model.bo.HardAuthKey.HardInfoFamilyQueryVo();
        d.setGroupId("c1"); d.setGroupName("Garden"); d.setId("1");
        com.talrarel.kalman.model.bo.QrFamilyInfo.QrFamilyInfoBo q = new com.talrarel.kalman.model.bo.QrFamilyInfo.QrFamilyInfoBo();
        q.setUserName("Ann"); q.setPhone("123");
        com.talrarel.kalman.model.bo.CommunityBean bean = new com.talrarel.kalman.model.bo.CommunityBean();
        for (String n : names) {
            if (n.isEmpty()) continue;
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("com.talrarel.kalman.ui.activitys." + n);
                Intent i = new Intent(ctx, c);
                i.putExtra("data", n.contains("QrFamily") || n.contains("QrAdd") ? (java.io.Serializable) q : n.contains("CostList") ? bean : d);
                i.putExtra("communityId", "c1"); i.putExtra("groupId", "c1"); i.putExtra("houseId", "h1");
                i.putExtra("orderId", "o1"); i.putExtra("payMoney", 12.5); i.putExtra("type", 3); i.putExtra("price", "20.00");
                if (n.contains("PropertyCostDetail")) i.putExtra("data", new com.talrarel.kalman.model.bo.PropertyCostBean.PropertyCostInfo());
                Activity a = Robolectric.buildActivity(c, i).setup().get();
                ShadowLooper.idleMainLooper();
                sb.append("OK   ").append(n).append('\n');
                android.view.View v = a.getWindow().getDecorView();
                v.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
                v.layout(0, 0, 720, 1280);
                android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
                v.draw(new android.graphics.Canvas(b));
                java.io.File f = new java.io.File("/tmp/u4/png/" + n + ".png"); f.getParentFile().mkdirs();
                try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null && r.getCause() != r) r = r.getCause();
                sb.append("FAIL ").append(n).append(": ").append(r).append('\n');
                int k = 0;
                for (StackTraceElement e : r.getStackTrace()) { if (e.getClassName().startsWith("com.") && k++ < 5) sb.append("      at ").append(e).append('\n'); }
            }
        }
        System.out.println("U4RESULT\n" + sb);
    }
}
