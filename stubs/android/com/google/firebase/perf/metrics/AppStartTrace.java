// Stand-in for the performance SDK's app start trace: it records each call in Logcat.
package com.google.firebase.perf.metrics;

import android.util.Log;

public class AppStartTrace {

    private static void record(String stage, String activity) {
        Log.d("AppStartTrace", stage + " " + activity + " at " + System.currentTimeMillis());
    }

    public static void setLauncherActivityOnCreateTime(String activity) {
        record("onCreate", activity);
    }

    public static void setLauncherActivityOnStartTime(String activity) {
        record("onStart", activity);
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
        record("onResume", activity);
    }
}
