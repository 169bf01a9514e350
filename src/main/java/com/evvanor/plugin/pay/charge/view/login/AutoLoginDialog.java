/*
 * Shows the saved account's user name with a loading animation and, once the view has been laid
 * out, logs in again with the stored session's user name and password. The constructor binds the
 * views first, then posts tryAutoLogin to the root view, so cancelLogin or switchAccount can set
 * the cancelled flag before it runs and stop the login. When the inherited response handler
 * rejects the login reply, control falls back to switchAccount. switchAccount clears the shared
 * session in DalvotorService and hands control to the shared click listener as a tag-11 click.
 */
package com.evvanor.plugin.pay.charge.view.login;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;

import sdk.app.plugin.core.account.callback.ChargeResultCallback;
import sdk.app.plugin.core.account.callback.LoginCallback;
import plugin.pay.sdk.core.charge.api.account.AccountApi;
import sdk.app.plugin.core.account.util.DebugLog;
import sdk.app.plugin.core.account.util.ResourceLookupImpl;
import com.milevio.sdk.core.common.log.Logger;

/**
 * Desc: 账号登录
 */
public class AutoLoginDialog extends LoginHelper {

    public View.OnClickListener clickListener;
    public AsyncTask<Integer, Void, String> loginTask;
    public boolean cancelled;
    public Activity activity;
    public LoginCallback loginCallback;

    public AutoLoginDialog(final Activity activity, View.OnClickListener clickListener, LoginCallback loginCallback) {
        super(activity, R.layout.dalvotor_login_auto);
        this.clickListener = clickListener;
        this.activity = activity;
        this.loginCallback = loginCallback;
        bindViews(activity, clickListener);
        // Posting defers the login until the root view's message queue runs, which is after the
        // constructor has returned.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                tryAutoLogin(activity);
            }
        });
    }

    public void autoLogin() {
        // With no stored session, no request is sent and no callback fires, so the dialog keeps
        // showing its spinner.
        if (DalvotorService.currentSession != null) {
            Logger.debug("自动登录");
            AccountApi.getInstance(activity).login(
                    DalvotorService.currentSession.userName,
                    DalvotorService.currentSession.password,
                    new ChargeResultCallback() {
                        @Override
                        public void onResult(String data) {
                            // When the inherited handler returns false for request kind 6, the
                            // user is sent to the account-switch flow.
                            if (!handleLoginResponse(6, activity, data, clickListener, loginCallback)) {
                                DebugLog.show("onPostExecute");
                                switchAccount(activity);
                            }
                        }
                    }
            );
        }
    }

    public void tryAutoLogin(final Activity activity) {
        // cancelLogin and switchAccount both set cancelled, so a posted call that runs after
        // either of them does nothing.
        if (!cancelled) {
            autoLogin();
        }
    }

    public void cancelLogin() {
        cancelled = true;
        if (null != loginTask) {
            loginTask.cancel(true);
        }
    }

    public final void bindViews(Activity activity, View.OnClickListener clickListener) {
        TextView textView = (TextView) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_login_auto_username"));
        ImageView usericon = (ImageView) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_login_auto_usericon"));
        if (DalvotorService.currentSession != null) {
            textView.setText(DalvotorService.currentSession.userName);
        }
        ImageView img = (ImageView) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_loading_img"));
        // The cast throws ClassCastException unless the layout gives this image an
        // AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) img.getDrawable();
        animationDrawable.start();
        TextView changeAccount = (TextView) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_login_auto_change_account"));
        // Tag 1 identifies the change-account link to the shared click listener.
        changeAccount.setTag(1);
        changeAccount.setOnClickListener(clickListener);
    }

    //切换账号
    public void switchAccount(Activity activity) {
        Logger.debug("切换帐号");
        cancelled = true;

        if (null != loginTask) {
            loginTask.cancel(true);
        }
        // Resetting paused and clearing the session means the next screen starts without the old
        // account.
        DalvotorService.paused = false;
        DalvotorService.currentSession = null;
        DalvotorService.initSession();
        // A throwaway view with tag 11, the same tag the register dialog gives its login button,
        // is clicked so the shared listener handles it as it handles that button.
        View view = new View(activity);
        view.setTag(11);
        view.setOnClickListener(clickListener);

        view.performClick();
    }
}
