/*
 * Keeps start times by name in a static map, guarded by the class lock; each endTiming consumes
 * the matching start.
 */
package com.melnetor.stat;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times named sessions; endTiming logs the elapsed milliseconds through EventLogger.
 */
public class SessionTimer {

    private static final Map<String, Long> startTimes = new HashMap<String, Long>();

    public static synchronized void startTiming(String name) {
        // A second start under the same name overwrites the first.
        startTimes.put(name, SystemClock.elapsedRealtime());
    }

    public static synchronized void endTiming(Context context, String name) {
        Long start = startTimes.remove(name);
        if (start != null) {
            Map<String, String> params = new HashMap<String, String>();
            // Started at 1000 ms and ended at 3500 ms, this logs time=2500; an end with no start
            // logs nothing.
            params.put("time", String.valueOf(SystemClock.elapsedRealtime() - start));
            EventLogger.onEvent(context, name, params);
        }
    }
}
