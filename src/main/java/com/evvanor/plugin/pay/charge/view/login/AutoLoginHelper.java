/*
 * Shows the auto-login layout and sends a username and password through AccountApi. The server
 * reply goes to the inherited handleLoginResponse with type 7, together with the activity,
 * listener and callback stored at construction. A success toast appears only when that handler
 * returns true.
 */
package com.evvanor.plugin.pay.charge.view.login;

import android.app.Activity;
import android.view.View;

import com.evvanor.plugin.app.R;

import plugin.pay.sdk.core.charge.api.account.AccountApi;
import plugin.pay.core.sdk.charge.util.MessageUtils;
import plugin.pay.core.sdk.charge.callback.ChargeResultCallback;
import plugin.pay.core.sdk.charge.callback.LoginCallback;

public class AutoLoginHelper extends LoginHelper {
 
	
	public View.OnClickListener listener;
	
	public Activity activity;
	
	public LoginCallback callback;
	
	
	public AutoLoginHelper(Activity activity, View.OnClickListener listener, LoginCallback callback) {
		super(activity, R.layout.dalvotor_login_auto);
		this.listener = listener;
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * These static accessors let the anonymous callback in platformLogin read the enclosing
	 * helper's fields.
	 */
	public static Activity getActivity(AutoLoginHelper helper) {
		return helper.activity;
	}
	
	public static View.OnClickListener getListener(AutoLoginHelper helper) {
		return helper.listener;
	}
	
	public static LoginCallback getCallback(AutoLoginHelper helper) {
		return helper.callback;
	}
	
	/**
	 * 平台登录接口
	 */
	public void platformLogin(String username, String password) {
		
		
		AccountApi.getInstance(activity).login(username, password, new ChargeResultCallback() {

			@Override
			public void onResult(String result) {
				// Type 7 matches no case in the switch of handleLoginResponse or of
				// showLoginError, so a valid reply skips the real-name branches, and a failure
				// toast gets no type label.
				if (handleLoginResponse(7, getActivity(AutoLoginHelper.this), result, getListener(AutoLoginHelper.this), getCallback(AutoLoginHelper.this))) {
					MessageUtils.show("平台登录成功");
				}
			}
		});
	}
	
	
}
