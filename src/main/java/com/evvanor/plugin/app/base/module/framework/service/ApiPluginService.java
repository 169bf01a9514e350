/*
 * Receives requests from a host through a Messenger and routes each one by intent action. onCreate
 * builds the RequestHandler and its request Messenger and publishes the instance in the static
 * apiPluginService field, which the handler reads on every message. onBind hands that Messenger's
 * binder to the client. apiRequest unpacks the request code, sequence number and payload extras
 * from the Intent in msg.obj, keeps msg.replyTo as the reply channel, and forwards everything to
 * PluginDispatcher or PayManager. The pluginOn* methods route host lifecycle calls into the
 * standard Service callbacks, and a static Timer drives a periodic heartbeat.
 */
package com.evvanor.plugin.app.base.module.framework.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import plugin.config.ServiceNames;
import plugin.notification.NotificationHelper;
import app.util.log.DebugLog;
import app.util.log.Logger2;
import app.pay.guard.PayManager;
import plugin.message.PluginDispatcher;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 返回结果给客户端
 */
public class ApiPluginService extends PluginService {

    /**
     * Intent extra keys read by apiRequest; a client must put its values under these same names,
     * or the defaults (0 or null) are read instead.
     */
    private static String SEQ = "key_seq";
    private static String CODE = "key_request_code";
    private static String MAP = "key_request_map_data";
    private static String MODEL = "key_request_model_data";
    private static String JSON = "key_request_json_data";
    private static String STR = "key_request_str_data";
    private static String MESSAGER = "key_messager";

    private RequestHandler handler;
    /**
     * Set at the end of onCreate and cleared first in onDestroy; RequestHandler drops incoming
     * messages while it is null.
     */
    public static ApiPluginService apiPluginService;

   /**
    * Static, so one game activity is shared by all instances; it stays null until setGameActivity
    * is called and is passed as-is to both dispatchers.
    */
   private static Activity mGameActivity;

    /**
     * Created in onCreate, so onCreate must run before onBind.
     */
    private Messenger requestMessenger;
    /**
     * Overwritten with msg.replyTo on each request, so sendErrorResult always answers the most
     * recent client and needs at least one request to have arrived.
     */
    private Messenger resultMessenger;
    private Context mContext;



    //每5秒计数一次，满5次发送一个心跳消息
    private static Timer timer;
    // 记录循环的次数
    private  static int min=0;


    /**
     * Constructed in onCreate, so it handles messages on the Looper of the thread that runs
     * onCreate.
     */
    public static class RequestHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the static once so the null check and the call use the same reference.
            ApiPluginService service = apiPluginService;
            if (service != null) {
                service.apiRequest(msg);
            }
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }

    }

    /**
     * 插件启动  gameActivity 游戏主Activity
     *
     * @param gameActivity
     */
    public static void setGameActivity(Activity gameActivity) {
        mGameActivity = gameActivity;
    }

    /**
     * 心跳计时
     */
    public void hearb() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; the message is handed to mHandler's Looper
                // rather than handled here.
                min = min + 1;
                if (min == 5) {
                    Logger2.log("正在上传防沉迷时间");
                    min = 0;
                    mHandler.sendEmptyMessage(1000);
                }
            }
        }, 5000,5000);


    }

    /**
     * Only logs; the message's what value is not inspected.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            DebugLog.log("心跳包");


        }
    };

    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Invoked when the linked client binder dies; it only logs.
            DebugLog.logWithTag("qxyx", "线程挂掉啦");
        }
    };


    private void apiRequest(Message msg) {

        Object obj = msg.obj;
        // Messages whose obj is not an Intent are ignored.
        if (obj instanceof Intent) {
            Intent intent = (Intent) obj;
            resultMessenger = msg.replyTo;
            try {
                // Registers for death notification of the reply channel; a RemoteException is only
                // printed and the request still proceeds.
                resultMessenger.getBinder().linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            // Missing extras fall back to 0 for requestCode and seq and to null for the payloads.
            int requestCode = intent.getIntExtra(CODE, 0);
            Serializable mapData = intent.getSerializableExtra(MAP);
            Parcelable modelData = intent.getParcelableExtra(MODEL);
            String jsonData = intent.getStringExtra(JSON);
            String strData = intent.getStringExtra(STR);
            long seq = intent.getLongExtra(SEQ, 0);
            new StringBuilder().append("qxyx_plugin::request.requestCode = ").append(requestCode);
            Logger2.log("插件收到请求码：" + requestCode);
            // The two action checks are independent; an action that matches neither is dropped
            // without a reply.
            if (intent.getAction().equals("com.evvanor.common")) {
                PluginDispatcher.getInstance().handleMessage(this, mGameActivity, seq,
                        resultMessenger, requestCode, mapData, modelData, jsonData, strData);

            }


            if (intent.getAction().equals("com.evvanor.sdk")) {

       PayManager.getInstance().dispatchMessage(this, mGameActivity, seq, resultMessenger, requestCode, mapData, modelData, jsonData, strData);



            }
        }
    }

    // 主动向宿主通信
    public void sendErrorResult(String resultData) {
        // Puts the raw string in obj and sends it on the last stored reply Messenger; a
        // RemoteException is only printed.
        Message msg;
        try {
            msg = new Message();
            msg.obj = resultData;
            resultMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return requestMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //Android 8.0及以上以前台服务方式运行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, NotificationHelper.ensureNotification(this));
            Intent startNotificationService = new Intent();
            startNotificationService.setComponent(new ComponentName(ServiceNames.packageName, ServiceNames.cleanNotificationServiceName));
            startForegroundService(startNotificationService);

        }

        // The request channel is built after any foreground start, and the instance is published
        // last.
        handler = new RequestHandler();
        requestMessenger = new Messenger(handler);
        apiPluginService = this;



    }


    @Override
    public void onDestroy() {
        // Clearing the static first makes RequestHandler drop messages during teardown; nulling
        // the timer lets a later hearb start fresh.
        apiPluginService = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean pluginOnUnbind(Intent intent) {
        // Unlike the base class, this returns false without calling onUnbind.
        return false;
    }

    @Override
    public IBinder pluginOnBind(Intent intent) {
        return onBind(intent);
    }

    @Override
    public void pluginOnCreate() {
        onCreate();
    }

    @Override
    public void pluginOnDestroy() {
        onDestroy();
    }

    @Override
    public void pluginOnStart(Intent intent, int startId) {
        onStart(intent, startId);
    }

    @Override
    public int pluginOnStartCommand(Intent intent, int flags, int startId) {
        return onStartCommand(intent, flags, startId);
    }

}
