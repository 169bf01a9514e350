/*
 * Keeps SDK session state (context, orientation, debug flag, reply Messenger) and sends results
 * back to the caller as ApiResult bundles through that Messenger. init has to run first: it stores
 * the context and messenger, records the init request's seq and requestCode for sendCodeResult,
 * and starts the SDK service on a background thread. setPendingRequest records a second request
 * that sendPendingResult answers. The floating-ball and timer methods act only while
 * DalvotorService.paused is true and a session exists; stopSdk clears both and stops the service.
 */
package plugin.sdk.impl.core.charge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import app.config.AppConfig;
import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.framework.plugin.msg.model.ApiResult;
import com.evvanor.framework.plugin.msg.sdk.model.GowaninitInfo;
import com.evvanor.framework.plugin.msg.sdk.model.PayInfo;
import com.evvanor.plugin.app.commonsdk.CommonAppImpl;
import com.evvanor.plugin.app.sdk.AccountActivity;
import com.evvanor.plugin.app.sdk.DalvotorH5PActivity;
import com.evvanor.plugin.app.sdk.DalvotorService;
import plugin.pay.sdk.core.charge.api.account.AccountApi;
import plugin.pay.sdk.core.charge.api.account.UrlConfig;
import plugin.sdk.impl.core.charge.api.report.ErrorReporter;
import plugin.pay.sdk.core.charge.api.antiaddiction.AntiAddictionUploader;
import plugin.sdk.impl.core.charge.callback.ChargeResultCallback;
import plugin.sdk.impl.core.charge.callback.CountryCallback;
import plugin.sdk.impl.core.charge.session.timer.TimerManager;
import com.milevio.sdk.core.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCore {

    /**
     * Set by init and read inside init's background runnable through getContext.
     */
    public Context context;
    public boolean landscape = false;
    public Boolean debugEnvironment;
    /**
     * Only the first non-null messenger is kept, because both init and setPendingRequest assign it
     * only when it is null.
     */
    public Messenger messenger;
    /**
     * Stays null until init runs, and until then sendCodeResult sends nothing.
     */
    public ApiResult initResult;

    public ApiResult pendingResult;

    public static Context getContext(SdkCore sdkCore) {
        return sdkCore.context;
    }

    public void sendPendingResult() {
        if (pendingResult != null) {
            // Sent with no payload, so the caller gets only the seq, requestCode and result code.
            sendResultMessage(pendingResult.seq, pendingResult.requestCode, messenger, null);
        }
    }

    public void sendResultMessage(final long seq, final int requestCode, Messenger msg, Object msgValue) {
        // With no messenger the result is dropped without any error.
        if (msg == null) {
            return;
        }
        final ApiResult apiResult = new ApiResult();
        apiResult.seq = seq;
        apiResult.requestCode = requestCode;
        // Every reply uses 1001; any outcome code travels inside resultMsg, as sendCodeResult does
        // with its ret field.
        apiResult.resultCode = 1001;
        if (msgValue != null) {
            apiResult.resultMsg = msgValue;
        }
        try {
            Message msgSend = new Message();
            Bundle data = new Bundle();
            data.putSerializable("result", apiResult);
            // A Bundle is Parcelable, which Message.obj needs when the message crosses to another
            // process.
            msgSend.obj = data;
            // 后台向前台回调
            Logger.debug("sendSDKResultMessenger发送信息");
            msg.send(msgSend);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void openAccountPage(Context context, boolean isLandscape, int index, int openView, String extend) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.evvanor.plugin.app", AccountActivity.class.getName()));
        Bundle b1 = new Bundle();
        b1.putBoolean("isLands", isLandscape);
        b1.putInt("page_index", index);
        // An openView of 0 or an empty extend leaves that extra out entirely.
        if (openView != 0) {
            b1.putInt("open_view", openView);
        }
        if (!TextUtils.isEmpty(extend)) {
            b1.putString("extend", extend);
        }
        intent.putExtra("bundle", b1);
        // Needed because the activity is started from an application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context friendContext = PluginApi.getInstance().getStubContext();
        friendContext.getApplicationContext().startActivity(intent);
    }

    public void init(Context context, GowaninitInfo sdkLanscapeInfo, long seq, int requestCode, Messenger msg) {
        this.context = context;
        this.debugEnvironment = sdkLanscapeInfo.getDebugEnvironment();
        // Landscape can only change from false to true here, so a later portrait init leaves it
        // true.
        if (sdkLanscapeInfo.isLandS()) {
            landscape = true;
        }
        UrlConfig.setTestEnvironment(sdkLanscapeInfo.getDebugEnvironment());
        AccountApi.getInstance(context);
        // Platform-app mode does not use the session timer, so its orientation is not set.
        if (!CommonAppImpl.gameConfigInfo.isPlatfromApp) {
            TimerManager.getInstance().setLandscape(landscape);
        }
        // 错误上报
        ErrorReporter.init(context);

        if (messenger == null) {
            messenger = msg;
        }
        initResult = new ApiResult();
        initResult.seq = seq;
        initResult.requestCode = requestCode;

        // Priority 10 is the Android background thread priority.
        HandlerThread thread = new HandlerThread("pluginsdk", 10);
        thread.start();
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(AppConfig.packageName, AppConfig.sdkServiceName));
                // From API 26, starting a service while in the background requires
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Relies on ChargeManager's activity already being set; otherwise this throws
                    // on the handler thread.
                    ChargeManager.getInstance().activity.startForegroundService(intent);
                } else {
                    ChargeManager.getInstance().activity.startService(intent);
                }
                // Runs right after the service start request, on the same background thread.
                DalvotorService.initSdk(false, getContext(SdkCore.this));
            }
        });

    }

    public void charge(Context context, final PayInfo payInfo) {
        AccountApi.getInstance(context).charge(payInfo, new ChargeResultCallback() {
            @Override
            public void onChargeUrl(String url) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.evvanor.plugin.app", DalvotorH5PActivity.class.getName()));
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("Lanscape", payInfo.getLanscape());
                // The amount is passed as a string, so the receiver has to parse it.
                bundle.putString("amount", String.valueOf(payInfo.getAmount()));
                intent.putExtra("bundle", bundle);
                PluginApi.getInstance().getStubContext().startActivity(intent);
            }
        });
    }

    public void hideFloatingBall(Context context) {
        // Stops the anti-addiction timer only while a session is paused and active; otherwise
        // nothing happens.
        if (DalvotorService.paused && DalvotorService.currentSession != null) {
            AntiAddictionUploader.getInstance(context).stopTimer();
        }
    }

    public void showFloatingBall(Context context) {
        if (DalvotorService.paused && DalvotorService.currentSession != null) {
            // Restarts the timer, then uploads right away instead of waiting for the next tick.
            AntiAddictionUploader.getInstance(context).start();
            AntiAddictionUploader.getInstance(context).uploadNow();
        }
    }

    public void setCountryCallback(CountryCallback callback) {
        // A null callback is ignored and the previous one is kept.
        if (callback != null) {
            DalvotorService.countryCallback = callback;
        }
    }

    public void stopSdk(Context context) {
        // Clearing these first makes the floating-ball and pauseTimer methods no-ops from here on.
        DalvotorService.paused = false;
        DalvotorService.currentSession = null;
        if (!CommonAppImpl.gameConfigInfo.isPlatfromApp) {
            TimerManager.getInstance().stop();
        }
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName(AppConfig.packageName, AppConfig.sdkServiceName));
        context.stopService(serviceIntent);
    }

    public void sendCodeResult(int code, String codeMsg) {
        if (null != this.initResult) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ret", code);
                jsonObject.put("msg", codeMsg);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Replies with the init request's seq and requestCode, so the caller matches this code
            // to its init call.
            sendResultMessage(initResult.seq, initResult.requestCode, messenger, jsonObject);
        }
    }

    public void releaseSession() {
        if (CommonAppImpl.gameConfigInfo.isPlatfromApp) {
            return;
        }
        TimerManager.getInstance().release();
    }

    public void pauseTimer(int[] windowsId) {
        if (DalvotorService.paused && DalvotorService.currentSession != null) {
            try {
                if (CommonAppImpl.gameConfigInfo.isPlatfromApp) {
                    return;
                }
                TimerManager.getInstance().pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateFloatingBall(boolean isTimeUp) {
        // For example, true hides the ball and pauses the timer, while false shows the ball and
        // releases the timer session.
        if (isTimeUp) {
            // 隐藏悬浮球
            hideFloatingBall(PluginApi.getInstance().getStubContext());
            pauseTimer(null);
        } else {
            // 显示悬浮球
            showFloatingBall(PluginApi.getInstance().getStubContext());
            releaseSession();
        }
    }

    public void setPendingRequest(long seq, int apiName, Messenger messenger) {
        if (this.messenger == null) {
            this.messenger = messenger;
        }
        // Replaces any earlier pending request, so sendPendingResult answers only the latest one.
        pendingResult = new ApiResult();
        pendingResult.seq = seq;
        pendingResult.requestCode = apiName;
    }

}
