/*
 * Handles the host's SDK calls for this plugin and sends results back to the host through a
 * Messenger. init stores the Messenger and the request's seq/requestCode, and starts the
 * background service and DalvotorService.initSdk on a worker thread. Later initCallBack and
 * reloginCallBack use the stored pairs to reply through sendResultMessenger. Static
 * DalvotorService fields (sdkReady, session, roleData, sessionStore, resourceManager) are shared
 * state: the floating-ball and anti-addiction calls only act while sdkReady is true and session is
 * set. Every FlyingBall call is skipped when gameConfig.isPlatfromApp is true.
 */
package com.evvanor.plugin.app.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.framework.plugin.msg.model.ApiResult;
import com.evvanor.framework.plugin.msg.sdk.model.GowaninitInfo;
import com.evvanor.framework.plugin.msg.sdk.model.PayInfo;
import com.evvanor.framework.plugin.msg.sdk.model.RoleData;
import com.evvanor.plugin.app.sdk.api.AnimationCallBack;
import com.evvanor.plugin.app.sdk.api.ExitCallBack;
import com.evvanor.plugin.app.sdk.ui.floatview.FlyingBall;

import app.account.callback.OnIndexCallback;
import app.account.callback.OnSessionCallback;
import app.account.callback.OnTextCallback;
import app.account.storage2.DialogHelper;
import app.account.storage2.Logger2;
import app.pay.guard.PayManager;
import app.sdk.api.ApiClient;
import app.sdk.api.ServerUrls;
import app.ui.dialog.TipDialog;
import dalvotor.antiaddiction.AntiAddictionUploader;
import dalvotor.autotest.AutoTestBridge;
import plugin.config.ServiceNames;
import plugin.message.MessageDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class AppApiImpl {

    /**
     * Context saved by init; the background init task reads it when it calls initSdk.
     */
    private Context mContext;
    private Boolean debugEnvironment;
    /**
     * Reply channel to the host; init and setReloginCallBack only assign it while it is null, so
     * the first Messenger received is kept.
     */
    Messenger mMessenger;
    /**
     * seq and requestCode of the init request; while this is null, initCallBack sends nothing.
     */
    ApiResult initCallBackInfo;

    /**
     * init only ever sets this to true, so once landscape it stays landscape for this instance.
     */
    private boolean isLands=false;//是否是横版

    public void init(final Context context, GowaninitInfo info, final long seq, final int requestCode, final Messenger mMessenger) {
        mContext = context;
        debugEnvironment = info.getDebugEnvironment();
        if (info.isLandS()) {
            isLands = true;
        }
        // Chooses test or production server URLs from the debug flag before ApiClient.getInstance
        // is called below.
        ServerUrls.setTestEnvironment(info.getDebugEnvironment());
        ApiClient.getInstance(context);
        if(!MessageDispatcher.gameConfig.isPlatfromApp) {
            FlyingBall.getInstance().init(isLands);
        }
        AutoTestBridge.setContext(context);
        // Keeps a Messenger already set by an earlier init or setReloginCallBack.
        if (this.mMessenger == null) {
            this.mMessenger = mMessenger;
        }
        // A fresh object on each init, so a repeated init replaces the pending seq/requestCode
        // that initCallBack answers.
        initCallBackInfo = new ApiResult();
        initCallBackInfo.seq = seq;
        initCallBackInfo.requestCode = requestCode;
        // The service start and initSdk run on this background thread, not the caller's thread.
        final HandlerThread handlerThread = new HandlerThread("gowansdk", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

        final Handler handler = new Handler(handlerThread.getLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(ServiceNames.packageName, ServiceNames.dalvotorServiceName));
                // From Android O a service started in the background must use
                // startForegroundService. The task relies on PayManager.getInstance().activity
                // being non-null when it runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PayManager.getInstance().activity.startForegroundService(intent);
                } else {
                    PayManager.getInstance().activity.startService(intent);
                }
                DalvotorService.initSdk(false, mContext, null, null);
            }
        });
    }

    /**
     * Answers the stored init request with a JSON payload, e.g. code 0, desc "ok" gives
     * {"ret":0,"msg":"ok"}.
     */
    public void initCallBack(int code, String desc) {
        if (initCallBackInfo != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ret", code);
                jsonObject.put("msg", desc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResultMessenger(initCallBackInfo.seq, initCallBackInfo.requestCode, mMessenger, jsonObject);
        }
    }

    ApiResult reloginCallBackInfo;

    public void setReloginCallBack(long seq, int requestCode, Messenger messenger) {
        if (mMessenger == null) {
            this.mMessenger = messenger;
        }
        reloginCallBackInfo = new ApiResult();
        reloginCallBackInfo.seq = seq;
        reloginCallBackInfo.requestCode = requestCode;
    }

    /**
     * Sends no payload, so resultMsg stays unset and the host only gets seq, requestCode and
     * resultCode.
     */
    public void reloginCallBack() {
        if (reloginCallBackInfo != null) {
            sendResultMessenger(reloginCallBackInfo.seq, reloginCallBackInfo.requestCode, mMessenger, null);
        }
    }


    //返回数据
    public void sendResultMessenger(long seq, int requestCode, Messenger messenger, Object object) {

        // A null Messenger makes this a silent no-op. resultCode is always 1001; any status
        // travels inside the payload object.
        if (messenger != null) {
            ApiResult apiResult = new ApiResult();
            apiResult.seq = seq;
            apiResult.requestCode = requestCode;
            apiResult.resultCode = 1001;
            if (object != null) {
                apiResult.resultMsg = object;
            }
            try {
                Message message = new Message();
                Bundle bundle = new Bundle();
                // The receiver reads the ApiResult from the Bundle under the key "result".
                bundle.putSerializable("result", apiResult);
                message.obj = bundle;
                Logger2.logObject("sendSDKResultMessenger发送信息");
                messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public void animation(Activity context, final AnimationCallBack callback) {
    }


    public void onStop(Context context) {
        if(MessageDispatcher.gameConfig.isPlatfromApp){
            return;
        }
        FlyingBall.getInstance().onStop();
    }

    /**
     * Clears sdkReady and session first, so later showFloatWindow and anti-addiction calls do
     * nothing. It then stops the same service component that init started.
     */
    public void DoRelease(Context context) {
        DalvotorService.sdkReady = false;
        DalvotorService.session = null;
        if(!MessageDispatcher.gameConfig.isPlatfromApp) {
            FlyingBall.getInstance().destroy();
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(ServiceNames.packageName, ServiceNames.dalvotorServiceName));
        context.stopService(intent);
    }

    //充值
    public void showChargeView(final Context activity, final PayInfo info) {
        // pay delivers the payment URL through the callback. The H5 activity then gets the URL,
        // the orientation and the amount as a string in the "bundle" extra.
        ApiClient.getInstance(activity).pay(info, new OnTextCallback() {
            @Override
            public void onText(String url) {
                Intent intent1 = new Intent();
                // NEW_TASK is needed because the stub context used to start the activity is not an
                // Activity.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setComponent(new ComponentName("com.evvanor.plugin.app", DalvotorH5PActivity.class.getName()));
                Bundle mBundle = new Bundle();
                mBundle.putString("url", url);
                mBundle.putBoolean("Lanscape", info.getLanscape());
                mBundle.putString("amount", String.valueOf(info.getAmount()));
                intent1.putExtra("bundle", mBundle);
                PluginApi.getInstance().getStubContext().startActivity(intent1);
            }
        });
    }

    /**
     * The isLands parameter hides the field of the same name. An open_view of 0 and an empty
     * extend are left out of the bundle, so the receiver sees them as absent.
     */
    public void showAccountView(final Context activity,boolean isLands,int page_index,int open_view,String extend) {
        Intent intent1 = new Intent();
        intent1.setComponent(new ComponentName("com.evvanor.plugin.app", AccountActivity.class.getName()));
        Bundle mBundle = new Bundle();
        //传递是否是横竖屏标记
        mBundle.putBoolean("isLands", isLands);
        mBundle.putInt("page_index", page_index);
        if (open_view != 0) {
            mBundle.putInt("open_view", open_view);
        }
        if(!TextUtils.isEmpty(extend)){
            mBundle.putString("extend", extend);
        }
        intent1.putExtra("bundle", mBundle);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PluginApi.getInstance().getStubContext().getApplicationContext().startActivity(intent1);
    }


    //设置是否debug模式
    public void setDebuggable(boolean isdebuggable) {
        if (isdebuggable) {
            // Switches Logger2 output for the whole process.
            Logger2.enabled = true;
        } else {
            Logger2.enabled = false;
        }
    }

    public void createFloatView(int[] Location) {
    }

    /**
     * Showing starts the anti-addiction timer, then the ball. Hiding uploads, stops the timer,
     * then hides the ball.
     */
    public void controlFlowView(boolean isShow) {
        if (isShow) {
            openAntiAddiction(PluginApi.getInstance().getStubContext());
            showFloatWindow(null);
        } else {
            cancelAntiAddiction(PluginApi.getInstance().getStubContext());
            cancelFloatWindow();
        }
    }

    //显示Float窗口
    public void showFloatWindow(int[] location) {

        // Does nothing until the SDK is ready and a session exists. Exceptions from displayFull
        // are printed and swallowed.
        if (DalvotorService.sdkReady && DalvotorService.session != null) {
            try {
                if(MessageDispatcher.gameConfig.isPlatfromApp){
                    return;
                }
                FlyingBall.getInstance().displayFull();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
    }

    /**
     * Unlike showFloatWindow, this does not check sdkReady or session.
     */
    public void cancelFloatWindow() {
        if(MessageDispatcher.gameConfig.isPlatfromApp){
            return;
        }
        FlyingBall.getInstance().disappear();
    }

    //防沉迷
    public void openAntiAddiction(Context activity) {
        // The timer starts only after login, when sdkReady and session are both set.
        if (DalvotorService.sdkReady && DalvotorService.session != null) {
            AntiAddictionUploader.getInstance(activity).startUploadTimer();
        } else {
            return;
        }

    }

    //关闭防沉迷
    public void cancelAntiAddiction(Context context) {
        if (DalvotorService.sdkReady && DalvotorService.session != null) {
            // Uploads once at once, then stops the timer, so a final upload happens when closing.
            AntiAddictionUploader.getInstance(context).uploadNow();
            AntiAddictionUploader.getInstance(context).stopUploadTimer();
        } else {
            return;
        }

    }

    //显示重新登录窗口
    public void showReLogionView(Activity activity, OnSessionCallback back) {
        // Must run before session is cleared: controlFlowView(false) checks sdkReady and session,
        // so clearing them first would skip the final upload and the timer stop.
        controlFlowView(false);
        DalvotorService.sdkReady = false;
        DalvotorService.session = null;
        DalvotorService.initSession();
        // The login result is delivered to the stored callback; type 1 is the value passed to
        // LoginActivity for this path.
        DalvotorService.sessionStore = back;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type", 1);
        activity.startActivity(intent);

    }

    //显示退出窗口
    public void showExitView(Activity context, final ExitCallBack back) {
        // Confirm calls onFinish("退出游戏", 0) and cancel calls onFinish("继续游戏", 2).
        final TipDialog tipsDialog = DialogHelper.showDialogWithButtons(context,
                "退出游戏提示", "您确认立即退出游戏吗？", "立即退出", "暂不");
        tipsDialog.setActionListener(new TipDialog.ActionListener() {

            @Override
            public void onAction() {
                back.onFinish("退出游戏", 0);
            }
        });
        tipsDialog.setCancelListener(new TipDialog.CancelListener() {

            @Override
            public void onCancel() {
                back.onFinish("继续游戏", 2);
            }
        });
    }


    //角色登陆
    public void submitExtendDataRoleLogin(Activity context, RoleData roleData) {
        Logger2.logObject("****角色登录统计**");
        Logger2.logObject(String.valueOf(roleData));
        // A null roleData is logged but keeps the role stored before.
        if (roleData != null) {
            DalvotorService.roleData = roleData;
        }
    }

    //创建角色
    public void sendExtendDataRoleCreate(Activity context, RoleData roleData) {
        Logger2.logObject("****角色创建统计**");
        Logger2.logObject(String.valueOf(roleData));
        // Same rule as role login: a null value leaves the stored role unchanged.
        if (roleData != null) {
            DalvotorService.roleData = roleData;
        }
    }

    public void setCommonDalvotorSdkCallBack(OnIndexCallback callback) {
        // A null callback is ignored, so the one registered before stays in place.
        if (callback != null) {
            DalvotorService.resourceManager = callback;
        }
    }


}
