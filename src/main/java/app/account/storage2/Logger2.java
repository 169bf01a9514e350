/*
 * Provides debug logging that turns any object, including arrays, into one Logcat line. Both
 * methods do nothing while the shared static enabled flag is false. logObject always uses the
 * "dalvotor" tag, while logWithTag takes the tag as its second argument. Arrays are printed
 * element by element instead of as their default identity string.
 */
package app.account.storage2;

import android.util.Log;

import java.lang.reflect.Array;

public class Logger2 {
    /**
     * The flag is public and static, so any caller can switch off both methods for the whole
     * process.
     */
    public static boolean enabled = true;
    public static void logObject(Object message) {
        if (enabled) {
            String logMessage;
            if (message == null) {
                logMessage = "null";
            } else {
                Class<?> clazz = message.getClass();
                // Example: new int[]{1, 2} logs "int[] [ 1, 2 ]". getSimpleName gives "int[]", and
                // Array.get boxes each primitive. Nested arrays print with their default toString.
                if (clazz.isArray()) {
                    StringBuilder sb = new StringBuilder(clazz.getSimpleName());
                    sb.append(" [ ");
                    int length = Array.getLength(message);
                    for (int i = 0; i< length; i++) {
                        if (i != 0) {
                            sb.append(", ");
                        }
                        sb.append(Array.get(message, i));
                    }
                    sb.append(" ]");
                    logMessage = sb.toString();
                } else {
                    // Concatenating with "" calls the object's toString.
                    logMessage = message + "";
                }
            }
            Log.d("dalvotor", logMessage);
        }
    }
    /**
     * The message comes first and the tag second, the reverse of Log.d's order.
     */
    public static void logWithTag(Object message, String tag) {
        if (enabled) {
            String logMessage;
            if (message == null) {
                logMessage = "null";
            } else {
                Class<?> clazz = message.getClass();
                if (clazz.isArray()) {
                    StringBuilder sb = new StringBuilder(clazz.getSimpleName());
                    sb.append(" [ ");
                    int length = Array.getLength(message);
                    for (int i = 0; i< length; i++) {
                        if (i != 0) {
                            sb.append(", ");
                        }
                        sb.append(Array.get(message, i));
                    }
                    sb.append(" ]");
                    logMessage = sb.toString();
                } else {
                    logMessage = message + "";
                }
            }
            Log.d(tag, logMessage);
        }
    }
}
