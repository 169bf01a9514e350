/*
 * Shared base for the login screens. It checks form input and explains each rejection with a
 * toast. It drives an SMS resend countdown on a TextView. It decrypts server replies and turns a
 * login reply into the next step, using global state in DalvotorService. Each next step is handed
 * to the caller's OnClickListener by building a throwaway View with an integer tag and clicking
 * it. The countdown and SMS fields are static, so every instance shares them.
 */
package com.evvanor.plugin.pay.charge.view.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.LoginActivity;
import com.evvanor.plugin.app.sdk.entry.Session;

import plugin.pay.core.sdk.charge.model.UserInfo;
import plugin.pay.sdk.core.charge.api.antiaddiction.AntiAddictionUploader;
import plugin.pay.sdk.core.charge.api.account.AccountApi;
import plugin.pay.core.sdk.charge.ui.dialog.RealNameDialog;
import plugin.pay.core.sdk.charge.util.AccountManager;
import plugin.pay.core.sdk.charge.util.CryptoUtils;
import plugin.pay.core.sdk.charge.util.FormValidator;
import plugin.pay.core.sdk.charge.util.PrefsStore;
import plugin.pay.core.sdk.charge.util.ResourceHelper;
import plugin.pay.core.sdk.charge.util.ToastUtils;
import plugin.pay.core.sdk.charge.callback.LoginCallback;

import plugin.pay.core.sdk.common.security.crypto.cipher.AesCipher;
import plugin.pay.core.sdk.common.security.crypto.cipher.Base64Codec;
import com.milevio.sdk.core.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
	public View rootView;
	
	/**
	 * Filled by handleSmsCode from the decrypted SMS reply; timeout and lastTimeout get the same
	 * value, or an empty string when the reply has no timeout.
	 */
	public static String codeSign;
	public static String timeout;
	public static String lastTimeout;
	/**
	 * Seconds left in the SMS resend countdown, shared by all helpers; startCountdown puts it back
	 * to 60 once it reaches zero.
	 */
	public static int  countdown = 60;
	public static int setCountdown(int countdown){
		LoginHelper.countdown = countdown;
		return countdown;
	}
	public static int getCountdown(){
		return countdown;
	}
	/**
	 * Postfix decrement returns the old value, e.g. 60 is returned and 59 is stored; the countdown
	 * runnable ignores the return and rereads through getCountdown.
	 */
	public static int decrementCountdown() {
		return countdown--;
	}
	
	/**
	 * 使用给定的布局ID初始化 并将其作为根视图
	 * @param context the Activity
	 * @param layoutId 布局id
	 */
	public LoginHelper(Activity context, int layoutId) {
		inflateView(layoutId);
	}
	
	/**
	 * This constructor inflates no layout, so rootView is just an empty View.
	 */
	public LoginHelper(Context context) {
		 rootView = new View(context);
		 
	}
	
	public final void inflateView(int layoutId) {
		// With a null parent, the layout parameters of the layout's root element are not applied
		// to rootView.
		rootView = LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(layoutId, null);
	}
	
	public boolean checkPhone(Activity activity, String phone) {
		String tip;
		
		if (TextUtils.isEmpty(phone)) {
			tip ="手机号不能为空";
		} else if (FormValidator.isPhone(phone)) {
			return true;
		} else {
			tip = "手机号格式错误";
		}
		
		ToastUtils.toast(activity, tip);
		return false;
	}
	
	/**
	 * Type 0 checks the username with isUsername, and every other type uses isUsernameMixed; both
	 * branches then apply the same password rule.
	 */
	public boolean checkUsernamePassword(int type, Activity activity, String username, String password) {
		 String tip;
		 if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			 tip = "用户名密码不能为空";
		 } else if ("_".equals(String.valueOf(username.charAt(0)))) {  // 如果第一个字符是下划线
			 tip = "用户名不能以_开头";
		 } else if (type == 0) {
			 if (FormValidator.isUsername(username)) {
				 if (FormValidator.isPassword(password)) {
					 return true;
				 } else {
					 tip = "登录密码需为6-20位字母或数字";
				 }
			 } else {
				 tip = "用户名需为5-20位字母或数字";
			 }
		 } else {
			 if (FormValidator.isUsernameMixed(username)) {
				 if (FormValidator.isPassword(password)) {
					 return true;
				 } else {
					 tip = "登录密码需为6-20位字母或数字";
				 }
			 } else {
				 tip = "用户名需为5-20位字母与数字组合";
			 }
		 }
		 
		 ToastUtils.toast(activity, tip);
		 return false;
	}
	
	/**
	 * 手机验证码登录和注册前验证
	 */
	public boolean checkPhoneAndCode(Activity activity, String phone, String code) {
		String tip;
		
		 // The emptiness checks come before the format check, so an empty phone is reported even
		 // when the code is also missing.
		 if (TextUtils.isEmpty(phone)) {
			 tip = "手机号不能为空";
		 } else if (TextUtils.isEmpty(code)) {
			 tip = "验证码不能为空";
		 } else if (FormValidator.isPhone(phone)) {
			 return true;
		 } else {
			 tip = "手机号格式错误";
		 }
		 
		 ToastUtils.toast(activity, tip);
		 return false;
	}
	
	/**
	 * 开始倒计时
	 */
	public void startCountdown(final TextView tv_phone_sms) {
		tv_phone_sms.setTextColor(Color.parseColor("#a9aba9"));
		tv_phone_sms.setBackgroundResource(ResourceHelper.getResId(tv_phone_sms.getContext(), "drawable", "dalvotor_gray_shape"));
		tv_phone_sms.setClickable(false);
		// The first label uses the current value before any tick; from 60 it shows 等待60s, then 59
		// one second later, and so on.
		tv_phone_sms.setText("等待" + countdown + "s");
		tv_phone_sms.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				decrementCountdown();
				
				// When the tick brings the counter to 0, the counter is reset and the button is
				// made clickable again in its normal colours.
				if (getCountdown() <= 0) {
					setCountdown(60);
					tv_phone_sms.setText("获取验证码");
					tv_phone_sms.setClickable(true);
					tv_phone_sms.setTextColor(tv_phone_sms.getResources().getColorStateList(ResourceHelper.getResId(tv_phone_sms.getContext(), "drawable", "dalvotor_text_color_5_selector")));
					tv_phone_sms.setBackgroundResource(ResourceHelper.getResId(tv_phone_sms.getContext(), "drawable", "dalvotor_org_gray_shape"));
				} else {
					tv_phone_sms.setText("等待" + getCountdown() + "s");
					// The runnable posts itself again, so it runs once per second until the
					// counter reaches zero.
					tv_phone_sms.postDelayed(this, 1000);
				}
			}
		}, 1000);
		ToastUtils.toast(tv_phone_sms.getContext(), "验证码发送成功, 请注意查收");
	}
	
	public void handleSmsCode(Activity activity, String result, TextView tv_phone_sms) {
		try {
			// If decryptPayload throws, result is still the raw reply. If a later step throws,
			// result is the decrypted text. The catch block parses whichever one it holds.
			result = decryptPayload(result);
			JSONObject object = new JSONObject(result);
			// getString throws when code_sign is missing, which sends control to the failure toast
			// and skips the countdown.
			codeSign = object.getString("code_sign");
			timeout = object.optString("timeout");
			lastTimeout = object.optString("timeout");
			Logger.debug("本次短信验证时间Out为：" + timeout);
			
			startCountdown(tv_phone_sms);
			
		} catch (JSONException e) {
			e.printStackTrace();
			String errMsg = "";
			try {
				JSONObject object = new JSONObject(result);
				errMsg = ", " + object.getString("msg");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// An empty reply is reported as a network failure; otherwise msg is appended when it
			// can be read.
			if (TextUtils.isEmpty(result)) {
				ToastUtils.toast(activity, "网络异常, 短信发送失败");
			} else {
				ToastUtils.toast(activity, "发送验证码失败" + errMsg);
			}
		}
	}
	
	/**
	 * 处理登录接口返回结果
	 */
	public boolean handleLoginResponse(int type, final Activity activity, String result, final View.OnClickListener listener, final LoginCallback callback) {
		
		if (!TextUtils.isEmpty(result)) {
			
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optInt("code") !=0 ) {
					ToastUtils.toast(activity, jsonObject.optString("msg"));
					// A non-zero code shows only the server msg, not the typed message from
					// showLoginError.
					return false; // 验证不通过
				}
				//用户成功之后防沉迷上报以wallow_cfg字段为准
				AntiAddictionUploader.enabled = true;
				String data = decryptPayload(result);
				AccountApi.getInstance(activity).saveLoginResult(type, data);

				// When no session exists after saving, false is returned with no toast.
				if (DalvotorService.currentSession == null) {
					return false;
				}
	
				JSONObject jsonObject2 = new JSONObject(data);
				if (jsonObject2.has("from_id")) {
					int fromId = jsonObject2.optInt("from_id", 0);
					// A from_id of 0, or one that cannot be read as an int, leaves fromIdOverride
					// unchanged.
					if (fromId != 0) {
						AccountApi.fromIdOverride = fromId + "";
					}
				}
				
				if (jsonObject2.has("wallow_cfg")) {
					JSONObject wallow_cfg = jsonObject2.optJSONObject("wallow_cfg");
					if (wallow_cfg.optString("status").equals("0")) { // 0不需要防沉迷逻辑
						AntiAddictionUploader.enabled = false;
					} else if (wallow_cfg.optString("status").equals("2")) { //2=不允许游玩
						ToastUtils.toast(activity, wallow_cfg.optString("msg"));
						return false;
					} else if (wallow_cfg.optString("status").equals("3")) { // 3=强实名
						// Status "3" hands off with tag 19 and returns before the type switch, so
						// finishLogin is not called on this path.
						simulateTagClick(1, activity, listener);
						return true;
					}
					
				}
				
				switch (type) {
				case 0:
				case 2:
				case 6:
					// Types 0, 2 and 6 route to tag 23 when loginRealNameCfg is non-zero.
					// Otherwise they break and reach finishLogin.
					if (DalvotorService.currentSession.loginRealNameCfg != 0) { //账号实名弹窗
						simulateTag23Click(activity, listener);
						return true;
					}
					break;
				case 1:
				case 3:
					
					// For types 1 and 3, audit state 2 is checked before loginRealNameCfg. When it
					// matches, the stored log2_8 counter goes up by one and the flow routes to tag
					// 19.
					if (DalvotorService.initResult != null && DalvotorService.initResult.getAuditState() == 2) {  //审核状态

						PrefsStore.putInt(activity, "log2_8", PrefsStore.getInt(activity, "log2_8") + 1);
						simulateTagClick(1, activity, listener);
						return true;
					}
					
					
					if (DalvotorService.currentSession.loginRealNameCfg != 0) { //账号实名弹窗
						simulateTag23Click(activity, listener);
						return true;
					}
					
					break;
				default:
					break;
				}
				
				finishLogin(type, activity, listener, callback);
				return true;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		showLoginError(type, activity, result);
		return false;
	}
	
	/**
	 * Builds the toast from three parts. First a network prefix if the reply is empty, then a
	 * label for types 0 to 6, then the server msg if it can be read. For example, type 2 with
	 * {"msg":"x"} gives 手机登录失败, x.
	 */
	public final void showLoginError(int type,  Activity activity, String result) {
		StringBuilder sb = new StringBuilder();
		if (TextUtils.isEmpty(result)) {
			sb.append("网络异常, ");
		}
		
		String errMsg = "";
		try {
			JSONObject object = new JSONObject(result);
			errMsg = ", " + object.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		switch (type) {
		case 0:
			sb.append("账号登录失败");
			break;
		case 1:
			sb.append("账号注册失败");
			break;
		case 2:
			sb.append("手机登录失败");
			break;
		case 3:
			sb.append("手机注册失败");
			break;
			
		case 4:
			sb.append("账户实名注册失败");
			break;
		case 5:
			sb.append("手机实名注册失败");
			break;
		case 6:
			sb.append("自动登录失败");
			break;
		default:
			break;
		}
		sb.append(errMsg);
		ToastUtils.toast(activity, sb.toString());
	}
	
	public final void finishLogin(int type, Activity activity, View.OnClickListener listener, LoginCallback callback) {
		completeLogin(activity, listener, callback);
		// Besides the activity passed to completeLogin, the activity held in
		// LoginActivity.currentActivity is also finished.
		LoginActivity.currentActivity.finish();

	}
	
	/**
	 * 检测是否勾选协议
	 */
	public boolean checkAgreement(Activity activity, CheckBox cb_phone_agreement) {
		if (!cb_phone_agreement.isChecked()) {
			ToastUtils.toast(activity, "请勾选<游戏网络服务协议>");
			return false;
		}
		return true;
	}
	
	/**
	 * 解码收到的数据
	 */
	public String decryptPayload(String decretSting) throws JSONException {
		JSONObject o = new JSONObject(decretSting);
		JSONObject data = o.getJSONObject("data");
		
		String result = "";
			String d = data.getString("d");
			String ts = data.getString("ts");
			// 先把ts解码, 再组装成key
			ts = Base64Codec.decode(ts);
			String key = CryptoUtils.buildKey(ts + ts);
			
			result = AesCipher.decrypt(d, key);
			Logger.debug("decrypt result received");
			return result;
	}
	
	/**
	 * 实名信息输入验证
	 * @return true 表示验证通过
	 */
	public boolean checkRealNameInput(Activity activity, String realName, String idCard) {
		String tip;
		// Checks run in order: name, then ID number presence, then ID number format; only the
		// first failure is shown.
		if (TextUtils.isEmpty(realName)) {
			tip = "姓名不能为空";
		} else if (TextUtils.isEmpty(idCard)) {
			tip = "身份证号不能为空";
		} else if (!FormValidator.isIdCard(idCard)) {
			tip = "身份证格式错误";
		} else {
			return true;
		}
		
		ToastUtils.toast(activity, tip);
		return false;
	}
	
	/**
	 * 实名信息补充 如果有实名信息，直接弹出
	 */
	public void showInfoDialog(final Activity activity) {
		// Nothing happens unless the init result carries user info. The login report uses session
		// id 0 when there is no current session.
		if (DalvotorService.initResult != null
				&& DalvotorService.initResult.getUserInfo() != null) {
			
			AccountApi.getInstance(activity).reportLogin(0, DalvotorService.initResult.getUserInfo().getUid(),
					DalvotorService.currentSession == null ? 0 : DalvotorService.currentSession.sessionId);
			
			UserInfo userInfo = DalvotorService.initResult.getUserInfo();

			RealNameDialog realNameDialog = AccountManager.createInfoDialog(activity, userInfo.getRealName(), userInfo.getIdCard(), "好的, 我知道了");
			realNameDialog.setConfirmListener(new RealNameDialog.ConfirmListener() {
				
				@Override
				public void onConfirm() {
					// Confirm and cancel both finish the activity.
					activity.finish();
				}
			});
			realNameDialog.setCancelListener(new RealNameDialog.CancelListener() {
				
				@Override
				public void onCancel() {
					activity.finish();
					
				}
			});
		}
	}
	
	public void completeLogin(final Activity activity, final View.OnClickListener listener, LoginCallback callback) {
		if (DalvotorService.currentSession != null) {
			// The callback gets status 0 with the session's oldId, timestamp and sign, and is
			// invoked only when a session exists.
			callback.onLogin(0, DalvotorService.currentSession.oldId + "", DalvotorService.currentSession.timestamp, DalvotorService.currentSession.sign, "登录成功");
			DalvotorService.paused = true;
		}
		
		// The age result is delivered only when the session's realNameStatus is 1 and a country
		// callback is set.
		if (DalvotorService.currentSession != null && DalvotorService.currentSession.realNameStatus == 1) {
			if (DalvotorService.countryCallback != null) {
				DalvotorService.countryCallback.onAgeResult(DalvotorService.currentSession.age);
			}
		}
		//如果登录成功，且有实名信息，显示实名信息
		if (DalvotorService.initResult == null
				|| DalvotorService.initResult.getUserInfo() == null) {
			activity.finish();
		} else {
			simulateTag22Click(activity, listener);
		}
	}
	
	// 通过模拟点击把带标签的事件交给监听处理
	public final void simulateTag22Click(final Activity activity, final View.OnClickListener listener) {
		View view = new View(activity);
		view.setTag(22);
		view.setOnClickListener(listener);
		view.performClick();
	}
	
	/**
	 * 完善个人信息
	 */
	public void checkRealNameRequired(final Activity activity, final View.OnClickListener listener, final LoginCallback callback) {
		 // 实名制设置。0=否不需要，1=是强制性
		if(DalvotorService.currentSession != null){
			// A value of 1 shows a dialog that has only a confirm action. A value of 2 adds a
			// cancel option. Any other value, or a missing session, shows nothing.
			int loginRealNameCfg = DalvotorService.currentSession.loginRealNameCfg;
		
		if (loginRealNameCfg == 1) {
			
			RealNameDialog realNameDialog = AccountManager.createRealNameDialog(activity, "请完善您的个人信息", "根据国家政策要求, 游戏用户需使用", "填写我的实名信息");
			realNameDialog.setTip("有效身份证进行实名制验证");
			realNameDialog.setNote("请补充提交您的个人信息");
			realNameDialog.setConfirmListener(new RealNameDialog.ConfirmListener() {
				
				@Override
				public void onConfirm() {
					// In the value 1 case no dismiss listener is set, so completeLogin is not
					// called from this dialog.
					simulateTagClick(2, activity, listener);
				}
			});
			
		} else if (loginRealNameCfg == 2){ // = 2 自愿
			RealNameDialog realNameDialog = AccountManager.createRealNameDialogWithCancel(activity, "请完善您的个人信息", "根据国家政策要求, 游戏用户需使用", "填写信息", "下次再说");
			realNameDialog.setTip("有效身份证进行实名制验证");
			realNameDialog.setNote("请补充提交您的个人信息");
			realNameDialog.setConfirmListener(new RealNameDialog.ConfirmListener() {
				
				@Override
				public void onConfirm() {
					simulateTagClick(3, activity, listener);
				}
			});
			realNameDialog.setDismissListener(new RealNameDialog.DismissListener() {
				
				@Override
				public void onDismiss() {
					// Closing the value 2 dialog finishes the login normally through
					// completeLogin.
					completeLogin(activity, listener, callback);
				}
			});
		}
	}
	}
	
	public void simulateTagClick(int type, final Activity activity, final View.OnClickListener listener) {
		View view = new View(activity);
		// Type 1 gives tag 19, type 2 gives 20, and type 3 gives 200. Any other type leaves the
		// View untagged, and it is still clicked.
		switch (type) {
		case 1:
			view.setTag(19);
			break;
		case 2:
			view.setTag(20);
			break;
		case 3:
			view.setTag(200);
			break;
		default:
			break;
		}
		
		view.setOnClickListener(listener);
		view.performClick();
	}
	
	public void simulateTag23Click(final Activity activity, final View.OnClickListener listener) {
		View view = new View(activity);
		view.setTag(23);
		view.setOnClickListener(listener);
		view.performClick();
	}
	
}
