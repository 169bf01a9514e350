/*
 * Writes Android log output headed with the calling source location. The level methods funnel into
 * log. log does nothing when debugEnabled is false; otherwise getLogParts supplies a tag, the
 * message text and a header naming the caller's file, line and method. printLong then cuts the
 * header plus message into pieces of at most 10000 characters, and printByLevel maps the integer
 * level to a Log call. printBlock does the same between two border lines.
 */
package com.milevio.sdk.core.common.log;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Array;
import java.text.MessageFormat;

public class Logger {
    public static final String lineSeparator = System.getProperty("line.separator");
    public static final String borderTop = "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"
            + lineSeparator;
    public static final String borderBottom = "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"
            + lineSeparator;
    public static boolean debugEnabled = true;
    public static boolean useUtilsTag = false;
    public static String defaultTag = "sdk_app";


    public static void log(int type, String tagStr, Object object) {
        if (!debugEnabled) {
            return;
        }
        // Index 5 picks a frame counted from the top of the current trace. debug→log→getLogParts
        // and printThrowable→printBlock→getLogParts have equal depth, so both land on the same
        // frame; a direct call to log or printBlock sits one frame shallower.
        String[] contents = getLogParts(5, tagStr, object);
        String tag = contents[0];
        String msg = contents[1];
        String headString = contents[2];

        printLong(type, tag, headString + msg);
    }

    public static void printLong(int type, String tag, String msg) {
        int max_str_length = 10000;
        int len = msg.length();
        // Example: 25000 characters give countOfSub 2, so pieces 0–10000 and 10000–20000 print in
        // the loop and the last 5000 after it; at exactly 20000 the final call prints an empty
        // string.
        int countOfSub = len / max_str_length;
        if (countOfSub > 0) {
            int index = 0;
            for (int i = 0; i < countOfSub; i++) {
                String sub = msg.substring(index, index + max_str_length);
                printByLevel(type, tag, sub);
                index += max_str_length;
            }
            msg = msg.substring(index, len);
        }
        printByLevel(type, tag, msg);
    }

    public static void printBlock(String tagStr, Object objectMsg) {
        if (!debugEnabled) {
            return;
        }
        String[] contents = getLogParts(5, tagStr, objectMsg);
        String tag = contents[0];
        String msg = contents[1];
        String headString = contents[2];

        // The borders always go out through Log.e, whatever level the body uses.
        Log.e(tag, borderTop);
        printLong(5, tag,headString + msg);
        Log.e(tag, borderBottom);
    }
    /**
     * debug Logs
     *
     * @param msg The message you would like logged.
     */
    public static void debug(Object msg) {
        log(2, null, msg);
    }

    public static void debug(String tag, String msg) {
        log(2, tag, msg);
    }

    /**
     * error Logs
     *
     * @param msg The message you would like logged.
     */
    public static void error(String tag, String msg) {
        log(5, tag, msg);
    }

    public static void info(String msg) {
        log(3, null, msg);
    }

    public static void warn(String tag, String msg) {
        log(4, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(3, tag, msg);
    }

    public static void printThrowable(String tag, Throwable throwable) {
        printBlock(tag, MessageFormat.format("{0}", ExceptionUtils.getStackTraceString(throwable)));
    }

    /**
     * Levels run from 1 (verbose) to 5 (error); any other value prints nothing.
     */
    public static void printByLevel(int type, String tag, String msg) {

        switch (type) {
            case 5:
                Log.e(tag, msg);
                break;
            case 4:
                Log.w(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 2:
                Log.d(tag, msg);
                break;
            case 1:
                Log.v(tag, msg);
                break;
            default:
        }

    }

    public static String[] getLogParts(int callStackIndex, String tagStr, Object msg) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Math.min clamps the index to the last frame when the stack is shallower than expected.
        StackTraceElement targetElement = stack[Math.min(callStackIndex, stack.length - 1)];
        String className = targetElement.getClassName();

        String[] classNameInfos = className.split("\\.");
        if (classNameInfos.length > 0) {
            className = classNameInfos[classNameInfos.length - 1] + ".java";
        }
        if (className.contains("$")) {
            // An inner or anonymous class, already turned into Outer$Inner.java above, is reported
            // as Outer.java.
            className = className.split("\\$")[0] + ".java";
        }
        String methodName = targetElement.getMethodName();
        int lineNumber = targetElement.getLineNumber();
        // Negative line numbers, given when no line is known, are shown as 0.
        if (lineNumber < 0) {
            lineNumber = 0;
        }
        String tag;
        // A null or empty tag falls back to defaultTag, or to sdk_utils when useUtilsTag is set.
        if (TextUtils.isEmpty(tagStr))
            tag = !useUtilsTag ? defaultTag : "sdk_utils";
        else {
            tag = tagStr;
        }
        String headString = "[ (" + className + ":" + lineNumber + ")#" + methodName + " ] ";
        // Concatenation turns a null message into the text null instead of throwing.
        String msgStr = msg + "";
        // Arrays are expanded element by element: an int[] holding 1 and 2 becomes int[] [ 1, 2 ],
        // while nested arrays still print through their own toString.
        if (msg != null && msg.getClass().isArray()) {
            StringBuilder sb = new StringBuilder(msg.getClass().getSimpleName());
            sb.append(" [ ");
            for (int i = 0, len = Array.getLength(msg); i < len; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                Object value = Array.get(msg, i);
                sb.append(value);
            }
            sb.append(" ]");
            msgStr = sb.toString();
        }

        return new String[]{tag, msgStr, headString};
    }


}
