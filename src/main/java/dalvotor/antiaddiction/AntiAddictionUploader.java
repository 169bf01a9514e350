/*
 * Reports play time for anti-addiction limits and acts on the server's reply. startUploadTimer
 * first reports zero minutes. On that reply it starts a one-minute Timer whose counter, guarded by
 * the class lock, posts message 1000 to the handler on every fifth tick, and the handler then
 * reports five minutes. uploadNow reports the minutes counted since the last reset. handleResponse
 * decrypts a reply and, depending on its content, stops the timer, disables reporting or schedules
 * the user-switch broadcast.
 */
package dalvotor.antiaddiction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.sdk.DalvotorService;

import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import com.milevio.sdk.core.common.crypto.KeyUtil;
import app.pay.guard.PayManager;
import app.account.callback.OnTextCallback;
import app.sdk.api.ApiClient;
import app.account.storage2.Logger2;
import app.account.storage2.StringCodec;
import app.util.log.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷时长上传
 */
public class AntiAddictionUploader {

    //用于标记该SDK是否能使用防沉迷统计
    public static boolean enabled = true;

    /**
     * Kept by the singleton; getContext reads it when the handler sends the broadcast.
     */
    public Context context;
    public static AntiAddictionUploader instance;

    /**
     * Static, so stopUploadTimer cancels whichever timer was stored last.
     */
    public static Timer timer;
    /**
     * Minutes counted since the last reset; read and written only under the class lock, by the
     * timer thread and by uploadNow.
     */
    public static int minuteCount;

    public AntiAddictionUploader(Context context) {
        this.context = context;
    }

    /**
     * 单例模式
     */
    public static AntiAddictionUploader getInstance(Context context) {
        // Not synchronized; the first context passed is kept and later ones are ignored.
        if (instance == null) {
            instance = new AntiAddictionUploader(context);
        }
        return instance;
    }

    /**
     * 用于开始计时
     */
    public void startUploadTimer() {
        if (!enabled) return;

        // Age is turned into text by string concatenation, so an age of 16 is sent as "16".
        ApiClient.getInstance(context).sendAntiAddictionTime(0, PayManager.getInstance().getSessionId(), DalvotorService.session.age+"", new OnTextCallback() {
            @Override
            public void onText(String json) {
                // Checked again because handleResponse may have disabled reporting before this
                // reply arrives.
                if (!enabled) return;

                DebugLog.log("开启防沉迷上传定时器");
                timer = new Timer();
                // First tick after one minute, then every minute; on the fifth tick the counter
                // goes back to zero and message 1000 is posted.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (AntiAddictionUploader.class) {
                            minuteCount++;
                            if (minuteCount == 5) {
                                DebugLog.log("正在上传防沉迷时间");
                                minuteCount = 0;
                                //每五分钟上传一次
                                handler.sendEmptyMessage(1000);
                            }
                        }
                    }
                }, 1000 * 60, 1000 * 60);
                // Type 1 lets a reply that demands a user change schedule the broadcast.
                handleResponse(json,1);
            }
        });


    }

    //用于立即上传
    public void uploadNow() {
        if (!enabled) return;
        DebugLog.log("立即上传防沉迷时间");
        int minutes;
        synchronized (AntiAddictionUploader.class) {
            // Read and reset under one lock so the timer cannot add a minute between the two
            // steps.
            minutes = minuteCount;
            minuteCount = 0;
        }
        ApiClient.getInstance(context).sendAntiAddictionTime(minutes, PayManager.getInstance().getSessionId(), DalvotorService.session.age+"", new OnTextCallback() {
            @Override
            public void onText(String json) {
                DebugLog.log(json);
            }
        });
    }


    public void handleResponse(String json,int type){
        try {
            DebugLog.log(json);
            JSONObject object = new JSONObject(json);
            int code = object.optInt("code");
            // Code 0 means the data must be decrypted: op_type "2200" disables reporting, "0"
            // changes nothing, and any other value stops the timer and, for type 1, posts message
            // 2000 after five seconds.
            if (code == 0) {
                String result = decryptData(json);
                JSONObject resultObject = new JSONObject(result);
                String opType = resultObject.optString("op_type");
                if (opType.equals("2200")) {
                    // The timer is stopped before enabled is cleared because stopUploadTimer
                    // returns early once enabled is false.
                    stopUploadTimer();
                    enabled = false;
                    return;
                } else if (opType.equals("0")) {
                    return;
                }

                stopUploadTimer();
                if (type == 1) {
                    //5秒后发送切换用户广播
                    long millisecond = 5000;
                    handler.sendEmptyMessageDelayed(2000,millisecond);
                    return;
                }
            } else if (code == 2200) {
                // Same order as above, for the same reason.
                stopUploadTimer();
                enabled = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void stopUploadTimer() {
        // Does nothing after reporting is disabled, so callers that disable reporting must call
        // this first.
        if (!enabled) return;
        DebugLog.log("关闭防沉迷上传定时器");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance, so
     * messages run on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                // Message 990 takes the same path; both report a fixed five minutes, matching the
                // timer's five one-minute ticks.
                case 990:
                    ApiClient.getInstance(context).sendAntiAddictionTime(5, PayManager.getInstance().getSessionId(), DalvotorService.session.age+"", new OnTextCallback() {
                        @Override
                        public void onText(String result) {
                            handleResponse(result,1);
                        }
                    });
                    break;


                case 2000:
                    //起广播
                    Intent intent = new Intent();
                    intent.setAction("cn.dalvotor.change.user");
                    // Clears the static key before the user change is announced.
                    ApiClient.appKey = null;
                    String packageName = PluginApi.getInstance().getContext().getPackageName();

                    // The explicit component sends the broadcast to a receiver in the plugin
                    // host's package.
                    intent.setComponent(new ComponentName(packageName, "com.dalvotor.commonsdk_platformsdk.present.platformApi"));
                    getContext(AntiAddictionUploader.this).sendBroadcast(intent);

                    break;
            }
        }
    };

    private static Context getContext(AntiAddictionUploader antiAddictionUploader) {
        return antiAddictionUploader.context;
    }

    /**
     * 解密 data 中的 d：由 ts 生成的值拼接两次后得到密钥
     */
    public String decryptData(String json) throws JSONException {
        // The key is the MD5 hex of ts, written twice and passed to generateKey. A missing data, d
        // or ts throws JSONException, which handleResponse catches and only prints.
        JSONObject object = new JSONObject(json);
        JSONObject data = object.getJSONObject("data");
        String tmp = data.getString("d");
        String ts = data.getString("ts");

        String inKey = KeyUtil.md5Hex(ts);
        String result = Encryption.decrypt(tmp, StringCodec.generateKey(inKey + inKey));
        Logger2.logObject("decrypt result: " + result);
        return result;
    }



}
