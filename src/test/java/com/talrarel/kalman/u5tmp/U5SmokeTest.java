package com.talrarel.kalman.u5tmp;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class U5SmokeTest {
    @Test
    public void start() throws Exception {
        String[] names = System.getProperty("u5.acts", "").split(",");
        StringBuilder sb = new StringBuilder();
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        com.talrarel.kalman.model.bo.UserInfo u = new com.talrarel.kalman.model.bo.UserInfo();
        u.setUserId("u1"); u.setMobile("13800000000"); u.setName("Tester"); u.setOnline(true);
        new com.talrarel.kalman.model.cache.CacheManager(ctx).saveUserInfo(ctx, u);
        for (String n : names) {
            if (n.isEmpty()) continue;
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("com.talrarel.kalman." + n);
                Activity a = Robolectric.buildActivity(c).setup().get();
                ShadowLooper.idleMainLooper();
                sb.append("OK   ").append(n).append('\n');
                if (System.getProperty("u5.png") != null) {
                    android.view.View v = a.getWindow().getDecorView();
                    v.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
                    v.layout(0, 0, 720, 1280);
                    android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
                    v.draw(new android.graphics.Canvas(b));
                    java.io.File f = new java.io.File("/tmp/u5/png/" + n + ".png"); f.getParentFile().mkdirs();
                    try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
                }
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null && r.getCause() != r) r = r.getCause();
                sb.append("FAIL ").append(n).append(": ").append(r).append('\n');
                int k = 0;
                for (StackTraceElement e : r.getStackTrace()) { if (e.getClassName().startsWith("com.") && k++ < 4) sb.append("      at ").append(e).append('\n'); }
            }
        }
        System.out.println("U5RESULT\n" + sb);
    }
}
