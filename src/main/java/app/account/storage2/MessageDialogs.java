package app.account.storage2;

import android.content.Context;
import android.widget.Toast;

import com.evvanor.plugin.app.commonsdk.util.ToastUtil;

/**
 * Short messages to the player, shown as toasts.
 */
public class MessageDialogs {

    public static void showMessage(Context context, String msg) {
        ToastUtil.toastInfo(context, msg);
    }

    public static void show(Context context, String msg) {
        ToastUtil.toastInfo(context, msg);
    }

    public static void showError(Context context, String msg) {
        ToastUtil.toastInfo(context, msg);
    }

    public static void toast(Context context, String msg) {
        ToastUtil.toastInfo(context, msg);
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
