/*
 * Holds a fixed table of eleven click-event labels and copies plain text to the system clipboard.
 */
package app.account.storage2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {
    public static String[] labels = {"浮标点击", "账户(浮标)点击", "客服(浮标)点击", "礼包(浮标)点击", "论坛(浮标)点击", "攻略(浮标)点击", "账户(视图)点击", "客服(视图)点击", "礼包(视图)点击", "论坛(视图)点击", "攻略(视图)点击"};
    public static void copyToClipboard(Context context, String text) {
        // "clipboard" is the value of Context.CLIPBOARD_SERVICE, so the cast to ClipboardManager
        // matches.
        ClipboardManager manager = (ClipboardManager) context.getSystemService("clipboard");
        // The clip has a null label, and the text replaces the current primary clip.
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
