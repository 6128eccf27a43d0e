package com.melnetor.stat;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Analytics events. Each event and its params are written to Logcat; the analytics service that
 * would receive them is not part of this app.
 */
public class EventLogger {

    private static final String TAG = "EventLogger";

    public static void onEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void onEvent(Context context, String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }
}
