package com.talrarel.kalman.ui.start;

import android.app.Dialog;
import android.widget.ListView;

import com.talrarel.kalman.JobTest;
import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.voice.VoiceRecognizer;

import org.junit.After;
import org.junit.Before;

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
        click(login, R.id.btn_login);
        return login;
    }

    /** Signs the given user in through the login screen, ending on the main screen. */
    void login(String mobile, String password) throws Exception {
        typeLogin(mobile, password);
        next(MainFragmentActivity.class);
    }

    /** Waits for the latest shown dialog to be one holding the given view. */
    Dialog dialogWith(int id) throws Exception {
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null);
        return dialog();
    }

    static void longClickRow(ListView list, int position) {
        int p = position + list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), p, p);
    }

    /** The server's MD5 hex of a password, as the app sends it. */
    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x & 0xff));
        return b.toString();
    }
}
