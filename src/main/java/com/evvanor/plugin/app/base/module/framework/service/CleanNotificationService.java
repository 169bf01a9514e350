/*
 * Starts the service in the foreground with notification id 1 and immediately requests its own
 * stop, so the foreground state lasts only briefly; on Android O and later, teardown cancels that
 * notification through NotificationHelper and removes the foreground state.
 */
package com.evvanor.plugin.app.base.module.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.notification.NotificationHelper;

public class CleanNotificationService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(1, NotificationHelper.getForegroundNotification(this));

        Log.d("Myservice=======","onCreate1");
        stopSelf();//停止自己，结束前台的效果
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // On versions below O, destruction neither cancels the helper's notification nor calls
        // stopForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.cancelForegroundNotification();
            stopForeground(true);

            Log.d("Myservice=======","onDestroy1");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Myservice=======","onStartCommand1");
        return super.onStartCommand(intent, flags, startId);
    }
}
