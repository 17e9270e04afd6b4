/*
 * Keeps the signed-in user in two places: a static field shared by every instance, and JSON under
 * the user key of the user_info preferences file.
 */
package com.talrarel.kalman.model.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrarel.kalman.model.bo.UserInfo;
import com.google.gson.Gson;

class UserCache {
    private static UserInfo userInfo;

    public void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_info", 0);
        Gson gson = new Gson();
        userInfo = gson.fromJson(prefs.getString("user", ""), UserInfo.class);
    }

    UserInfo getUserInfo() {
        return userInfo;
    }

    void saveUserInfo(Context context, UserInfo value) {
        // Memory is updated before the asynchronous apply, so reads in this process see the new
        // user at once.
        userInfo = value;
        SharedPreferences prefs = context.getSharedPreferences("user_info", 0);
        SharedPreferences.Editor mEdit = prefs.edit();
        Gson gson = new Gson();
        mEdit.putString("user", gson.toJson(value));
        mEdit.apply();

    }

    void removeUserInfo(Context context) {
        userInfo = null;
        // Clears the whole user_info file, not just the user key.
        context.getSharedPreferences("user_info", 0).edit().clear().apply();
    }
}
