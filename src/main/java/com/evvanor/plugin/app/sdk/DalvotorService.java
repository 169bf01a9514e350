/*
 * Keeps SDK-wide state in static fields and runs the SDK's init sequence, with a foreground
 * service as host. initSdk sends the init request. On a successful response it sets initialized,
 * caches menu and ad icons, restores a session, and stores the raw response. Success or failure is
 * sent through PayManager, and isNotification decides when and whether that happens. The service
 * itself only takes care of the foreground notification on Android O+ and cancels the heartbeat
 * timer on destroy.
 */
package com.evvanor.plugin.app.sdk;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.framework.plugin.msg.sdk.model.RoleData;
import com.evvanor.plugin.app.sdk.entry.Session;

import app.pay.guard.PayManager;
import app.account.callback.OnIndexCallback;
import app.account.callback.OnSessionCallback;
import app.account.callback.OnTextCallback;
import app.download.core.DownloadJob;
import app.sdk.model.InitResult;
import app.sdk.model.LoginRecord;
import app.sdk.api.ApiClient;
import app.account.storage.SessionStore;
import app.account.storage2.Logger2;
import app.account.storage2.MessageDialogs;
import app.account.storage2.SdCardHelper;
import plugin.config.ServiceNames;
import plugin.notification.NotificationHelper;

import java.io.File;
import java.util.Timer;

public class DalvotorService extends Service {

    /**
     * Set to true only after a response with code 0.
     */
    public static boolean initialized = false;
    public static boolean sdkReady = false;
    public static Session session;
    public static OnSessionCallback sessionStore;
    public static RoleData roleData;
    public static Timer heartbeatTimer;
    /**
     * Set by initSdk's callback and read by cacheResources.
     */
    public static InitResult initResponse;
    public static OnIndexCallback resourceManager;

    /**
     * Runs only while no session is held. It prefers the first stored session. If none is stored,
     * it builds one from the SD-card login record, when present, and saves it.
     */
    public static void initSession() {
        Context context = PluginApi.getInstance().getStubContext();
        SessionStore sessionStore = SessionStore.getInstance(context);
        if (session == null) {
            Session[] sessions = sessionStore.loadSessions();
            if (sessions == null || sessions.length <= 0) {
                LoginRecord loginRecord = SdCardHelper.getConfig(context);
                if (loginRecord != null) {
                    session = new Session();
                    session.userName = loginRecord.getUserName();
                    session.password = loginRecord.getUserPassword();
                }
                sessionStore.saveSession(session);
            } else {
                session = sessions[0];
            }
        } else {
            Logger2.logObject("init no user");
        }
    }

    /**
     * For each menu at position i (starting at 1), both icons are cached under slot i. The ad
     * image uses slot 0. With three menus, slots 1 to 3 each get two icons. A download starts only
     * when the cache file does not yet exist.
     */
    public static void cacheResources(final Context ctx) {
        if (initResponse != null && initResponse.getMenus() != null) {
            for (int i = 1; i <= initResponse.getMenus().size(); i++) {
                String icon_1 = initResponse.getMenus().get(i - 1).getIcon();
                String icon_2 = initResponse.getMenus().get(i - 1).getIcon2();

                File image = SdCardHelper.getCacheFile(i, icon_1);
                Logger2.logObject("file.getName: " + (image != null ? image.getName() : null));
                if (image != null && !image.exists()) {
                    DownloadJob downloadJob = new DownloadJob(ctx, icon_1, image,0);
                    downloadJob.start();
                }
                image = SdCardHelper.getCacheFile(i, icon_2);
                if (image != null && !image.exists()) {
                    DownloadJob downloadJob = new DownloadJob(ctx, icon_2, image,0);
                    downloadJob.start();
                }
            }
        }
        if (initResponse.getMenuAdConfig() != null) {
            String icon = initResponse.getMenuAdConfig().getImage();
            File image = SdCardHelper.getCacheFile(0, icon);
            if (image != null && !image.exists()) {
                DownloadJob downloadJob = new DownloadJob(ctx, icon, image,0);
                downloadJob.start();
            }
        }
    }

    public static void initSdk(final boolean isNotification, final Context ctx, String productId, String productKey) {
    	// The callback parses the response. A null result or a nonzero code counts as failure.
    	ApiClient.getInstance(ctx).init(ctx, productId, productKey,
				new OnTextCallback() {

			@Override
			public void onText(String str) {
				initResponse = InitResult.parse(str);
				if (initResponse == null || initResponse.getCode() != 0) {
					// The failure message and result 1 are sent only when isNotification is true.
					if (isNotification) {
				    	MessageDialogs.showMessage(ctx,
								initResponse == null ? "网络异常, 初始化失败" : "初始化失败, " + initResponse.getMessage());
						PayManager.getInstance().sendResult(1, "初始化失败");
					}
					return;
				}

				initialized = true;

				if (isNotification) {
					PayManager.getInstance().sendResult(0, "初始化成功");
				}

				// Runs only after initResponse has been set and checked, which cacheResources
				// requires.
				cacheResources(ctx);
				initSession();
				//存储日志初始化数据
				SdCardHelper.saveInitData(ctx, str);
			}
		});
		// Without notification, result 0 is sent right after init is called, whatever code the
		// response later carries.
		if (!isNotification) {
			PayManager.getInstance().sendResult(0, "初始化成功");
		}
    }

    /**
     * Cancels the shared static timer, if one is set.
     */
    public void stopTimer(){
        if(heartbeatTimer != null){
            heartbeatTimer.cancel();
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26 and above, the service goes foreground with notification id 1, then starts the
        // named cleanup service as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = NotificationHelper.ensureNotification(this);
            startForeground(1, notification);
            Intent nfIntent = new Intent();
            nfIntent.setComponent(new ComponentName(ServiceNames.packageName, ServiceNames.cleanNotificationServiceName));
            startForegroundService(nfIntent);
        }
    }

    @Override 
    public void onDestroy() { 
        // Passing false leaves the notification showing after the service stops being foreground.
        stopForeground(false);
        Logger2.logObject("DalvotorService onDestroy");
        stopTimer();
        super.onDestroy(); 
    }


}
