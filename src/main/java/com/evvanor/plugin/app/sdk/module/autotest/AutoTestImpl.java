/*
 * Forwards test event messages by reflection to a static autoTestSendMsg(Context, String) method
 * on a class looked up by name, passing the Context stored by setActivity.
 */
package com.evvanor.plugin.app.sdk.module.autotest;

import android.content.Context;
import android.util.Log;

import com.evvanor.plugin.app.sdk.util.Logger;

import java.lang.reflect.Method;

/**
 * 自动化测试统计
 */
public class AutoTestImpl {

	private static Context mContext;

	public static void setActivity(Context context) {
		mContext = context;
	}

	public static void AutoTestEvent(String msg) {
		Logger.d("AutoTestEvent：" + msg);
		try {
			Class<?> classType = Class.forName("cn.dalvotor.autotest.present.AutoTestCenter");
			Method mMethod = classType.getMethod("autoTestSendMsg", Context.class, String.class);
			Object[] args = {mContext, msg};
			mMethod.invoke(null, args);
		} catch (Exception e) {
			// If that class or method is absent or the call fails, the event is only logged and
			// then dropped.
			Log.d("demosdk", "dont neet autotest");
		}

	}


}
