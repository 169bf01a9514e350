/*
 * Shows the automatic-login screen for the account held in DalvotorService.mSession and, once
 * built, logs in with that session's stored user name and password. The server reply goes to the
 * inherited dealLoginOrRegisterResult with type 6. If that returns false, the view falls back to
 * switchAccount, which clears the session and hands control to the shared click listener. The
 * isSwitched flag links these paths: once switchAccount or cancelTask sets it, later autoLogin
 * calls do nothing and a login reply that arrives afterwards is dropped.
 */
package com.evvanor.plugin.app.sdk.ui.stackview;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.api.ApiCallBack;
import com.evvanor.plugin.app.sdk.api.LoginCallBack;
import com.evvanor.plugin.app.sdk.module.httpdns.ApiClient;
import com.evvanor.plugin.app.sdk.util.Logger;
import com.evvanor.plugin.app.sdk.util.ResIdManger;
import com.evvanor.plugin.app.util.logutils.FLogger;

public class AutoLoginView extends BaseStackView {
    /**
     * Set by switchAccount and cancelTask and never cleared here, so it acts as a one-way stop for
     * this instance.
     */
    private boolean isSwitched;// 是否切换了账号
    private Activity mContext;
    private AsyncTask<Integer, Void, String> autoLoginTask;
    private LoginCallBack callBack;
    private View.OnClickListener listener;

    public AutoLoginView(final Activity context, View.OnClickListener listener, LoginCallBack callBack) {
        super(context, R.layout.dalvotor_login_auto);
        this.listener = listener;
        mContext = context;
        this.callBack = callBack;
        initView(context, listener);
        // Login starts from a posted runnable rather than inside the constructor, so it runs only
        // after construction and initView have finished.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                autoLogin(context);
            }
        });
    }

    /**
     * 初始化布局
     *
     * @param context
     */
    private void initView(Activity context, View.OnClickListener listener) {
        TextView tvUserName = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_login_auto_username"));
        ImageView ivUserIcon = (ImageView) contentView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_login_auto_usericon"));
        if (DalvotorService.mSession != null) {
            tvUserName.setText(DalvotorService.mSession.userName);
        }
        ImageView ivLoading = (ImageView) contentView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_loading_img"));
        // The loading image's drawable must be an AnimationDrawable or this cast throws.
        AnimationDrawable anima = (AnimationDrawable) ivLoading.getDrawable();
        anima.start();
        // 切换账号
        TextView tvChangeAccount = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_login_auto_change_account"));
        // Tag 1 lets the shared listener tell this real click apart from the synthetic clicks sent
        // with other tags.
        tvChangeAccount.setTag(1);
        tvChangeAccount.setOnClickListener(listener);
    }

    /**
     * 自动登录, 检测是否切换了账号
     *
     * @param context
     */
    public void autoLogin(final Activity context) {
        if (!isSwitched) {
            autoLogin();
        }
    }

    /**
     * 切换账号
     *
     * @param context
     */
    public void switchAccount(Activity context) {
        FLogger.d("切换帐号");
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
        DalvotorService.isLogin = false;
        DalvotorService.mSession = null;
        DalvotorService.autoLoadUser();
        // A throwaway View tagged 11 is clicked so that the same listener that handles real clicks
        // receives the account-switch request.
        View view = new View(context);
        view.setTag(11);
        view.setOnClickListener(listener);
        view.performClick();
    }

    public void cancelTask() {
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
    }

    public void autoLogin() {
        if (DalvotorService.mSession == null) {
            return;
        }
        FLogger.d("自动登录");
        String userName = DalvotorService.mSession.userName;
        String password = DalvotorService.mSession.password;
        ApiClient.getInstance(mContext).login(userName, password, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                // A reply that arrives after switchAccount or cancelTask is ignored, so it cannot
                // finish the login screen or trigger a second switch.
                if (isSwitched) {
                    return;
                }
                if (!dealLoginOrRegisterResult(6, mContext, result, listener, callBack)) {
                    Logger.d("onPostExecute");

                    switchAccount(mContext);
                }
            }
        });
    }
}
