/*
 * Wraps one private preferences file so callers can store and read values of mixed types by key.
 * put picks the editor call from the value's runtime class. Reads go through getAll, which hands
 * each value back in the type it was stored with, and getString then renders that value as text.
 */
package com.misavan.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** One SharedPreferences file; put stores Integer/Long/Float/Boolean as such, anything else as text. */
public class SpHelper {
    private static final String NAME = "sdk_sp";
    private final SharedPreferences sp;

    private SpHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SpHelper getInstance(Context context) {
        // Each call builds a new wrapper, but all of them open the same named file, so a write
        // through one is seen by the others.
        return new SpHelper(context);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor e = sp.edit();
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value == null) e.remove(key);
        else e.putString(key, value.toString());
        // apply updates the in-memory copy at once and writes the file in the background, so a get
        // right after already sees the value.
        e.apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    public Object get(String key) {
        return sp.getAll().get(key);
    }
}
