package com.misavan.sdk.cache.location;

import android.content.Context;

import com.google.gson.Gson;

/** Saves a resolved location for LocationCache to read. */
public class LocationCacheAddressManager {

    public void save(Context context, LocationInfo info) {
        context.getSharedPreferences(LocationCache.PREFS, Context.MODE_PRIVATE).edit()
                .putString(LocationCache.KEY, new Gson().toJson(info)).apply();
    }
}
