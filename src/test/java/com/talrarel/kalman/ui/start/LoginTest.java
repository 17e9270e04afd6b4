/*
 * Exercises login, the SMS device check, registration, password recovery and the login/register
 * chooser against the test server. Each test types into real screens, waits for toasts or activity
 * launches, and checks the server's user record and the cached user. A location fix is given
 * through kalman.location system properties and taken up by starting the main screen. Passwords
 * are compared as lowercase MD5 hex.
 */
package com.talrarel.kalman.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.KeyCache;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.init.LoginMainActivity;
import com.talrarel.kalman.ui.activitys.login.FindPasswordActivity;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.login.RegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Login, the SMS device check, register, find password and the login/register chooser. */
public class LoginTest extends StartBase {

    @After
    public void noLocation() {
        // System properties are JVM-wide and outlive the test instance. Without this cleanup, a
        // fix set by one test would reach the next.
        for (String k : new String[]{"lat", "lng", "city", "district"}) System.clearProperty("kalman.location." + k);
    }

    /** A location fix, cached as the main screen does when the app starts. */
    private void located() throws Exception {
        System.setProperty("kalman.location.lat", "29.56");
        System.setProperty("kalman.location.lng", "106.55");
        System.setProperty("kalman.location.city", "重庆市");
        System.setProperty("kalman.location.district", "沙坪坝区");
        start(MainFragmentActivity.class, null);
    }

    /** The location the server kept for the user: lng, lat, cityName, areaName. */
    private List<Object> place(String mobile) {
        Map<String, Object> u = record("user", "mobile", mobile);
        // Longitude comes first. With the fix above, the expected list reads 106.55, 29.56, 重庆市,
        // 沙坪坝区.
        return Arrays.asList(u.get("lng"), u.get("lat"), u.get("cityName"), u.get("areaName"));
    }

    @Test
    public void loginCachesUserMallTokenAndDevicesThenOpensMain() throws Exception {
        located();
        signIn();
        // Signing in after a fix makes the server keep that fix on the user record.
        assertEquals(Arrays.asList("106.55", "29.56", "重庆市", "沙坪坝区"), place(MOBILE));
        assertEquals(MOBILE, user().getMobile());
        assertTrue(user().isOnline());
        // The mall token arrives after the login itself, so the test waits for a non-empty value
        // instead of asserting at once.
        waitFor(() -> user().getMallUserToken() != null && !user().getMallUserToken().isEmpty());
        assertEquals(record("user", "mobile", MOBILE).get("mallId"), user().getMallUserId());
        List<HardAuthKey.HardInfoFamilyQueryVo> devices = new KeyCache().getAllListCompare(user().getUserId());
        // The fixture gives this user two devices, and ZSGM-0001 is first in the door list.
        assertEquals(2, devices.size());
        assertEquals("ZSGM-0001", new KeyCache().getDoorDeviceList(user().getUserId()).get(0).getHardEquiId());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        // With both fields empty, the user-name check fires first. Each later press fixes one
        // field until the server rejects the password, after which no activity has started and no
        // user is cached.
        LoginActivity login = typeLogin("", "");
        assertEquals(app.getString(R.string.PleaseInputUserName), toast());
        type(login, R.id.etUserName, MOBILE);
        press(login, R.id.btn_login);
        assertEquals(app.getString(R.string.PleaseInputPassword), toast());
        type(login, R.id.etPassword, "999999");
        press(login, R.id.btn_login);
        waitFor(() -> "wrong mobile or password".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(user());
    }

    @Test
    public void error888AsksForAnSmsCodeAndLogsInWithIt() throws Exception {
        String mobile = "13900000888";
        // The loginCheck flag makes the server demand the SMS device check for this new user.
        server.set("user", server.addUser(mobile, PASSWORD), "loginCheck", true);
        typeLogin(mobile, PASSWORD);
        Dialog check = dialogWith(R.id.tvMobile);
        // Only the first three and last four digits are shown, so 13900000888 becomes 139****0888.
        assertEquals("验证码已发送至139****0888", text(check.getWindow().getDecorView(), R.id.tvMobile));
        press(check.findViewById(R.id.btnLogin));
        assertEquals("请输入验证码", toast());
        press(check.findViewById(R.id.btnCode));
        // A code exists on the server only after btnCode is pressed, so the test waits for it
        // before reading it.
        waitFor(() -> server.smsCode(mobile) != null);
        ((EditText) check.findViewById(R.id.etCode)).setText(server.smsCode(mobile));
        press(check.findViewById(R.id.btnLogin));
        next(MainFragmentActivity.class);
        assertFalse(check.isShowing());
        assertEquals(mobile, user().getMobile());
    }

    @Test
    public void registerSendsCodeCreatesUserAndLogsIn() throws Exception {
        String mobile = "13900000001";
        located();
        LoginActivity login = start(LoginActivity.class, null);
        press(login, R.id.tvRegister);
        Intent started = next(RegisterActivity.class);
        // next only returns the launch Intent. Building the activity from it gives a live screen
        // whose result can later be handed back to the login screen.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
        type(reg, R.id.etUserName, mobile);
        press(reg, R.id.btnCode);
        waitFor(() -> app.getString(R.string.SentCode).equals(toast()));
        type(reg, R.id.etCode, server.smsCode(mobile));
        // The first press checks the code and reveals the password fields. The second press
        // submits the registration.
        press(reg, R.id.btnRegister);
        assertTrue(reg.findViewById(R.id.etPassword1).isShown());
        type(reg, R.id.etPassword1, "abc123");
        type(reg, R.id.etPassword2, "abc123");
        press(reg, R.id.btnRegister);
        waitFor(reg::isFinishing);
        // The stored hash is lowercased because md5 produces lowercase hex.
        assertEquals(md5("abc123"), record("user", "mobile", mobile).get("password").toString().toLowerCase());
        assertEquals(Arrays.asList("106.55", "29.56", "重庆市", "沙坪坝区"), place(mobile));
        // Once the login screen gets the registration result, it signs the new user in and opens
        // the main screen.
        returnResult(reg, login, started);
        next(MainFragmentActivity.class);
        assertEquals(mobile, user().getMobile());
    }

    @Test
    public void registerSendsTheMobileTrimmedAsTheCodeWasAskedFor() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, null);
        // The surrounding spaces are dropped before the code request. The SMS code is therefore
        // stored under 13900000003, and the userName result carries the trimmed number.
        type(reg, R.id.etUserName, " 13900000003 ");
        press(reg, R.id.btnCode);
        waitFor(() -> app.getString(R.string.SentCode).equals(toast()));
        type(reg, R.id.etCode, server.smsCode("13900000003"));
        press(reg, R.id.btnRegister);
        type(reg, R.id.etPassword1, "abc123");
        type(reg, R.id.etPassword2, "abc123");
        press(reg, R.id.btnRegister);
        waitFor(reg::isFinishing);
        assertEquals("13900000003", shadowOf(reg).getResultIntent().getStringExtra("userName"));
    }

    @Test
    public void registerRefusesBadMobileMismatchedPasswordsAndWrongCode() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, null);
        // Ten digits are refused locally, before any request is sent.
        type(reg, R.id.etUserName, "1390000000");
        press(reg, R.id.btnCode);
        assertEquals(app.getString(R.string.PleaseInputTrueMobile), toast());
        press(reg, R.id.btnRegister);
        assertEquals(app.getString(R.string.PleaseInputCode), toast());
        type(reg, R.id.etUserName, "13900000002");
        // The wrong code 000000 only reaches the server once the passwords match, because the
        // mismatch is caught locally first.
        type(reg, R.id.etCode, "000000");
        press(reg, R.id.btnRegister);
        type(reg, R.id.etPassword1, "abc123");
        type(reg, R.id.etPassword2, "abc124");
        press(reg, R.id.btnRegister);
        assertEquals(app.getString(R.string.DifferentPassword), toast());
        type(reg, R.id.etPassword2, "abc123");
        press(reg, R.id.btnRegister);
        waitFor(() -> "wrong sms code".equals(toast()));
        assertFalse(reg.isFinishing());
        // After the rejected code, the screen stays open and no user exists for that mobile.
        assertNull(record("user", "mobile", "13900000002"));
    }

    @Test
    public void findPasswordSetsANewPasswordThatLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        press(login, R.id.tvFindPassword);
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, next(FindPasswordActivity.class)).setup().get();
        type(find, R.id.et_phone, MOBILE);
        press(find, R.id.btn_getCode);
        // Step two becomes visible only after the code request succeeds.
        waitFor(() -> find.findViewById(R.id.lin_step2).isShown());
        assertNotNull(server.smsCode(MOBILE));
        type(find, R.id.et_code, server.smsCode(MOBILE));
        type(find, R.id.et_password, "654321");
        type(find, R.id.et_password2, "654321");
        press(find, R.id.btn_commit);
        waitFor(find::isFinishing);
        assertEquals(app.getString(R.string.NewPasswordSettingSuccess), toast());
        // Logging in with the new password and reaching the main screen shows the change was
        // stored.
        login(MOBILE, "654321");
    }

    @Test
    public void findPasswordRefusesMismatchAndWrongCode() throws Exception {
        FindPasswordActivity find = start(FindPasswordActivity.class, null);
        type(find, R.id.et_phone, "1380000000");
        press(find, R.id.btn_getCode);
        assertEquals(app.getString(R.string.PleaseInputTrueMobile), toast());
        type(find, R.id.et_phone, MOBILE);
        press(find, R.id.btn_getCode);
        waitFor(() -> find.findViewById(R.id.lin_step2).isShown());
        type(find, R.id.et_password, "654321");
        type(find, R.id.et_password2, "654322");
        type(find, R.id.et_code, "000000");
        press(find, R.id.btn_commit);
        assertEquals(app.getString(R.string.DifferentPassword), toast());
        type(find, R.id.et_password2, "654321");
        press(find, R.id.btn_commit);
        waitFor(() -> "wrong sms code".equals(toast()));
        // The stored hash still equals the MD5 of the original password, so nothing changed.
        assertEquals(md5(PASSWORD), record("user", "mobile", MOBILE).get("password"));
    }

    @Test
    public void loginMainOpensLoginAndRegisterAndLoginAfterRegistering() throws Exception {
        LoginMainActivity main = start(LoginMainActivity.class, null);
        press(main, R.id.bt_register);
        Intent reg = next(RegisterActivity.class);
        // The register result, with code 1003, makes the chooser open the login screen. A login
        // result of 1000 then finishes the chooser.
        shadowOf(main).receiveResult(reg, 1003, new Intent());
        Intent login = next(LoginActivity.class);
        press(main, R.id.bt_login);
        next(LoginActivity.class);
        shadowOf(main).receiveResult(login, 1000, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginFromAGatedEntryReturnsInsteadOfOpeningMain() throws Exception {
        // With isFinish set, a successful login finishes with result 1000 instead of starting the
        // main screen.
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("isFinish", true));
        type(login, R.id.etUserName, MOBILE);
        type(login, R.id.etPassword, PASSWORD);
        press(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals(1000, shadowOf(login).getResultCode());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(user().isOnline());
    }
}
