package app.util.log;

import android.util.Log;

/**
 * The name most callers log through: log(Object) and logWithTag(msg, tag) are DebugLog's.
 */
public class Logger2 extends DebugLog {

    public static void log(String tag, String msg) {
        logWithTag(msg, tag);
    }

    public static void print(Object msg) {
        log(msg);
    }

    public static void logInfo(String msg) {
        log(msg);
    }

    public static void logError(Throwable e) {
        log(Log.getStackTraceString(e));
    }
}
