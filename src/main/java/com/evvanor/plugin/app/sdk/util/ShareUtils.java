/*
 * Keeps per-event usage counters in the private "log" SharedPreferences file and exports them as
 * JSON. logEvnet records the first time an event type is seen and increments its count. getLog
 * reads the counts back for a fixed list of names, and clearLog wipes the file. copy puts plain
 * text on the system clipboard.
 */
package com.evvanor.plugin.app.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {
	public static final String floatClickCount = "浮标点击";
	public static final String accountFloat = "账户(浮标)点击";
	public static final String serviceFloat = "客服(浮标)点击";
	public static final String giftFloat = "礼包(浮标)点击";
	public static final String BBSFloat = "论坛(浮标)点击";
	public static final String strategyFloat = "攻略(浮标)点击";
	public static final String accountView = "账户(视图)点击";
	public static final String serviceView = "客服(视图)点击";
	public static final String giftFloatView = "礼包(视图)点击";
	public static final String BBSView = "论坛(视图)点击";
	public static final String strategyView = "攻略(视图)点击";
	public static final String login = "登陆";

	/**
	 * The names getLog reports; login is not listed, so events logged under it are counted but
	 * never exported.
	 */
	private static String[] content = { floatClickCount,
			accountFloat,
			serviceFloat,
			giftFloat,
			BBSFloat,
			strategyFloat,
			accountView,
			serviceView,
			giftFloatView,
			BBSView,
			strategyView,
	};

	public static SharedPreferences getShare(Context c) {
		SharedPreferences sharedPreferences = c.getSharedPreferences("log",
				Context.MODE_PRIVATE);
		return sharedPreferences;
	}

	public static void logEvnet(Context c, String type) {
		SharedPreferences sharedPreferences = getShare(c);

		// For type X the keys are "isX", "Xtime" and "Xtimes". The flag defaults to true, so the
		// first call stores the current millis and sets the flag to false, and later calls keep
		// that first time.
		if (sharedPreferences.getBoolean("is" + type, true)) {
			String time = System.currentTimeMillis() + "";
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("is" + type, false);
			editor.putString(type + "time", time);
			editor.commit();
		} else {
			sharedPreferences.getString(type + "time", "");
		}
		// commit writes synchronously, so the third call for a type stores 3.
		int times = sharedPreferences.getInt(type + "times", 0);

		Editor editor = sharedPreferences.edit();
		editor.putInt(type + "times", ++times);
		editor.commit();

	}

	public static JSONArray getLog(Context c) {

		SharedPreferences sharedPreferences = getShare(c);
		JSONArray array = new JSONArray();
		for (int i = 0; i < content.length; i++) {
			int times = sharedPreferences.getInt(content[i] + "times", 0);
			// Events never logged have a count of 0 and are left out.
			if (times != 0) {
				JSONObject object = new JSONObject();
				try {
					String time = sharedPreferences.getString(content[i]
							+ "time", "");
					// Names are URL-encoded with the platform default charset, so the labels go
					// out percent-escaped.
					object.put("name", URLEncoder.encode(content[i]));
					object.put("time",time );
					object.put("acc",times);
					array.put(object);
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}
		return array;
	}

	public static void clearLog(Context c) {
		SharedPreferences sharedPreferences = getShare(c);
		Editor editor = sharedPreferences.edit();
		// Removes every key, including the first-time flags, so the next logEvnet records a new
		// first time.
		editor.clear();
		editor.commit();

	}

	public static void copy(Context context, String s) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);

		// Any earlier clip is replaced.
		ClipData clipData = ClipData.newPlainText(null, s);

		// 将ClipData内容放到系统剪贴板里。
		cmb.setPrimaryClip(clipData);
	}
}
