package com.milevio.sdk.core.common.log;

import android.util.Log;

public class ExceptionUtils {

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public static String stackTraceOf(Exception e) {
        return Log.getStackTraceString(e);
    }
}
