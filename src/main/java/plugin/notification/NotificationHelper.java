/*
 * Lazily builds and caches one blank notification on channel id 1, held in static fields, and can
 * later cancel notification 1 and remove that channel.
 */
package plugin.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {
    public static NotificationManager manager;
    public static NotificationChannel channel;
    public static Notification notification;

    public static Notification ensureNotification(Context context) {
        // Below Android O nothing is created, so this returns null on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager == null) {
                manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            //如果没有创建通道，需要先创建通道
            if (channel == null) {
                //创建对应渠道，必须设置渠道ID和渠道名称,重要等级为IMPORTANCE_HIGH
                channel = new NotificationChannel("1", "com.evvanor.plugin", NotificationManager.IMPORTANCE_HIGH);
            }

            // The channel is registered on every call; registering an existing id again does not
            // create a second channel.
            manager.createNotificationChannel(channel);
            if (notification == null) {
                notification = new Notification.Builder(context, "1")
                        .build();// 获取构建好的Notification
            }
        }

        return notification;
    }

    public static void cancelNotification() {
        if (manager == null) {
            return;
        }
        // Does nothing when ensureNotification never obtained the manager, which includes every
        // run below Android O.
        manager.cancel(1);
        manager.deleteNotificationChannel("1");
    }

}
