/*
 * Checks that a user saved through one CacheManager is read back by a new instance built from the
 * context, with its id, mobile, expiry and online state intact. It also checks that after removal,
 * later instances find no user and report offline.
 */
package com.talrarel.kalman.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsTheSignedInUserAcrossInstancesUntilRemoved() {
        UserInfo user = new UserInfo();
        user.setUserId("u7");
        user.setMobile("13800000000");
        user.setOnline(true);
        user.setExpireTime(123456789L);
        new CacheManager().saveUserInfo(context, user);

        // A separate instance, built with the context, is used to read the user back.
        CacheManager reloaded = new CacheManager(context);
        UserInfo back = reloaded.getUserInfo();
        assertEquals("u7", back.getUserId());
        assertEquals("13800000000", back.getMobile());
        assertEquals(123456789L, back.getExpireTime());
        assertTrue(reloaded.isOnline(context));

        reloaded.removeUserInfo(context);
        assertNull(new CacheManager(context).getUserInfo());
        // Once the user is removed, isOnline is false, also through an instance built without a
        // context.
        assertFalse(new CacheManager().isOnline(context));
    }
}
