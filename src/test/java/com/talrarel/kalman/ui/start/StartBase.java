package com.talrarel.kalman.ui.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrarel.kalman.JobTest;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.voice.VoiceRecognizer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.Consumer;

/** Shared steps of the start/doors job tests. */
abstract class StartBase extends JobTest {

    @Before
    @After
    public void stopVoice() {
        VoiceRecognizer.getInstance(app).release();
    }

    /** Types the credentials into a new login screen and presses the button. */
    LoginActivity typeLogin(String mobile, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.etUserName, mobile);
        type(login, R.id.etPassword, password);
        assertTrue(click(login, R.id.btn_login));
        return login;
    }

    /** Signs the given user in through the login screen, ending on the main screen. */
    void login(String mobile, String password) throws Exception {
        typeLogin(mobile, password);
        next(MainFragmentActivity.class);
    }

    UserInfo user() {
        return new CacheManager(app).getUserInfo(app);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks a view and lets the click's posted work run (ButterKnife drops a second click until then). */
    static boolean click(Activity a, int id) {
        return click(a.findViewById(id));
    }

    static boolean click(View v) {
        boolean done = v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return done;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the latest shown dialog to be one holding the given view. */
    Dialog dialogWith(int id) throws Exception {
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null);
        return dialog();
    }

    /** Clicks the row of a list at the given adapter position (past any header rows). */
    static void clickRow(ListView list, int position) {
        int p = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    static void longClickRow(ListView list, int position) {
        int p = position + list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(p, null, list), p, p);
    }

    /** Runs an app bill call and waits for its answer. */
    void await(Consumer<ActionCallbackListener> call) throws Exception {
        final boolean[] done = {false};
        call.accept(new ActionCallbackListener<Object>() {
            public void onSuccess(Object data) { done[0] = true; }
            public void onFailure(int code, String message) { throw new AssertionError(message); }
        });
        waitFor(() -> done[0]);
    }

    /** The record of the stand-in server's table whose field has the value, or null. */
    Map<String, Object> record(String table, String field, Object value) {
        for (Map<String, Object> m : server.records(table)) if (String.valueOf(value).equals(String.valueOf(m.get(field)))) return m;
        return null;
    }

    /** The server's MD5 hex of a password, as the app sends it. */
    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x & 0xff));
        return b.toString();
    }

    /** Hands an activity's result back to the screen that started it for a result. */
    static void returnResult(Activity caller, Intent started, Activity callee) {
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }
}
