/*
 * Thin wrappers over android.util.Log, with a shared default tag for the one-argument forms.
 */
package com.brarato.base.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "brarato";

    public static void i(String tag, String msg) {
        // String.valueOf logs a null message as "null" instead of passing null to Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
