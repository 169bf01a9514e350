/*
 * Writes messages to the Android log at error level while enabled is true, turning null into
 * "null" and arrays into a bracketed list of their elements. log always uses one fixed tag, and
 * logWithTag takes the tag from its second argument.
 */
package app.util.log;

import android.util.Log;

import java.lang.reflect.Array;

public class DebugLog {
    // 是否显示log日志
    public static boolean enabled = true;

    public static void log(Object msg){
        if(enabled){
            String message;
            if (msg == null){
                message = "null";
            }else {
                Class clz = msg.getClass();
                if (clz.isArray()){
                    // For example new int[]{1, 2} logs as "int[] [ 1, 2 ]"; nested arrays appear
                    // through their own toString and are not expanded.
                    StringBuilder builder = new StringBuilder(clz.getSimpleName());
                    builder.append(" [ ");
                    int length = Array.getLength(msg);
                    for (int i = 0; i < length; i ++){
                        if (i != 0){
                            builder.append(", ");
                        }
                        builder.append(Array.get(msg, i));
                    }
                    builder.append(" ]");
                    message = builder.toString();
                }else {
                    message = msg + "";
                }
            }
            Log.e("qxyx", message);
        }
    }
    /**
     * The message comes first and the tag second, the reverse of Log.e's own argument order.
     */
    public static void logWithTag(Object msg, String tag){
        if(enabled){
            String message;
            if (msg == null){
                message = "null";
            }else {
                Class clz = msg.getClass();
                if (clz.isArray()){
                    StringBuilder builder = new StringBuilder(clz.getSimpleName());
                    builder.append(" [ ");
                    int length = Array.getLength(msg);
                    for (int i = 0; i < length; i ++){
                        if (i != 0){
                            builder.append(", ");
                        }
                        builder.append(Array.get(msg, i));
                    }
                    builder.append(" ]");
                    message = builder.toString();
                }else {
                    message = msg + "";
                }
            }
            Log.e(tag, message);
        }
    }
}
