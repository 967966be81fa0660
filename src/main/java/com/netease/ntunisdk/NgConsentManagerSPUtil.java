/*
 * Reads and writes the consent channel's values in one private SharedPreferences file. The typed
 * getter or setter is picked from the runtime type of the value or default, so a key must always
 * be read with a default of the type it was written with.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The consent channel's values in the app's SharedPreferences. The stored type follows the value
 * (or, when reading, the default) passed: Integer, Long or else String, so callers
 * cast the result to the type they passed.
 */
public class NgConsentManagerSPUtil {
    private static final String FILE_NAME = "ngconsentmanager";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Anything other than Integer or Long, booleans included, is stored as text. Boolean
            // true is kept as "true" and a null value as "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk later, so a getParam right
        // after sees the new value.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            // Reading a key with a default of a different type than it was stored with makes
            // SharedPreferences throw ClassCastException, for example an Integer default on a key
            // stored as text.
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default reads the key as text, with null as the fallback.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }
}
