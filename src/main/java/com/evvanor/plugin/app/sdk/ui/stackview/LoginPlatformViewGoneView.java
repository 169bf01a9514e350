/*
 * Shows the auto-login screen and performs a platform login. The constructor inflates the layout
 * through the superclass, then initView shows the session user name when a session exists, starts
 * the loading animation and hands the change-account link to the caller's listener. platformLogin
 * sends the oauth type and open id through ApiClient. It gives the response to the inherited
 * result handler, together with the listener and callback stored by the constructor.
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

/**
 * [自动登录页视图]
 */
public class LoginPlatformViewGoneView extends BaseStackView {

    /**
     * Kept so the platformLogin callback can reach ApiClient and pass the activity to the result
     * handler.
     */
    private Activity mContext;
    private AsyncTask<Integer, Void, String> autoLoginTask;
    private View.OnClickListener listener;
    private LoginCallBack callBack;
    private boolean isSwitched;

    public LoginPlatformViewGoneView(final Activity context, View.OnClickListener listener, LoginCallBack callBack) {
        super(context, R.layout.dalvotor_login_auto);
        this.listener = listener;
        this.mContext = context;
        this.callBack = callBack;
        // initView runs after the super call because it searches the inherited contentView.
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        TextView tvUserName = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_login_auto_username"));
        ImageView userIcon = (ImageView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_login_auto_usericon"));
        // With no session the name view keeps whatever text the layout gives it.
        if (DalvotorService.mSession != null) {
            tvUserName.setText(DalvotorService.mSession.userName);
        }
        ImageView loading = (ImageView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_loading_img"));
        // The cast needs the loading image's drawable to be an AnimationDrawable; any other
        // drawable makes construction throw ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) loading.getDrawable();
        animationDrawable.start();
        TextView changeAccount = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_login_auto_change_account"));
        changeAccount.setTag(Integer.valueOf(1));
        // Tag 1 is the value the shared listener receives for this link.
        changeAccount.setOnClickListener(listener);
    }

    public void platformLogin(String oauthtype, String openid) {
        ApiClient.getInstance(mContext).login(oauthtype, openid, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                // 7 is the result type passed for platform login. The success log runs only when
                // dealLoginOrRegisterResult returns true.
                if (dealLoginOrRegisterResult(7, mContext, result, listener, callBack)) {
                    Logger.d("平台登录成功");
                }
            }
        });
    }

}
