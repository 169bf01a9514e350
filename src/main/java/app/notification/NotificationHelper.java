/*
 * Lazily builds one shared foreground notification and its channel, and cancels and removes them
 * later. On API levels below O nothing is created, so getForegroundNotification returns null
 * there. The two methods share the static manager, channel and notification fields.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {

    /**
     * Built once and reused by every later call, so all callers get the same Notification object.
     */
    public static Notification foregroundNotification;
    public static NotificationChannel notificationChannel;
    public static NotificationManager notificationManager;

    // 获取前台通知
    public static Notification getForegroundNotification(Context context) {
        // Notification channels only exist from API 26, so older versions skip all setup and
        // return the still-null field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("1", "com.evvanor.plugin", NotificationManager.IMPORTANCE_HIGH);
            }
            // Runs on every call; registering a channel whose id already exists does not create a
            // duplicate.
            notificationManager.createNotificationChannel(notificationChannel);
            if (foregroundNotification == null) {
                foregroundNotification = new Notification.Builder(context, "1").build();
            }
        }
        return foregroundNotification;
    }

    // 取消前台通知
    public static void cancelForegroundNotification() {
        // The manager is only set by getForegroundNotification on API 26 and up, so otherwise
        // there is nothing to cancel.
        if (notificationManager == null) {
            return;
        }
        // Id 1 is the notification id; the string "1" passed to deleteNotificationChannel below is
        // the channel id.
        notificationManager.cancel(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel("1");
        }
    }
}
