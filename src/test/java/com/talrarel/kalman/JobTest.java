package com.talrarel.kalman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;

import butterknife.internal.DebouncingOnClickListener;

import kalman.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Base of the job tests: the stand-in server runs for each test and the app is pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /** The seed's registered user (stubs/server/kalman/stub/seed.json). */
    protected static final String MOBILE = "13800000001", PASSWORD = "123456";
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // ButterKnife drops a click while its posted re-enable is pending; a test may end there.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        server = StubServer.start();
        System.setProperty("kalman.server", "127.0.0.1");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers come from the server's threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets pending answers arrive and be handled. */
    protected void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent.setClass(app, cls)).setup().get();
        settle();
        return activity;
    }

    /** The next activity the app started, checked against the expected class. */
    protected Intent next(Class<? extends Activity> expected) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (found[0] = shadowOf(app).getNextStartedActivity()) != null;
            }
        });
        assertEquals(expected.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    /** The latest toast's text, "" before any. */
    protected String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    /** Signs the seed user in through the login screen, as a user does; ends on the main screen. */
    protected void signIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.etUserName)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.etPassword)).setText(PASSWORD);
        assertTrue(login.findViewById(R.id.btn_login).performClick());
        next(MainFragmentActivity.class);
    }
}
