package com.evvanor.framework.plugin.utils;

import android.content.Context;

public class Utils {
    private static final String PREFS = "host_plugin";

    public static int getSharedPreferencesInt(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void setSharedPreferencesInt(Context context, String key, int value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
