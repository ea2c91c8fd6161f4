// Plain stand-in for the UMeng analytics SDK (analytics service not rebuilt), written for this project.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Events are only written to the log. */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "event " + eventId);
    }
}
