/*
 * Thin wrappers over the private SharedPreferences file named qxgame. Missing keys read as false
 * or as the empty string, and getString also logs every key and value it reads.
 */
package app.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.log.Logger2;

public class PrefsHelper {
    /**
     * Needs a non-null context; of these methods, only getString handles the null that getPrefs
     * returns.
     */
    public static Boolean getBoolean(Context context, String key) {
        SharedPreferences sp = getPrefs(context);
        return sp.getBoolean(key, false);
    }

    /**
     * Returns null for a null context; getString turns that into "".
     */
    public static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("qxgame", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        if (getPrefs(context) == null) {
            return "";
        }
        String result = getPrefs(context).getString(key, "");
        Logger2.log("get key:" + key + ",value:" + result);
        return result;
    }

    /**
     * commit writes synchronously and blocks the calling thread. Its success result is discarded.
     */
    public static void putBoolean(Context context, String key, Boolean flag) {
        SharedPreferences sp = getPrefs(context);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(key, flag);
        e.commit();
    }

}
