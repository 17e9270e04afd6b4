package com.talrarel.kalman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshListView;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.cache.KeyCache;
import com.talrarel.kalman.pay.alipay.AlipayBill;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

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

    /** Waits for the public key list the app fetches after signing in (read by the key screens and the time check). */
    protected void waitForKeys() throws Exception {
        waitFor(() -> new KeyCache().getPublicLockListCache(user().getUserId()) != null);
    }

    // Steps of the screens. click and tap fail when no listener took the click; press and pressRow don't check.

    /** Clicks a view and lets the click's posted work run (ButterKnife drops a second click until then). */
    protected static boolean press(View v) {
        boolean done = v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return done;
    }

    protected static boolean press(Activity a, int id) {
        return press(a.findViewById(id));
    }

    protected static void click(Activity a, int id) {
        assertTrue(press(a, id));
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The list of a screen built on the pull-to-refresh list fragment. */
    protected static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.ref_list_view)).getRefreshableView();
    }

    protected static ListView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    /** The list's items: rows, row, item and the taps below count from 0 past its header views. */
    protected static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    protected static View row(ListView lv, int i) {
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    protected static Object item(ListView lv, int i) {
        return lv.getAdapter().getItem(lv.getHeaderViewsCount() + i);
    }

    protected static String rowText(ListView lv, int i, int id) {
        return text(row(lv, i), id);
    }

    protected static boolean pressRow(ListView lv, int i) {
        int p = lv.getHeaderViewsCount() + i;
        return lv.performItemClick(row(lv, i), p, lv.getAdapter().getItemId(p));
    }

    protected static void tap(ListView lv, int i) {
        assertTrue(pressRow(lv, i));
    }

    protected void waitRows(ListView lv, int n) throws Exception {
        try {
            waitFor(() -> rows(lv) == n);
        } catch (AssertionError e) {
            throw new AssertionError("rows: " + rows(lv) + ", wanted " + n);
        }
    }

    /** Starts the screen an app intent names, checked against the class. */
    protected <T extends Activity> T follow(Class<T> cls) throws Exception {
        return start(cls, next(cls));
    }

    /** The latest dialog, null before any. */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first list in a view tree (a picker dialog's decor view). */
    protected static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /** Hands the result a finished screen set back to the one that started it with the given intent. */
    protected void answer(Activity from, Activity to, Intent started) throws Exception {
        assertTrue(from.isFinishing());
        returnResult(from, to, started);
        settle();
    }

    /** The same without the finishing check and the wait. */
    protected static void returnResult(Activity from, Activity to, Intent started) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    protected UserInfo user() {
        return new CacheManager(app).getUserInfo(app);
    }

    /** The record of the stand-in server's table whose field has the value, or null. */
    protected Map<String, Object> record(String table, String field, Object value) {
        for (Map<String, Object> m : server.records(table)) if (String.valueOf(value).equals(String.valueOf(m.get(field)))) return m;
        return null;
    }

    /** Makes the payment stand-in (AlipayBill) answer the given state (0 paid, 1 cancelled, 2 unknown) until set again. */
    protected static void payAnswers(int state) {
        try {
            Field answer = AlipayBill.class.getDeclaredField("answer");
            answer.setAccessible(true);
            answer.setInt(null, state);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs an app bill call and waits for its answer; gives back its data, or fails with its code and message. */
    @SuppressWarnings("unchecked")
    protected <T> T await(Consumer<ActionCallbackListener> call) throws Exception {
        final Object[] got = new Object[3]; // answered, data, failure
        call.accept(new ActionCallbackListener<Object>() {
            public void onSuccess(Object data) { got[1] = data; got[0] = true; }
            public void onFailure(int code, String msg) { got[2] = code + " " + msg; got[0] = true; }
        });
        waitFor(() -> got[0] != null);
        if (got[2] != null) throw new AssertionError(got[2]);
        return (T) got[1];
    }
}
