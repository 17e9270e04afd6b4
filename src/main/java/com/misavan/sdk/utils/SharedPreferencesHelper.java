/*
 * Keyed storage in a private preferences file whose name the caller chooses. Values are written
 * with the editor call that matches their runtime type. They are read back untyped through getAll,
 * so the caller casts to the type it stored.
 */
package com.misavan.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private final SharedPreferences sp;

    public SharedPreferencesHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores String/Integer/Long/Float/Boolean as such, anything else as its text. */
    public void put(String key, Object value) {
        SharedPreferences.Editor e = sp.edit();
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putString(key, value == null ? null : value.toString());
        e.apply();
    }

    /** The stored value, or def when the key is absent. */
    public Object get(String key, Object def) {
        Object v = sp.getAll().get(key);
        return v == null ? def : v;
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void remove(String key) {
        // apply writes in the background, but contains reports the key as gone immediately.
        sp.edit().remove(key).apply();
    }
}
