/*
 * Shared base for the login-flow screens: it holds the inflated contentView and the helpers those
 * screens use to check input, decrypt server replies and route the user onward.
 * dealLoginOrRegisterResult is the central path. It checks the reply code, decrypts and saves the
 * data, and applies the anti-addiction and real-name settings. It then either notifies success or
 * sends the flow to another step. Each step is reached by clicking a throwaway View with a numeric
 * tag, so the caller's OnClickListener decides what each tag opens. State is shared through static
 * fields here and in DalvotorService, such as the SMS sign and timeouts and the current session.
 */
package com.evvanor.plugin.app.sdk.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.EncoderUtil;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.LoginActivity;
import com.evvanor.plugin.app.sdk.api.LoginCallBack;
import com.evvanor.plugin.app.sdk.entry.LoginNotice;
import com.evvanor.plugin.app.sdk.module.AntiAddictionSystem.AntiAddictionSystemManager;
import com.evvanor.plugin.app.sdk.module.httpdns.ApiClient;
import com.evvanor.plugin.app.sdk.ui.dialog.TipsDialog;
import com.evvanor.plugin.app.sdk.util.DialogHelper;
import com.evvanor.plugin.app.sdk.util.ResIdManger;
import com.evvanor.plugin.app.sdk.util.SpUtils;
import com.evvanor.plugin.app.sdk.util.StrUtil;
import com.evvanor.plugin.app.sdk.util.ToastUitl;
import com.evvanor.plugin.app.sdk.util.Utils;
import com.evvanor.plugin.app.util.logutils.FLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStackView {
	public View contentView;
	/**
	 * Static, so the latest SMS reply written by dealSendCode is visible to every view instance.
	 */
	public static String sign, timeout, timeout2;// 发送短信返回
	/**
	 * Countdown length in seconds for the verification-code button.
	 */
	private static int waitTime = 60;

	public BaseStackView(Context context) {
		contentView = new View(context);
	}

	public BaseStackView(Activity activity, int layoutId) {
		initView(layoutId);
	}

	private void initView(int layoutId) {
		// Inflates with the context from PluginApi rather than the activity passed to the
		// constructor, and with no parent view.
		contentView = LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(layoutId, null);
	}

	/**
	 * 处理登录注册结果
	 *
	 * @param type
	 * @param context
	 * @param responseResult
	 * @param listener
	 * @param callBack
	 */
	protected boolean dealLoginOrRegisterResult(int type, final Activity context, String responseResult, final View.OnClickListener listener, LoginCallBack callBack) {
		// Returns true when the reply led to success or to a real-name step. It returns false on a
		// non-zero code, on wallow status 2, or on a null session after saving. It also returns
		// false on an empty or unparsable reply, and only these last two cases show the
		// toastFailedResult message.
		if (!TextUtils.isEmpty(responseResult)) {
			try {
				JSONObject json = new JSONObject(responseResult);
				int code = json.optInt("code");
				// A non-zero code shows the server's own msg and returns without the generic
				// failure toast.
				if (code != 0) {// 登录失败
					ToastUitl.ToastMessage(context, json.optString("msg"));
					return false;
				} else {// 登录成功, 显示实名制对话框
					// Set to true on every successful reply; within this method only wallow status
					// 0 turns it off again.
					AntiAddictionSystemManager.needSystem = true;
					String decryptResult = decryptResponseResult(responseResult);
					// The decrypted payload is saved before mSession is examined, and the same
					// decrypted text is parsed again below for from_id and wallow_cfg.
					ApiClient.getInstance(context).saveData(type, decryptResult);
					if (DalvotorService.mSession != null) {
						JSONObject callbackData = new JSONObject(decryptResult);
						if (callbackData.has("from_id")) {
							int fromId = callbackData.optInt("from_id", 0);
							// A from_id that is missing or 0 leaves ApiClient.fromId unchanged.
							if (fromId != 0)
								ApiClient.fromId = fromId + "";
						}

						if (callbackData.has("wallow_cfg")) {// 防沉迷系统
							JSONObject wallowCfg = callbackData.optJSONObject("wallow_cfg");
							// Status 0 turns the anti-addiction system off, 2 shows the message
							// and fails the login, and 3 opens real-name registration through
							// dealRealName(1). Any other value falls through to the type checks.
							if (wallowCfg.optString("status").equals("0")) {
								AntiAddictionSystemManager.needSystem = false;
							} else if (wallowCfg.optString("status").equals("2")) {
								ToastUitl.ToastMessage(context, wallowCfg.optString("msg"));
								return false;
							} else if (wallowCfg.optString("status").equals("3")) {
								dealRealName(1, context, listener);
								return true;
							}
						}
						// Types 0, 2 and 6 (account, phone and auto login) only consult
						// loginRealNameCfg. Types 1 and 3 (the registrations) first act on a
						// register UI config of 2, counting each such case in the log2_8
						// preference. Types 4 and 5 skip both checks and go straight to success.
						if (type == 0 || type == 2 || type == 6) {
							if (DalvotorService.mSession.loginRealNameCfg != 0) {
								dealLoginRealName(context, listener);
								return true;
							}
						} else if (type == 1 || type == 3) {
							if (DalvotorService.initResult != null && DalvotorService.initResult.getRegUiCfg() == 2) {
								// log2_8 is read, increased by one and written back, so the first
								// occurrence stores 1.
								int log2_8 = SpUtils.getIntValue(context, "log2_8") + 1;
								SpUtils.setIntValue(context, "log2_8", log2_8);
								dealRealName(1, context, listener);
								return true;
							}
							if (DalvotorService.mSession.loginRealNameCfg != 0) {
								dealLoginRealName(context, listener);
								return true;
							}
						}
						toastSuccessResult(type, context, listener, callBack);
						return true;
					}
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		toastFailedResult(type, context, responseResult);
		return false;
	}

	/**
	 * 登录或注册操作失败返回结果
	 *
	 * @param type
	 * @param context
	 * @param responseResult
	 */
	private void toastFailedResult(int type, Activity context, String responseResult) {
		// Builds the text as an optional network prefix, then the action name for the type, then
		// the server msg if the body parses. For example, type 6 with an empty body gives 网络异常,
		// 自动登录失败, and type 0 with a body whose msg is x gives 账号登录失败, x. A type outside 0 to 6
		// adds no action name.
		StringBuilder sb = new StringBuilder();
		if (TextUtils.isEmpty(responseResult)) {
			sb.append("网络异常, ");
		}
		String msg = "";
		try {
			JSONObject result = new JSONObject(responseResult);
			msg = ", " + result.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		switch (type) {
			case 0:// 账号登录
				sb.append("账号登录失败");
				break;
			case 1:// 账号注册
				sb.append("账号注册失败");
				break;
			case 2:// 手机登录
				sb.append("手机登录失败");
				break;
			case 3:// 手机注册
				sb.append("手机注册失败");
				break;
			case 4:// 账户实名注册
				sb.append("账户实名注册失败");
				break;
			case 5:// 手机实名注册
				sb.append("手机实名注册失败");
				break;
			case 6:// 自动登录
				sb.append("自动登录失败");
				break;
		}
		sb.append(msg);
		ToastUitl.ToastMessage(context, sb.toString());
	}

	/**
	 * 登录或注册操作成功返回结果
	 *
	 * @param type
	 * @param context
	 * @param listener
	 * @param callBack
	 */
	private void toastSuccessResult(int type, Activity context, View.OnClickListener listener, LoginCallBack callBack) {
		// Every type takes the default branch: notify success, then finish the activity held in
		// LoginActivity.LoginActivityThat.
		switch (type) {
			default:
				notifyLoginSuccess(context, listener, callBack);
				LoginActivity.LoginActivityThat.finish();
				break;
		}
	}

	/**
	 * 通知sdk登录成功
	 */
	public void notifyLoginSuccess(Activity context, View.OnClickListener listener, LoginCallBack callBack) {
		// The callback receives code 0 with the session's oldId, timestamp and sign, and isLogin
		// is set only when a session exists.
		if (DalvotorService.mSession != null) {
			callBack.callback(0, DalvotorService.mSession.oldId + "", DalvotorService.mSession.timestamp,
					DalvotorService.mSession.sign, "登录成功");
			DalvotorService.isLogin = true;
		}
		// realNameOnFinish is reported with the session age only when realNameStatus is 1.
		if (DalvotorService.mSession != null && DalvotorService.mSession.realNameStatus == 1 && DalvotorService.commonCallBack != null)
			DalvotorService.commonCallBack.realNameOnFinish(DalvotorService.mSession.age);
		/**
		 * 登录后显示登录公告
		 */
		if (DalvotorService.initResult != null && DalvotorService.initResult.getLoginNotice() != null) {
			// When a login notice is configured, closing is left to the flow triggered by tag 22;
			// otherwise the activity is finished at once.
			dealLoginNotice(context, listener);
		} else {
			context.finish();
		}
	}

	/**
	 * 显示登录公告
	 *
	 * @param context
	 * @param listener
	 */
	private void dealLoginNotice(Activity context, View.OnClickListener listener) {
		View view = new View(context);
		view.setTag(22);
		view.setOnClickListener(listener);
		view.performClick();
	}

	/**
	 * 展示登录公告对话框
	 *
	 * @param context
	 */
	public void showLoginNotice(final Activity context) {
		if (DalvotorService.initResult != null && DalvotorService.initResult.getLoginNotice() != null) {
			// Logs the notice display with its id and the current sessionId, or 0 when no session
			// is held.
			ApiClient.getInstance(context).sendNoticeLog(0, DalvotorService.initResult.getLoginNotice().getId(), DalvotorService.mSession != null ? DalvotorService.mSession.sessionId : 0);
			String cancelText = "好的, 我知道了";
			LoginNotice loginNotice = DalvotorService.initResult.getLoginNotice();
			TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(context, loginNotice.getTitle(), loginNotice.getContent(), cancelText);
			// Confirm and close both finish the activity, so the notice is the last step before
			// the screen closes.
			tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {

				@Override
				public void onConfirm() {
					context.finish();
				}

			});
			tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
				@Override
				public void onClose() {
					context.finish();

				}
			});
		}
	}

	/**
	 * 解析后台返回的数据
	 *
	 * @param responseResult
	 * @return
	 */
	public String decryptResponseResult(String responseResult) throws JSONException {
		// The reply must carry data.d, the input to Encryption.decrypt, and data.ts. The key is
		// the MD5 of ts written twice and passed through StrUtil.getEvenStr. A missing data, d or
		// ts throws JSONException to the caller.
		JSONObject result = new JSONObject(responseResult);
		JSONObject object = result.getJSONObject("data");

		String p = object.getString("d");
		String ts = object.getString("ts");

		String md5 = EncoderUtil.encodeByMD5(ts);

		String key = md5 + md5;
		key = StrUtil.getEvenStr(key);

		String decryptResult = Encryption.decrypt(p, key);
		FLogger.d("decrypt result received");

		return decryptResult;
	}

	/**
	 * 校验用户名和密码
	 *
	 * @param userName
	 * @param password
	 * @return
	 */
	protected boolean userNameAndPasswordValidation(int type, Activity context, String userName, String password) {
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			ToastUitl.ToastMessage(context, "用户名密码不能为空");
			return false;
		}
		// Checked before the length and charset rules, so a leading underscore gets its own
		// message.
		char c = userName.charAt(0);// 获取第一个字符
		if ("_".equals(String.valueOf(c))) {
			ToastUitl.ToastMessage(context, "用户名不能以_开头");
			return false;
		}
		// Type 0 uses the login username rule; any other type uses the registration rule.
		if (type == 0) {// 账号登陆
			if (!Utils.usernameValidationForLogin(userName)) {
				ToastUitl.ToastMessage(context, "用户名需为5-20位字母或数字");
				return false;
			}
		} else {// 账号注册
			if (!Utils.usernameValidationForRegister(userName)) {
				ToastUitl.ToastMessage(context, "用户名需为5-20位字母与数字组合");
				return false;
			}
		}
		if (!Utils.passwordValidation(password)) {
			ToastUitl.ToastMessage(context, "登录密码需为6-20位字母或数字");
			return false;
		}
		return true;
	}

	/**
	 * 校验协议
	 *
	 * @param context
	 * @param cb
	 * @return
	 */
	protected boolean acceptAgreementValidation(Activity context, CheckBox cb) {
		if (!cb.isChecked()) {
			ToastUitl.ToastMessage(context, "请勾选<游戏网络服务协议>");
			return false;
		}
		return true;
	}

	/**
	 * 校验手机号
	 *
	 * @param context
	 * @param phoneStr
	 * @return
	 */
	protected boolean phoneValidation(Activity context, String phoneStr) {
		if (TextUtils.isEmpty(phoneStr)) {
			ToastUitl.ToastMessage(context, "手机号不能为空");
			return false;
		}
		if (!Utils.phoneValidation(phoneStr)) {
			ToastUitl.ToastMessage(context, "手机号格式错误");
			return false;
		}
		return true;
	}

	/**
	 * 校验手机号和验证码
	 *
	 * @param context
	 * @param phoneStr
	 * @param codeStr
	 * @return
	 */
	protected boolean phoneAndCodeValidation(Activity context, String phoneStr, String codeStr) {
		// Both fields are checked for emptiness before the phone format, so an empty code is
		// reported even when the number is also malformed.
		if (TextUtils.isEmpty(phoneStr)) {
			ToastUitl.ToastMessage(context, "手机号不能为空");
			return false;
		}
		if (TextUtils.isEmpty(codeStr)) {
			ToastUitl.ToastMessage(context, "验证码不能为空");
			return false;
		}
		if (!Utils.phoneValidation(phoneStr)) {
			ToastUitl.ToastMessage(context, "手机号格式错误");
			return false;
		}
		return true;
	}

	/**
	 * 校验实名和身份证号
	 *
	 * @param context
	 * @param realNameStr
	 * @param idStr
	 * @return
	 */
	protected boolean realNameAndIdNumberValidation(Activity context, String realNameStr, String idStr) {
		if (TextUtils.isEmpty(realNameStr)) {
			ToastUitl.ToastMessage(context, "姓名不能为空");
			return false;
		}
		if (TextUtils.isEmpty(idStr)) {
			ToastUitl.ToastMessage(context, "身份证号不能为空");
			return false;
		}
		if (!Utils.idNumberValidation(idStr)) {
			ToastUitl.ToastMessage(context, "身份证格式错误");
			return false;
		}
		return true;
	}

	/**
	 * 设置等待时间
	 *
	 * @param getCode
	 */
	protected void setWaitTime(final TextView getCode) {
		getCode.setTextColor(Color.parseColor("#a9aba9"));
		getCode.setBackgroundResource(ResIdManger.getResId(getCode.getContext(), "drawable", "dalvotor_gray_shape"));
		getCode.setClickable(false);
		getCode.setText("等待" + waitTime + "s");
		getCode.postDelayed(new Runnable() {
			// The countdown runs on this per-Runnable copy, so the static waitTime stays 60 and
			// can seed the next run. With 60, the button shows 等待60s, then 等待59s one second later,
			// and so on. On the 60th tick, remaining reaches 0 and the button is restored.
			private int remaining = waitTime;

			@Override
			public void run() {
				// 按钮显示时间减一秒，如时间不为零，继续循环；
				remaining--;
				// The reset branch does not repost the Runnable, so the loop ends here and a new
				// one starts only on the next setWaitTime call.
				if (remaining <= 0) {
					remaining = waitTime;
					getCode.setText("获取验证码");
					getCode.setClickable(true);
					getCode.setTextColor(getCode.getResources().getColorStateList(ResIdManger.getResId(getCode.getContext(), "drawable", "dalvotor_text_color_5_selector")));
					getCode.setBackgroundResource(ResIdManger.getResId(getCode.getContext(), "drawable", "dalvotor_org_gray_shape"));
				} else {
					getCode.setText("等待" + remaining + "s");
					getCode.postDelayed(this, 1000);
				}
			}
		}, 1000);
		// The success toast is shown at once, before the first tick of the countdown.
		ToastUitl.ToastMessage(getCode.getContext(), "验证码发送成功, 请注意查收");
	}

	/**
	 * 登录直接显示实名制对话框
	 *
	 * @param context
	 */
	public void showLoginRealName(final Activity context, final View.OnClickListener listener, final LoginCallBack callBack) {
		String title = "请完善您的个人信息";
		String content1 = "根据国家政策要求, 游戏用户需使用";
		String content2 = "有效身份证进行实名制验证";
		String content3 = "请补充提交您的个人信息";
		int status = 0;
		// loginRealNameCfg 1 forces the real-name form with no close or cancel. Value 2 makes it
		// optional, and cancelling completes the login through notifyLoginSuccess. Any other
		// value, or no session, shows nothing.
		if (DalvotorService.mSession != null) {
			status = DalvotorService.mSession.loginRealNameCfg;
			if (status == 1) {// 强制填写实名信息
				String cancelText = "填写我的实名信息";
				TipsDialog tipsDialog = DialogHelper.showTipsNoCloseAndNoCancel(context, title, content1, cancelText);
				tipsDialog.setContent1Text(content2);
				tipsDialog.setContent2Text(content3);
				tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {

					@Override
					public void onConfirm() {
						dealRealName(2, context, listener);
					}

				});
			} else if (status == 2) {// 可选填写
				String actionText = "填写信息";
				String canceltext = "下次再说";
				TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoClose(context, title, content1, actionText, canceltext);
				tipsDialog.setContent1Text(content2);
				tipsDialog.setContent2Text(content3);
				tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {

					@Override
					public void onConfirm() {
						dealRealName(3, context, listener);
					}

				});
				tipsDialog.setOnCancelListener(new TipsDialog.TipsCancelListener() {

					@Override
					public void onCancel() {
						notifyLoginSuccess(context, listener, callBack);
					}
				});
			}
		}
	}

	/**
	 * 跳转实名制
	 *
	 * @param from
	 * @param context
	 * @param listener
	 */
	protected void dealRealName(int from, final Activity context, View.OnClickListener listener) {
		// Maps from 1, 2 and 3 to tags 19, 20 and 200; any other value still clicks the view, with
		// no tag set.
		View view = new View(context);
		if (from == 1) {// 注册->实名注册
			view.setTag(19);
		} else if (from == 2) {// 登录->强制实名
			view.setTag(20);
		} else if (from == 3) {// 下次再说
			view.setTag(200);
		}
		view.setOnClickListener(listener);
		view.performClick();
	}

	/**
	 * 登录->跳转强制实名制
	 *
	 * @param context
	 * @param listener
	 */
	protected void dealLoginRealName(final Activity context, View.OnClickListener listener) {
		// Tag 23 is what dealLoginOrRegisterResult sends whenever loginRealNameCfg is non-zero
		// after a login.
		View view = new View(context);
		// 登录强制实名Tag
		view.setTag(23);
		view.setOnClickListener(listener);
		view.performClick();
	}

	/**
	 * 发送验证码后的处理
	 *
	 * @param context
	 * @param responseResult
	 * @param getCode
	 */
	public void dealSendCode(final Activity context, String responseResult, TextView getCode) {
		try {
			// responseResult is replaced only if decryption succeeds. The fallback msg lookup
			// below therefore parses the decrypted text when only code_sign was missing, and the
			// raw reply otherwise.
			responseResult = decryptResponseResult(responseResult);
			JSONObject json = new JSONObject(responseResult);
			sign = json.getString("code_sign");
			timeout = json.optString("timeout");
			// timeout and timeout2 both come from the same timeout key.
			timeout2 = json.optString("timeout");
			FLogger.d("本次短信验证时间Out为：" + timeout);
			setWaitTime(getCode);
		} catch (JSONException e) {
			e.printStackTrace();
			String msg = "";
			try {
				JSONObject result = new JSONObject(responseResult);
				msg = ", " + result.getString("msg");
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			// An empty reply gets the network message; anything else gets the generic failure text
			// plus the msg found, if any.
			if (TextUtils.isEmpty(responseResult)) {
				ToastUitl.ToastMessage(context, "网络异常, 短信发送失败");
			} else {
				ToastUitl.ToastMessage(context, "发送验证码失败" + msg);
			}
		}
	}
}
