// Plain stand-in for the JPush SDK (push service not rebuilt), written for this project.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/** No push connection is made; with debug mode on, init is logged. */
public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) Log.d("JPushInterface", "init: stand-in, no push service");
    }
}
