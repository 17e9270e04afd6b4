/*
 * Drives the app one screen at a time under Robolectric, with native graphics at a 360x640dp xhdpi
 * configuration. run starts the StubServer and picks the first intent, then loops. Each pass
 * builds the activity, lets the main looper run, captures its decor view and any dialog still
 * showing, and takes the next intent the app started as the next screen. The loop stops when a
 * screen started nothing or after kalman.screens screens, and the server is stopped in finally
 * whatever happens.
 */
package com.talrarel.kalman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric (not part of the test suite: its name doesn't end in Test).
 * mvn -B test -Dtest=AppRunner                              from the manifest's launcher
 * mvn -B test -Dtest=AppRunner -Dkalman.activity=.ui.Foo    one activity by name
 * It starts the stand-in server, points the app at it, follows the activities the app starts and
 * writes a PNG of each screen (and of a dialog left showing on it) it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @Test
    public void run() throws Exception {
        kalman.stub.StubServer server = kalman.stub.StubServer.start();
        // Set before any activity is built, so it is already in place when the app's code first
        // runs.
        System.setProperty("kalman.server", "127.0.0.1");
        try {
            Application app = RuntimeEnvironment.getApplication();
            String name = System.getProperty("kalman.activity");
            // An empty or missing kalman.activity falls back to the manifest's launcher intent. A
            // name starting with a dot is appended to the package name, so .ui.Foo becomes the
            // package name plus .ui.Foo. A null launch intent means the loop below never runs.
            Intent next = name == null || name.isEmpty()
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
            File dir = new File("target/screens");
            dir.mkdirs();
            // Integer.getInteger reads the kalman.screens system property; a missing or unparsable
            // value gives 8.
            int max = Integer.getInteger("kalman.screens", 8);
            for (int n = 1; next != null && n <= max; n++) {
                // The intent must name its component, because the class is loaded from that name.
                // asSubclass throws ClassCastException if the class does not extend Activity.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
                // Ten idle steps of 500 ms move the main looper's clock 5 s in all, so work posted
                // with delays up to that runs before the capture.
                for (int i = 0; i < 10; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                }
                Activity activity = controller.get();
                // The name joins a two-digit step number and the simple class name, e.g. step 3 on
                // LoginActivity gives 03-LoginActivity.png, so the files sort in visit order.
                File png = new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName()));
                shoot(activity.getWindow().getDecorView(), png);
                System.out.println("screen: " + png);
                // Only a dialog that is still showing is captured, under the same step number with
                // a -dialog suffix.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    png = new File(dir, String.format("%02d-%s-dialog.png", n, cls.getSimpleName()));
                    shoot(dialog.getWindow().getDecorView(), png);
                    System.out.println("screen: " + png);
                }
                // Takes one started intent that has not been read yet; if the screen started none,
                // this is null and the loop ends.
                next = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Lays the view tree out at a fixed 720x1280 pixels (360x640 dp at xhdpi's factor of 2) and
     * draws it into an ARGB_8888 bitmap. The bitmap is saved as PNG, which is lossless, so the
     * quality value 100 has no effect.
     */
    private static void shoot(View root, File png) throws Exception {
        int w = 720, h = 1280;
        // EXACTLY forces the root to this size whatever its layout params say. measure and then
        // layout must come before draw, or the views have no size to draw into.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
