/*
 * Counts taps per click category: recordClick maps a type code to a preference key, reads the
 * stored count through PrefsHelper, adds one, writes the new total back and logs it as "key:count"
 * under the "sendLog" tag.
 */
package app.account.storage2;

import android.content.Context;

public class ClickStatLogger {
    public static void recordClick(Context context, int clickType) {
        String key;
        // Codes 0 to 3 each select one counter key; any other code falls to the default branch.
        switch (clickType) {
            case 0:
                key = "log_account_hot";
                break;
            case 1:
                key = "log_account_gift";
                break;
            case 2:
                key = "log_account_gonglue";
                break;
            case 3:
                key = "log_account_my";
                break;
            default:
                key = null;
                break;
        }
        int count = PrefsHelper.getInt(context, key) + 1;
        PrefsHelper.putInt(context, key, count);
        Logger2.logWithTag(key + ":" + count, "sendLog");
    }
}
