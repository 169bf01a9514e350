/*
 * Routes numbered requests from a host into a process-wide singleton that hands most work to one
 * AppApiImpl instance, and gates payments behind three server-driven checks. Request 7001 stores
 * the init data and posts the real initialisation to the main thread. Request 7002 starts the
 * payment path: doPay asks ApiClient for a charge check, doPayCheck parses the reply into the
 * payCheckLimit, payRealName and payAddictionConfig flags and may show hint dialogs, and goPay
 * opens the charge view only once all three are true. Login state is read from the static session
 * in DalvotorService, and one shared baseHintDialog field is reused by both dialog builders.
 */
package com.evvanor.plugin.app.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.view.View;

import com.evvanor.framework.plugin.msg.sdk.model.GowaninitInfo;
import com.evvanor.framework.plugin.msg.sdk.model.PayInfo;
import com.evvanor.framework.plugin.msg.sdk.model.RoleData;
import com.evvanor.plugin.app.sdk.api.AnimationCallBack;
import com.evvanor.plugin.app.sdk.api.ApiCallBack;
import com.evvanor.plugin.app.sdk.api.CommonDalvotorCallBack;
import com.evvanor.plugin.app.sdk.api.ExitCallBack;
import com.evvanor.plugin.app.sdk.module.httpdns.ApiClient;
import com.evvanor.plugin.app.sdk.ui.dialog.BaseHintDialog;
import com.evvanor.plugin.app.sdk.util.ToastUitl;
import com.evvanor.plugin.app.util.logutils.FLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance holds all state below for the life of the process, so flags and dialogs from
 * one payment remain visible to the next call.
 */
public class AppCenterManger {


    private GowaninitInfo mInfo;
    private boolean checkInit;
    private boolean checkLogin;
    private boolean checkSwitch;
    private boolean checkRoleLogin;
    private boolean checkRoleCreate;
    private boolean checkRoleUpdate;
    private Messenger mMessenger;
    private boolean checkExit;
    private Boolean checkPass = false;
    private Boolean checkState = true;
    public static Context sdkContext;
    /**
     * Copied from doPayCheck's argument and read later by dialog click handlers, so account pages
     * open in the orientation of the last payment check.
     */
    private boolean isLandscape;

    public boolean isChangeUser = false;
    private Bitmap bitmap;
    public boolean isLogin = false;
    /**
     * Keeps the first non-null activity passed to requestApi; showChargeView builds its ApiClient
     * from it.
     */
    public Activity mGameActivity;
    private Boolean[] check;
    private AppApiImpl impl;


    private static AppCenterManger instance;

    /**
     * Synchronized so two threads racing on the first call still create only one instance.
     */
    public static synchronized AppCenterManger getInstance() {

        if (null == instance) {
            instance = new AppCenterManger();
        }
        return instance;
    }


    /**
     * The single AppApiImpl created here receives every forwarded call, so state kept inside it is
     * shared by all callers.
     */
    private AppCenterManger() {
        impl = new AppApiImpl();
    }

    /**
     * The cast of modelInfo depends on the code: 7001 must carry a GowaninitInfo and 7002 a
     * PayInfo, or the cast throws ClassCastException; unlisted codes are ignored. For example 7005
     * shows the floating view and 7006 hides it.
     */
    public void requestApi(Context pluginContext, Activity gameActivity, long seq, Messenger messenger, int requestCode, Serializable mapInfo, Parcelable modelInfo, String jsonString, String strString) {


        if (mGameActivity == null) {
            mGameActivity = gameActivity;
        }

        switch (requestCode) {
            case 7001:
                getInstance().sdkInit(gameActivity, (GowaninitInfo) modelInfo, seq, requestCode, messenger);

                break;
            case 7002:
                getInstance().showChargeView(gameActivity, (PayInfo) modelInfo);
                break;
            case 7005:
                getInstance().controlFlowView(true);
                break;
            case 7006:
                getInstance().controlFlowView(false);
                break;
            case 7008:
                getInstance().DoRelease(gameActivity);
                break;
            case 7014:
                getInstance().setReloginCallBack(seq, requestCode, messenger);
                break;
            case 70041: // 切换用户：隐藏悬浮窗并清除登录状态
                isChangeUser = true;
                getInstance().controlFlowView(false);
                // The static session is cleared before reloginCallBack runs, so anything reacting
                // to that callback already sees a logged-out state, with getUid returning an empty
                // string and getUserAge returning 0.
                DalvotorService.isLogin = false;
                DalvotorService.mSession = null;
                getInstance().reloginCallBack();
                FLogger.d("插件退出登錄");
                break;
            default:
                break;
        }

    }


    /**
     * Stores the sequence, code and messenger inside impl; reloginCallBack takes no arguments, so
     * it answers through whatever target was registered here.
     */
    private void setReloginCallBack(long seq, int requestCode, Messenger messenger) {

        impl.setReloginCallBack(seq, requestCode, messenger);


    }

    public void reloginCallBack() {
        impl.reloginCallBack();

    }


    public void initCallBack(int code, String desc) {
        impl.initCallBack(code, desc);

    }

    /**
     * May be called from any thread: the real init is queued onto the main looper and runs after
     * this method returns.
     */
    public void sdkInit(Context context, GowaninitInfo info, long seq, int requestCode, Messenger messenger) {

        sdkContext = context;
        checkInit = true;
        mInfo = info;


        // Installs a callback whose realNameOnFinish ignores the age; a later
        // setCommonDalvotorSdkCallBack call replaces it through impl.
        getInstance().setCommonDalvotorSdkCallBack(new CommonDalvotorCallBack() {
            @Override
            public void realNameOnFinish(int age) {

            }
        });
        // 在主线程中执行初始化
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        // Reads the field mInfo rather than the info parameter, so if sdkInit is
                        // called twice before this message runs, the queued init uses the newer
                        // info.
                        impl.init(context, mInfo, seq, requestCode, messenger);
                        break;

                }
            }
        };

        handler.sendEmptyMessage(1000);

    }

    public void animation(final Activity activity, final AnimationCallBack callBack) {
        impl.animation(activity, callBack);
    }


    /**
     * 打开账号中心页面
     */
    public void showAccountActivity(final Context activity, boolean isLands, int page_index, int open_view, String extend) {

        impl.showAccountView(activity, isLands, page_index, open_view, extend);

    }

    public void DoRelease(Context context) {
        impl.DoRelease(context);
    }

    /**
     * Payment entry for request 7002; the ApiClient here depends on mGameActivity, which
     * requestApi sets before dispatching.
     */
    public void showChargeView(Context activity, final PayInfo info) {
        doPay(activity, info, ApiClient.getInstance(mGameActivity).getChargeCheckResult());
    }


    public void setDebuggable(boolean isdebuggable) {

        impl.setDebuggable(isdebuggable);
    }


    public void showExitView(Activity activity, ExitCallBack back) {

        checkExit = true;

        impl.showExitView(activity, back);
    }


    public void createFloatView(int[] Location) {

        impl.createFloatView(Location);

    }

    public void controlFlowView(boolean isShow) {


        impl.controlFlowView(isShow);


    }


    /**
     * Returns an empty string while no session exists, otherwise the session's oldId.
     */
    public String getUid() {
        if (DalvotorService.mSession == null) {
            return "";
        }
        return DalvotorService.mSession.oldId;
    }


    /**
     * The only call that opens the charge view; it is reached once all three check flags are true,
     * either at once in doPay or later from the mode 2 continue button.
     */
    private void goPay(final Context activity, final PayInfo info) {
        impl.showChargeView(activity, info);
    }

    /**
     * 检查角色登录上报
     */
    public void submitExtendDataRoleLogin(Activity context, final RoleData data) {
        checkRoleLogin = true;
        impl.submitExtendDataRoleLogin(context, data);
    }

    /**
     * 检查角色创建上报
     */
    public void sendExtendDataRoleCreate(Activity context, final RoleData data) {
        checkRoleCreate = true;

        impl.sendExtendDataRoleCreate(context, data);
    }


    /**
     * 检查角色升级上报
     */
    public void sendExtendDataRoleLevelUpdate(Activity context) {
        checkRoleUpdate = true;
    }


    /**
     * These flags live on the singleton, so a value not reassigned by the current doPayCheck
     * carries over from the previous payment.
     */
    boolean payCheckLimit;
    boolean payRealName;
    boolean payAddictionConfig = false;

    /**
     * 充值接口
     */

    private void doPay(final Context activity, final PayInfo info, String decryptResult) {

        // The check runs asynchronously with the order's amount and uid; a null result ends the
        // attempt with no dialog or message.
        ApiClient.getInstance(activity).chargeCheck(info.getAmount(), info.getUid(), new ApiCallBack() {
            @Override
            public void onFinish(final String result) {
                FLogger.d("充值");

                if (result != null) {
                    // doPayCheck runs synchronously and sets the flags before this test. Example:
                    // mode 0, charge_real_name_cfg 0 and wallow status 0 make all three true, so
                    // payment opens at once; any dialog path leaves at least one flag false here.
                    getInstance().doPayCheck(activity, info, result, isLandscape);
                    if (payCheckLimit && payRealName && payAddictionConfig) {
                        goPay(activity, info);
                    }
                }
            }
        });


    }

    //充值额度限制  实名制  防沉迷
    public void doPayCheck(final Context activity, final PayInfo info, String decryptResult, boolean isLandScape) {
        FLogger.d("decryptResult:" + decryptResult);
        isLandscape = isLandScape;
        try {
            // A missing key makes getJSONObject or getInt throw JSONException; the catch only
            // prints it, so the later checks are skipped and the flags keep their previous values.
            JSONObject jsonObject = new JSONObject(decryptResult);

            JSONObject jsonLimit = new JSONObject(decryptResult);

            JSONObject limit_cfg = jsonLimit.getJSONObject("charge_limit_cfg");

            int type = limit_cfg.getInt("type");
            int mode = limit_cfg.getInt("mode");

            // Mode 0 passes without a dialog, mode 1 shows a dialog that can only lead to
            // settings, and mode 2 offers a continue button; other modes leave payCheckLimit
            // unchanged.
            if (mode == 0) {
                payCheckLimit = true;
            } else if (mode == 1) {
                payCheckLimit = false;
                showChargeCheck(activity, mode, type, null, null);
            } else if (mode == 2) {
                payCheckLimit = false;
                showChargeCheck(activity, mode, type, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This click comes after doPay's flag test has already failed, so
                                // continuing payment is retried here and succeeds only if the
                                // other two checks passed.
                                if (baseHintDialog != null) {
                                    baseHintDialog.dismiss();
                                }

                                payCheckLimit = true;
                                if (payRealName && payAddictionConfig) {
                                    goPay(activity, info);
                                }

                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (baseHintDialog != null) {
                                    baseHintDialog.dismiss();
                                }

                                impl.showAccountView(activity, isLandscape, 3, 2, null);
                            }
                        });
            }


            // The real-name dialog shown below replaces any limit dialog opened above, because
            // both builders dismiss the shared baseHintDialog first.
            int charge_real_name_cfg = jsonObject.getInt("charge_real_name_cfg");

            if (charge_real_name_cfg == 0) {

                payRealName = true;

            } else if (charge_real_name_cfg == 1) {
                payRealName = false;
                showChargeCheckRealName(activity, charge_real_name_cfg, null, null);
            }
            // For value 2, payRealName is not assigned before the dialog, so its earlier value
            // decides doPay's test; the left button sets it false and the right opens the account
            // view.
            if (charge_real_name_cfg == 2) {
                showChargeCheckRealName(activity, charge_real_name_cfg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        payRealName = false;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        impl.showAccountView(activity, isLandscape, 3, 1, null);
                    }
                });
            }


            // Runs last and also throws if wallow_cfg is absent; its result is the third gate for
            // goPay.
            payAddictionConfig = doPayAddictionConfig(activity, jsonObject, info);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns false, after a toast with the server's msg, only when status is present and nonzero
     * and type is 3, 4, 5 or 6. Example: status 1, type 4 gives false; status 1, type 2 or a
     * missing type (optInt gives 0) gives true; a missing status gives true.
     */
    private boolean doPayAddictionConfig(Context activity, JSONObject jsonObject, final PayInfo info) throws JSONException {
        JSONObject wallow_cfg_json = jsonObject.getJSONObject("wallow_cfg");

        if (wallow_cfg_json.has("status")) {
            int wallow_cfg_status = wallow_cfg_json.optInt("status");
            if (wallow_cfg_status != 0) {
                int wallow_cfg_type = wallow_cfg_json.optInt("type");
                if (wallow_cfg_type == 3) {

                    ToastUitl.ToastMessage(activity, wallow_cfg_json.optString("msg"));
                    return false;

                } else if (wallow_cfg_type == 4) {
                    ToastUitl.ToastMessage(activity, wallow_cfg_json.optString("msg"));
                    return false;
                } else if (wallow_cfg_type == 5) {
                    ToastUitl.ToastMessage(activity, wallow_cfg_json.optString("msg"));
                    return false;
                } else if (wallow_cfg_type == 6) {
                    ToastUitl.ToastMessage(activity, wallow_cfg_json.optString("msg"));
                    return false;
                } else if (wallow_cfg_type == 0) {
                    return true;
                } else {
                    return true;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Shared by both dialog builders and their click handlers; each builder dismisses and drops
     * the current dialog first, so only the latest check dialog stays on screen.
     */
    BaseHintDialog baseHintDialog = null;

    /**
     * 充值实名信息检查
     */
    public void showChargeCheckRealName(final Context context, int charge_real_name_cfg, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }

        if (charge_real_name_cfg == 0) {
            return;
        }
        // Value 1 shows a single action that dismisses the dialog and opens the account view, with
        // no way to continue the payment.
        if (charge_real_name_cfg == 1) {
            baseHintDialog = new BaseHintDialog(context, true);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            baseHintDialog.setAction("填写我的实名信息");
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }
                    impl.showAccountView(context, isLandscape, 3, 1, null);
                }
            });
            baseHintDialog.show();
        }

        if (charge_real_name_cfg == 2) {
            baseHintDialog = new BaseHintDialog(context, true);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            baseHintDialog.showBottomAction();
            baseHintDialog.setAction("返回游戏", "填写信息");

            // leftClick and rightClick come from doPayCheck, so the dialog itself does not decide
            // how payRealName changes.
            baseHintDialog.setBottomActionClick(leftClick, rightClick);
            baseHintDialog.show();
        }
    }

    /**
     * Type 0 asks the user to set a daily limit; any other type reports that the limit was
     * exceeded and adds a close image.
     */
    public void showChargeCheck(final Context context, int mode, int type, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }

        if (mode == 0)
            return;
        if (mode == 1) {
            baseHintDialog = new BaseHintDialog(context, true);
            if (type == 0) {
                baseHintDialog.setTitle("请设置每日充值限额");
                baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                baseHintDialog.setAction("前往设置限额");
            } else {
                // Marks the limit check failed again for the exceeded case.
                payCheckLimit = false;
                baseHintDialog.setTitle("超过充值限额");
                baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                baseHintDialog.setAction("调整充值限额");

                baseHintDialog.showCloseImage();
            }
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }
                    AppCenterManger.getInstance().showAccountActivity(context, isLandscape, 3, 0, null);

                }
            });
            baseHintDialog.show();
        }

        if (mode == 2) {
            baseHintDialog = new BaseHintDialog(context, true);
            if (type == 0) {
                baseHintDialog.setTitle("请设置每日充值限额");
                baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                baseHintDialog.setAction("继续充值", "前往设置");
                baseHintDialog.setBottomActionClick(leftClick, rightClick);
                baseHintDialog.showBottomAction();

            } else {
                // In the exceeded case of mode 2 the caller's leftClick and rightClick are not
                // attached, so only the adjust action is offered and payment cannot continue from
                // this dialog.
                payCheckLimit = false;
                baseHintDialog.setTitle("超过充值限额");
                baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                baseHintDialog.setAction("调整限额设置");
                baseHintDialog.showCloseImage();
                baseHintDialog.setActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        AppCenterManger.getInstance().showAccountActivity(context, isLandscape, 3, 0, null);
                    }
                });
            }
            baseHintDialog.show();

        }
    }

    /**
     * 是否实名制
     */
    public boolean isRealName() {
        // Reads the session directly, so a session must exist; status 1 counts as real-name
        // verified.
        return DalvotorService.mSession.realNameStatus == 1;
    }

    /**
     * 用户年龄，未登录时为0
     */
    public int getUserAge() {
        int age = 0;
        if (DalvotorService.mSession != null) {
            age = DalvotorService.mSession.age;
        }
        return age;
    }


    /**
     * 初始化application内容
     */
    public void initPluginInApplication(Context context) {

    }


    public void setCommonDalvotorSdkCallBack(CommonDalvotorCallBack callBack) {
        impl.setCommonDalvotorSdkCallBack(callBack);
    }


    public void showPersonView(Activity activity) {
        // Requires both the login flag and a session; orientation comes from mInfo, which sdkInit
        // stores.
        if (DalvotorService.isLogin && null != DalvotorService.mSession) {
            getInstance().showAccountActivity(activity, mInfo.isLandS(), 3, 0, null);
        } else {
            ToastUitl.ToastMessage(activity, "请先登录");
        }
    }
}
