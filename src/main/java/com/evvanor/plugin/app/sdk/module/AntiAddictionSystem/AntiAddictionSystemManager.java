/*
 * Reports playtime for anti-addiction control. An opening request reports zero minutes, then a
 * one-minute Timer counts minutes and every fifth minute hands off to mHandler, which uploads five
 * minutes and passes the reply to dealUploadResult. Replies decide whether reporting continues,
 * stops, or stops and later broadcasts a user-change intent. The static min counter is guarded by
 * the class lock, and clearing the static needSystem flag turns every public entry point into a
 * no-op.
 */
package com.evvanor.plugin.app.sdk.module.AntiAddictionSystem;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.EncoderUtil;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import com.evvanor.plugin.app.sdk.AppCenterManger;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.api.ApiCallBack;
import com.evvanor.plugin.app.sdk.module.httpdns.ApiClient;
import com.evvanor.plugin.app.sdk.util.Logger;
import com.evvanor.plugin.app.sdk.util.StrUtil;
import com.evvanor.plugin.app.util.logutils.FLogger;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行开启防沉迷流程。
 */
public class AntiAddictionSystemManager {
    private Context mContext;

    private static AntiAddictionSystemManager manager;

    protected AntiAddictionSystemManager(Context activity) {
        mContext = activity;
    }

    /**
     * Later calls return the first instance and ignore their Context argument.
     */
    public static AntiAddictionSystemManager getInstance(Context activity) {
        if (manager == null) {
            manager = new AntiAddictionSystemManager(activity);
        }
        return manager;
    }

    private static Timer timer;

    /**
     * 开启防沉迷系统。
     */
    public void openAntiAddictionSystem() {
        if (needSystem == false) {
            return;
        }
        // The first report sends 0 minutes, and the timer only starts once the server replies.
        ApiClient.getInstance(mContext).sendAntiAddictionTime(0, AppCenterManger.getInstance().getUid(), DalvotorService.mSession.age + "", new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                // Checked again because needSystem may have been cleared while the request was in
                // flight.
                if (needSystem == false) {
                    return;
                }
                FLogger.d("开启防沉迷上传定时器");
                timer = new Timer();
                // 每分钟计时一次，满 5 分钟上传一次
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (AntiAddictionSystemManager.class) {
                            min++;
                            // Example: ticks at 60 s, 120 s and so on raise min to 5 at 300 s. It
                            // is reset before the upload message is posted, so the next batch
                            // counts from zero unless an immediate upload resets min sooner.
                            if (min == 5) {
                                FLogger.d("正在上传防沉迷时间");
                                min = 0;
                                mHandler.sendEmptyMessage(1000);
                            }
                        }

                    }
                }, 60000, 60000);
                dealUploadResult(result, 1);
            }
        });
    }

    private static int min = 0;
    public static boolean needSystem = true;

    /**
     * 立刻上传防沉迷时间
     */
    public void uploadAntiAddictionTime() {
        if (needSystem == false) {
            return;
        }
        FLogger.d("立即上传防沉迷时间");
        int minutes;
        // Reading and resetting the counter in one locked step keeps a concurrent timer tick from
        // having its minute reported twice or lost.
        synchronized (AntiAddictionSystemManager.class) {
            minutes = min;
            min = 0;
        }
        // The reply is only logged, so this path never stops the timer or triggers the user-change
        // broadcast.
        ApiClient.getInstance(mContext).sendAntiAddictionTime(minutes, AppCenterManger.getInstance().getUid(), DalvotorService.mSession.age + "", new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                FLogger.d(result);
            }
        });
    }

    /**
     * 关闭防沉迷系统。
     */
    public void closeAntiAddictionSystem() {
        if (needSystem == false) {
            return;
        }
        FLogger.d("关闭防沉迷上传定时器");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 处理上传返回
     *
     * @param result 服务端返回内容
     * @param type   为 1 时，受限状态下延迟发送切换账号广播
     */
    public void dealUploadResult(String result, int type) {
        try {
            FLogger.d(result);
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            // Only code 0 carries an encrypted payload. 2200 is handled both as a top-level code
            // and as a decrypted op_type, and both end reporting for good by clearing needSystem.
            if (code == 0) {
                String resultEncode = decryptResponseResult(result);
                String op_type = new JSONObject(resultEncode).optString("op_type");
                if (op_type.equals("2200")) {
                    closeAntiAddictionSystem();
                    needSystem = false;
                } else if (!op_type.equals("0")) {
                    closeAntiAddictionSystem();
                    if (type == 1) {
                        mHandler.sendEmptyMessageDelayed(2000, 5000);
                    }
                }


            } else if (code == 2200) {
                closeAntiAddictionSystem();
                needSystem = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This Handler is built during construction with the no-argument constructor, so its messages
     * run on the Looper of the thread that first called getInstance.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    Intent mIntent = new Intent();
                    mIntent.setAction("cn.dalvotor.change.user");
                    // fromId is cleared before the user-change action is broadcast to the named
                    // component in the host package.
                    ApiClient.fromId = null;
                    mIntent.setComponent(new ComponentName(PluginApi.getInstance().getContext().getPackageName(),
                            "com.dalvotor.commonsdk_platformsdk.present.platformApi"));
                    mContext.sendBroadcast(mIntent);
                    break;
                case 1000:
                case 990:
                    // Both message codes report a fixed 5 minutes, matching the timer's batch,
                    // rather than reading min.
                    ApiClient.getInstance(mContext).sendAntiAddictionTime(5, AppCenterManger.getInstance().getUid(), DalvotorService.mSession.age + "", new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            dealUploadResult(result, 1);
                        }
                    });
                    break;

                default:
                    break;
            }

        }

        ;
    };

    /**
     * 解密返回结果
     *
     * @param respStr 服务端返回内容
     * @return 解密后的内容
     * @throws JSONException
     */
    public String decryptResponseResult(String respStr) throws JSONException {
        JSONObject respJson = new JSONObject(respStr);

        JSONObject data = respJson.getJSONObject("data");
        String d = data.getString("d");
        String ts = data.getString("ts");

        String tsMD5 = EncoderUtil.encodeByMD5(ts); // 对ts进行md5加密
        String keyStr = StrUtil.getEvenStr(tsMD5 + tsMD5); // 取偶数位的字符串，用作解密密钥

        String decryptResult = Encryption.decrypt(d, keyStr); // 对返回的内容进行解密
        Logger.d("decrypt result: " + decryptResult); // log中添加解密后的返回
        return decryptResult;
    }
}
