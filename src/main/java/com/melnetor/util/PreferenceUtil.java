/*
 * Saves any object as a Gson JSON string under a key in one private preferences file, and reads it
 * back by class. putObject uses apply, so the disk write is queued, while getObject returns null
 * for a key never written.
 */
package com.melnetor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Objects kept in shared preferences as JSON.
 */
public class PreferenceUtil {

    private static final Gson gson = new Gson();

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("PreferenceUtil", Context.MODE_PRIVATE);
    }

    public static <T> T getObject(Context context, String key, Class<T> type) {
        String json = preferences(context).getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    public static void putObject(Context context, String key, Object value) {
        preferences(context).edit().putString(key, gson.toJson(value)).apply();
    }
}
