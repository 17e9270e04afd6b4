/*
 * Checks the common request parameters BaseBill.getBaseApiParams builds from the user cached by
 * CacheManager. With signing on and a user saved, it adds userId, time, appId and an uppercase MD5
 * sign. With no saved user, or with signing off, there is no sign. tearDown removes the saved user
 * after each test, so each test starts signed out.
 */
package com.talrarel.kalman.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.misavan.sdk.network.http.ApiParams;
import com.talrarel.kalman.model.bill.BaseBill;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class BaseBillTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * BigInteger(1, d) reads the digest as a positive number, and %032x keeps the leading zeros
     * that plain hex conversion would drop, giving 32 lowercase hex chars.
     */
    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    @After
    public void tearDown() {
        new CacheManager().removeUserInfo(context);
    }

    @Test
    public void signedParamsHashUserIdHashedPasswordKeyAndTime() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId("u42");
        user.setPassword("secret");
        new CacheManager().saveUserInfo(context, user);
        BaseBill bill = new BaseBill();
        ApiParams params = bill.getBaseApiParams(context, true);
        // Read after the params are built; the asserts require it to equal the time put into the
        // params and into the sign.
        String time = String.valueOf(bill.getSignTime());
        assertEquals("u42", params.get("userId"));
        assertEquals(time, params.get("time"));
        // The sign hashes, in this order, the userId, the uppercased MD5 of the password, the key
        // literal and the time, and is then uppercased. For u42 and secret it hashes "u42" +
        // MD5("secret") in uppercase + key + time.
        String expected = md5("u42" + md5("secret").toUpperCase() + "YOUR_SIGN_KEY" + time).toUpperCase();
        assertEquals(expected, params.get("sign"));
        assertEquals("1007", params.get("appId"));
    }

    @Test
    public void unsignedOrSignedOutParamsCarryNoSign() {
        // No user is saved yet here, so even with signing asked for there is no sign.
        assertNull(new BaseBill().getBaseApiParams(context, true).get("sign"));
        UserInfo user = new UserInfo();
        user.setUserId("u42");
        new CacheManager().saveUserInfo(context, user);
        // With signing off, a saved user still yields neither sign nor userId.
        ApiParams params = new BaseBill().getBaseApiParams(context, false);
        assertNull(params.get("sign"));
        assertNull(params.get("userId"));
    }
}
