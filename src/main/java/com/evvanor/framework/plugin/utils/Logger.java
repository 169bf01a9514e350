/*
 * Sends debug-level messages to the Android log under a fixed tag.
 */
package com.evvanor.framework.plugin.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("host", msg);
    }
}
