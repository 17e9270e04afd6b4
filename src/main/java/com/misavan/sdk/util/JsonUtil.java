/*
 * Reads values from org.json objects, or from JSON text parsed on each call, falling back to the
 * caller's default when the source is null or unparsable, the key is missing or the value has the
 * wrong kind. Typed reads use the opt methods of JSONObject; the String overloads parse through
 * obj and then call the object forms.
 */
package com.misavan.sdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Null-safe reads: a null or unparsable source or a missing key gives the default. */
public class JsonUtil {

    /**
     * Parses the whole text again on every call, so reading many keys from one string costs one
     * parse per key.
     */
    private static JSONObject obj(String json) {
        if (json == null) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // Unparsable or non-object text such as "[1,2]" gives null, which the callers turn
            // into the default.
            return null;
        }
    }

    public static String getString(JSONObject json, String key, String def) {
        // isNull is true for a missing key and for an explicit JSON null, so both give def rather
        // than the text "null".
        if (json == null || json.isNull(key)) return def;
        // Non-string values come back as text, e.g. 5 gives "5".
        return json.optString(key, def);
    }

    public static String getString(String json, String key, String def) {
        return getString(obj(json), key, def);
    }

    public static int getInt(JSONObject json, String key, int def) {
        // optInt converts numbers and numeric strings: "12" gives 12, 3.9 gives 3, and other
        // values give def.
        return json == null ? def : json.optInt(key, def);
    }

    public static long getLong(JSONObject json, String key, long def) {
        return json == null ? def : json.optLong(key, def);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        // optBoolean takes true and false, or the strings "true" and "false"; anything else gives
        // def.
        return json == null ? def : json.optBoolean(key, def);
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject def) {
        // A value that is not an object, such as an array, gives def.
        JSONObject o = json == null ? null : json.optJSONObject(key);
        return o == null ? def : o;
    }

    public static JSONObject getJSONObject(String json, String key, JSONObject def) {
        return getJSONObject(obj(json), key, def);
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray def) {
        // A value that is not an array, such as an object, gives def.
        JSONArray a = json == null ? null : json.optJSONArray(key);
        return a == null ? def : a;
    }

    public static JSONArray getJSONArray(String json, String key, JSONArray def) {
        return getJSONArray(obj(json), key, def);
    }

    /**
     * The opt methods are other names for the matching get methods.
     */
    public static String optString(JSONObject json, String key, String def) {
        return getString(json, key, def);
    }

    public static int optInt(JSONObject json, String key, int def) {
        return getInt(json, key, def);
    }

    public static long optLong(JSONObject json, String key, long def) {
        return getLong(json, key, def);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean def) {
        return getBoolean(json, key, def);
    }

    public static JSONObject optJSONObject(JSONObject json, String key, JSONObject def) {
        return getJSONObject(json, key, def);
    }
}
