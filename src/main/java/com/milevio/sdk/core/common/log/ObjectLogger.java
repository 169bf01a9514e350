/*
 * Writes an object's text form to the Android error log unless the shared enabled flag is off.
 * Arrays are expanded element by element, null prints as "null", and other objects use string
 * conversion. printObject uses the fixed tag, while printObjectWithTag uses the caller's tag.
 */
package com.milevio.sdk.core.common.log;

import android.util.Log;

import java.lang.reflect.Array;

public class ObjectLogger {

    /**
     * Public and static, so any caller can silence both print methods at once.
     */
    public static boolean enabled = true;
    private static String TAG = "examplesdk";

    public static void printObject(Object object) {
        if (!enabled) {
            return;
        }
        String msg;
        if (object == null) {
            msg = "null";
        } else {
            Class<?> cls = object.getClass();
            // Arrays are listed by element because their own toString shows only the type and a
            // hash, e.g. int[]{1, 2} prints as "int[] [ 1, 2 ]".
            if (cls.isArray()) {
                final StringBuilder sb = new StringBuilder(cls.getSimpleName());
                sb.append(" [ ");
                final int length = Array.getLength(object);
                for (int i = 0; i < length; i++) {
                    if (i != 0) {
                        sb.append(", ");
                    }
                    // Array.get boxes primitive elements. Nested arrays are not expanded and print
                    // in their default form.
                    sb.append(Array.get(object, i));
                }
                sb.append(" ]");
                msg = sb.toString();
            } else {
                msg = object + "";
            }
        }
        // Logs at error level whatever the content.
        Log.e(TAG, msg);
    }

    public static void printObjectWithTag(Object object, String tag) {
        if (!enabled) {
            return;
        }
        String msg;
        if (object == null) {
            msg = "null";
        } else {
            Class<?> cls = object.getClass();
            if (cls.isArray()) {
                final StringBuilder sb = new StringBuilder(cls.getSimpleName());
                sb.append(" [ ");
                final int length = Array.getLength(object);
                for (int i = 0; i < length; i++) {
                    if (i != 0) {
                        sb.append(", ");
                    }
                    sb.append(Array.get(object, i));
                }
                sb.append(" ]");
                msg = sb.toString();
            } else {
                msg = object + "";
            }
        }
        Log.e(tag, msg);
    }

}
