package com.talrarel.kalman.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.home.fragment.DevicesFragment;
import com.talrarel.kalman.ui.activitys.home.fragment.HomeFragment;
import com.talrarel.kalman.ui.activitys.home.fragment.MyFragment;
import com.talrarel.kalman.ui.activitys.init.InitActivity;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Application app;

    @Before
    public void setUp() {
        System.setProperty("kalman.server", "127.0.0.1");
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity from the manifest and returns the next screen it starts. */
    private Intent launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher activity must be InitActivity.
        assertEquals(InitActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(InitActivity.class, launcher).setup();
        // Moves the main looper's clock 5 s, so work InitActivity posts with delays up to that
        // runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // Null when InitActivity started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void withoutSavedUserTheLauncherReachesLogin() {
        // With no saved user, nothing is started until the agreement dialog is answered.
        assertNull(launch());
        // first start: the agreement dialog; agreeing goes on to the login screen
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.bt_agree).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // isShown is true only if the button and all its ancestors are visible and attached to a
        // window.
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void withSavedUserTheLauncherReachesTheThreeTabs() {
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        user.setMobile("13800000000");
        user.setName("Tester");
        user.setOnline(true);
        // The user is saved as online, which is the case where the launcher is expected to skip
        // login.
        new CacheManager().saveUserInfo(app, user);

        Intent next = launch();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
        // Home shows first; the tabs are then clicked in the order 1, 2, 0, which visits Devices,
        // then My, then Home again.
        assertTab(main, HomeFragment.class);
        main.findViewById(R.id.mainTab1).performClick();
        assertTab(main, DevicesFragment.class);
        main.findViewById(R.id.mainTab2).performClick();
        assertTab(main, MyFragment.class);
        main.findViewById(R.id.mainTab0).performClick();
        assertTab(main, HomeFragment.class);
    }

    /**
     * Idles first so the fragment change a click caused has run. The fragment in mainFrameLayout
     * must then be of the given type, have a view, and be shown.
     */
    private static void assertTab(MainFragmentActivity main, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
        assertTrue(type.isInstance(shown));
        View view = shown.getView();
        assertNotNull(view);
        assertTrue(view.isShown());
    }
}
