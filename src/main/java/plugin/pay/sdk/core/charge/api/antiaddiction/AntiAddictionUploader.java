/*
 * Reports play time to the server for anti-addiction control and acts on the server's verdicts.
 * start submits zero minutes. When that reply arrives, it schedules a Timer that counts one unit
 * per minute and posts message 1000 on every fifth tick, so the handler submits five minutes;
 * uploadNow flushes the partial count at once. Replies go through handleResponse, which decrypts
 * the payload and may stop the timer, disable uploads for good, or broadcast a user change after
 * five seconds. The timer, counter, enabled flag and instance are static, so all instances share
 * them.
 */
package plugin.pay.sdk.core.charge.api.antiaddiction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.sdk.DalvotorService;

import plugin.pay.charge.ChargeManager;
import plugin.pay.sdk.core.charge.api.account.AccountApi;
import plugin.pay.sdk.core.charge.callback.ChargeResultCallback;
import plugin.pay.sdk.core.charge.util.KeyUtil;
import plugin.pay.sdk.core.charge.util.Toaster;
import com.milevio.sdk.core.common.log.Logger;
import plugin.pay.sdk.core.crypto.net.request.codec.AesCipher;
import plugin.pay.sdk.core.crypto.net.request.codec.Base64Codec;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddictionUploader {
    public Context context;
    /**
     * Shared by all instances; only one timer is kept at a time, and stopTimer cancels and clears
     * it.
     */
    public static Timer timer;
    /**
     * Minutes counted since the last upload, 0 to 4 between flushes; it is changed under the class
     * lock because both the Timer thread and callers of uploadNow touch it.
     */
    public static int uploadCounter;

    /**
     * Once this is false, start, uploadNow and stopTimer return at once; nothing in this class
     * sets it back to true.
     */
    public static boolean enabled = true;

    public AntiAddictionUploader(Context context) {
        this.context = context;
    }

    public static AntiAddictionUploader instance;

    /**
     * Keeps the context from the first call; contexts passed on later calls are ignored.
     */
    public static AntiAddictionUploader getInstance(Context context) {
        if (null == instance) {
            instance = new AntiAddictionUploader(context);
        }
        return instance;
    }

    /**
     * The timer only starts inside the reply to this zero-minute submit, so no minutes are counted
     * until the server has answered once.
     */
    public void start() {
        if (!enabled) return;
        AccountApi.getInstance(context).submit(0, ChargeManager.getInstance()
                .getAppId(), DalvotorService.currentSession.age + "", new ChargeResultCallback() {
            @Override
            public void onResult(final String result) {
                if (!enabled) return;
                Logger.debug("开启防沉迷上传定时器");
                setTimer(new Timer());
                // The first tick comes after 60 s, then one every 60 s. Example: on the fifth tick
                // the counter goes from 4 to 5, is reset to 0, and message 1000 uploads 5 minutes.
                getTimer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (AntiAddictionUploader.class) {
                            increaseUploadCounter(1);
                            if (getUploadCounter() == 5) {
                                Logger.debug("正在上传防沉迷时间");
                                setUploadCounter(0);
                                handler.sendEmptyMessage(1000);
                            }
                        }
                    }
                }, 60 * 1000, 60 * 1000);
                // This runs after scheduling, so a stop verdict in the very first reply cancels
                // the timer that was just created.
                handleResponse(result, 1);
            }
        });
    }

    public void uploadNow() {
        if (!enabled) return;
        Logger.debug("立即上传防沉迷时间");
        ChargeResultCallback callback = new ChargeResultCallback() {
            @Override
            public void onResult(String result) {
                Logger.debug(result);
            }
        };
        // The counter is read and reset under one lock so that a tick landing between the two
        // steps is neither lost nor counted twice; for example, 3 ticks since the last flush
        // submit 3.
        int minutes;
        synchronized (AntiAddictionUploader.class) {
            minutes = uploadCounter;
            uploadCounter = 0;
        }
        AccountApi.getInstance(context).submit(minutes, ChargeManager.getInstance()
                .getAppId(), DalvotorService.currentSession.age + "", callback);
    }

    /**
     * A no-argument Handler is bound to the Looper of the thread that constructs this object, so
     * messages posted from the Timer thread are handled there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    ChargeResultCallback callback = new ChargeResultCallback() {
                        @Override
                        public void onResult(String result) {
                            handleResponse(result, 1);
                        }
                    };
                    AccountApi.getInstance(context).submit(5, ChargeManager.getInstance()
                            .getAppId(), DalvotorService.currentSession.age + "", callback);
                    break;
                // Performs the same five-minute upload as 1000; nothing in this class sends 990.
                case 990:
                    ChargeResultCallback callback1 = new ChargeResultCallback() {
                        @Override
                        public void onResult(String result) {
                            handleResponse(result, 1);
                        }
                    };
                    AccountApi.getInstance(context).submit(5, ChargeManager.getInstance()
                            .getAppId(), DalvotorService.currentSession.age + "", callback1);
                    break;
                // Arrives five seconds after a reply with an unrecognised op_type; it nulls
                // AccountApi.instance, then broadcasts the user-change action to the named
                // component.
                case 2000:
                    Intent i = new Intent();
                    i.setAction("cn.dalvotor.change.user");
                    AccountApi.instance = null;
                    i.setComponent(new ComponentName(PluginApi.getInstance().getContext().getPackageName(), "com.dalvotor.commonsdk_platformsdk.present.platformApi"));
                    context.sendBroadcast(i);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only code 0 carries an encrypted verdict; code 2200 disables uploads directly, and any other
     * code lets play continue. A JSONException from parsing or from missing data fields is printed
     * and ignored, leaving the timer as it was.
     */
    public void handleResponse(String result, int count) {
        try {
            Logger.debug(result);
            JSONObject jsonObject = new JSONObject(result);

            int code = jsonObject.optInt("code");
            switch (code) {
                case 0:
                    String s = decryptData(result);
                    JSONObject jsonObject1 = new JSONObject(s);
                    String op_type = jsonObject1.optString("op_type");
                    if (op_type.equals("2200")) {
                        // stopTimer must run before enabled is cleared, because it returns early
                        // once enabled is false.
                        stopTimer();
                        enabled = false;
                    } else if (op_type.equals("0")) {
                        //继续
                    } else {
                        // Any op_type other than "2200" or "0" stops uploads, including a missing
                        // one, which optString reads as empty. Only count 1 schedules the user
                        // change, and every caller here passes 1.
                        stopTimer();
                        if (count == 1) {
                            handler.sendEmptyMessageDelayed(2000, 5000);
                        }
                    }
                    break;
                case 2200:
                    stopTimer();
                    enabled = false;
                default:
                    //防沉迷可以继续游戏
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes data.d as the ciphertext and data.ts as Base64 text; the decoded ts is written twice
     * in a row and turned into the AES key by KeyUtil.getKey. getString throws JSONException if
     * either field is absent.
     */
    public String decryptData(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        JSONObject dataObj = jsonObject.getJSONObject("data");
        String d = dataObj.getString("d");
        String ts = dataObj.getString("ts");
        String key = Base64Codec.decode(ts);
        String s = AesCipher.decrypt(d, KeyUtil.getKey(key + key));
        return s;
    }

    public static Timer setTimer(Timer timer) {
        AntiAddictionUploader.timer = timer;
        return timer;
    }

    public static Timer getTimer() {
        return timer;
    }

    public static int getUploadCounter() {
        return uploadCounter;
    }

    public static int setUploadCounter(int uploadCounter) {
        AntiAddictionUploader.uploadCounter = uploadCounter;
        return uploadCounter;
    }

    /**
     * Takes no lock itself; the timer task calls it while holding the class lock.
     */
    public static int increaseUploadCounter(int i) {
        return uploadCounter += i;
    }


    /**
     * Does nothing once uploads are disabled, so any code that disables them must call this first.
     */
    public void stopTimer() {
        if (!enabled) return;
        Logger.debug("关闭防沉迷上传定时器");
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }
}
