/*
 * Turns the JSON string stored under the key location in the private sdk_location preferences back
 * into a LocationInfo with Gson; a missing entry and text Gson cannot parse both give null.
 */
package com.misavan.sdk.cache.location;

import android.content.Context;

import com.google.gson.Gson;

/** Reads the last location that LocationCacheAddressManager saved; null when none was saved. */
public class LocationCache {
    /**
     * Package-visible so the writer in this package uses the same file and key.
     */
    static final String PREFS = "sdk_location";
    static final String KEY = "location";

    public LocationInfo getLocation(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        if (json == null) return null;
        try {
            return new Gson().fromJson(json, LocationInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public LocationInfo getLocationInfo(Context context) {
        return getLocation(context);
    }
}
