/*
 * Thin front for UserCache that reloads the stored user from preferences whenever the in-memory
 * copy is null. UserCache keeps the user in a static field, so every CacheManager shares the same
 * user.
 */
package com.talrarel.kalman.model.cache;

import android.content.Context;

import com.talrarel.kalman.model.bo.UserInfo;

public class CacheManager {
    private UserCache userCache = new UserCache();

    public CacheManager() {
    }

    public CacheManager(Context context) {
        userCache.init(context);
    }

    public void saveUserInfo(Context context, UserInfo userInfo) {
        userCache.saveUserInfo(context, userInfo);
    }

    public UserInfo getUserInfo(Context context) {
        if (userCache.getUserInfo() == null) {
            userCache.init(context);
        }
        return userCache.getUserInfo();

    }

    /**
     * Does not reload, so it returns null until some init or save has run.
     */
    public UserInfo getUserInfo() {
        return userCache.getUserInfo();
    }

    public boolean isOnline(Context context) {
        if (userCache.getUserInfo() == null) {
            userCache.init(context);
        }
        // A user that is still null after reloading means nothing usable was stored, and that
        // counts as offline.
        if (userCache.getUserInfo() != null) {
            return userCache.getUserInfo().isOnline();
        }
        return false;
    }

    public void removeUserInfo(Context context) {
        userCache.removeUserInfo(context);
    }
}
