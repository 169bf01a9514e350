/*
 * Reads and writes values in one preferences file, "dalvotor_commonsdk_sp", opened in private
 * mode. getPrefs is the single entry point, and on its first call with a non-null context it also
 * creates the shared static cipher. Missing keys read as false, 0 or "".
 */
package app.account.storage2;

import android.content.Context;
import android.content.SharedPreferences;

import com.milevio.sdk.core.common.crypto.AesHexCipher;

public class PrefsHelper {
    public static AesHexCipher cipher;

    public static Boolean getBoolean(Context context, String key) {
        return Boolean.valueOf(getPrefs(context).getBoolean(key, false));
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            // A null context yields null. Only getString checks for this and returns "" in that
            // case.
            return null;
        }
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        SharedPreferences prefs = context.getSharedPreferences("dalvotor_commonsdk_sp", 0);
        if (cipher == null) {
            cipher = new AesHexCipher();
        }
        return prefs;
    }

    public static String getString(Context context, String key) {
        if (getPrefs(context) == null) {
            return "";
        }
        return getPrefs(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        // commit writes to disk synchronously before returning.
        editor.commit();
    }
}
