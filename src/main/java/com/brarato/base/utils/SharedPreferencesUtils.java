/*
 * Stores and reads single values in one private preferences file. put picks the typed setter from
 * the value's runtime class, and get picks the typed getter from the default's class. A value must
 * therefore be read back with a default of the type it was written with; an Integer read with a
 * Long default makes the platform throw a ClassCastException.
 */
package com.brarato.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the "share_data" preferences file; the default's type picks the getter.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Every other value, including Double and null, is stored as text through
            // String.valueOf, so null is saved as the string "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but the new value is visible to get in this
        // process at once.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Every other default type falls through to getString; a Double default such as 2.5 is
        // passed as "2.5", and a String comes back, not a Double.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }
}
