/*
 * Keeps one lazily created instance, which stores an unlocked flag in private shared preferences.
 */
package com.melnetor.collage;

import android.content.Context;

/**
 * Collage features; records when they are unlocked.
 */
public class CollageManager {

    private static CollageManager instance;
    private final Context context;

    private CollageManager(Context context) {
        // Only the application context is kept, from whichever caller creates the instance first.
        this.context = context.getApplicationContext();
    }

    public static synchronized CollageManager getInstance(Context context) {
        if (instance == null) {
            instance = new CollageManager(context);
        }
        return instance;
    }

    public void onUnlocked() {
        // apply writes asynchronously and reports no failure.
        context.getSharedPreferences("CollageManager", Context.MODE_PRIVATE).edit().putBoolean("unlocked", true).apply();
    }
}
