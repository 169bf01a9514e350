/*
 * Builds and sends the SDK's account, anti-addiction and payment requests, and hands replies back
 * through ChargeResultCallback. Each request method takes the current time in seconds and derives
 * an AES key by hashing the Base64 of that timestamp written twice. It encrypts a JSON payload,
 * filled by addCommonParams with channel, game and device fields, into the "p" query parameter
 * next to "ct", "ac" and "ts". buildApiUrl or buildPayUrl turns those parameters into a URL, and
 * sendRequest fetches it on a worker thread and returns the body on the caller's Looper thread.
 * requestAndDecrypt adds a decryption step that uses the same key scheme with the server's
 * timestamp, and restoreSession stores a parsed session in memory and through background saves.
 */
package plugin.pay.sdk.core.charge.api.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evvanor.framework.plugin.msg.sdk.model.PayInfo;
import com.evvanor.plugin.app.base.conts.Constants;
import com.evvanor.plugin.app.commonsdk.CommonAppImpl;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.download.ThreadManager;
import com.evvanor.plugin.app.sdk.entry.Session;

import plugin.pay.charge.ChargeManager;
import plugin.sdk.module.core.account.callback.ChargeResultCallback;
import plugin.sdk.module.core.account.model.SessionData;
import plugin.sdk.module.core.account.model.UserAccount;
import plugin.sdk.module.core.account.net.report.ErrorReporter;
import plugin.sdk.module.core.account.session.SessionSwitcher;
import plugin.sdk.module.core.account.util.AppUtils;
import plugin.sdk.module.core.account.util.DebugLog;
import plugin.sdk.module.core.account.util.HashUtil;
import plugin.sdk.module.core.account.util.UserStore;
import com.evvanor.plugin.pay.charge.view.login.LoginHelper;
import app.deviceinfo.DeviceInfo;
import app.deviceinfo.LocationHelper;
import com.milevio.sdk.core.common.log.Logger;
import app.sdk.core.base.common.concurrent.executor.TaskExecutor;
import app.net.request.HttpClient;
import sdk.channel.ChannelHelper;
import plugin.sdk.module.core.common.security.crypto.cipher.AesCipher;
import plugin.sdk.module.core.common.security.crypto.cipher.Base64Codec;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号与支付接口
 * 
 */
public class AccountApi {

	public Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	public boolean enable = true;
	/**
	 * Shared instance, created lazily by getInstance and not assigned anywhere else in this class.
	 */
	public static AccountApi instance;
	/**
	 * Taken from ChargeManager in the constructor, not from the Context passed to getInstance or
	 * to the request methods; sendRequest, the device lookups and the session saves all use this
	 * one.
	 */
	public Context context;
	/**
	 * Static, so it applies to every instance; when non-empty it replaces the configured channel
	 * id sent as "from_id" by addCommonParams.
	 */
	public static String fromIdOverride;
	/**
	 * Last decrypted reply, written only by requestAndDecrypt when decryption succeeds, so a
	 * failed decrypt leaves the previous value in place.
	 */
	public String lastResult;

	/**
	 * The ChargeManager singleton must already hold its context, because the network check, device
	 * lookups and session saves all read this field.
	 */
	public AccountApi() {
		context = ChargeManager.getInstance().context;
	}

	/**
	 * The argument is not used: the first call creates the instance, and later calls return that
	 * same object whatever context they pass.
	 */
	public static AccountApi getInstance(Context cxt) {
		if (instance == null) {
			instance = new AccountApi();
		}
		return instance;
	}

	public void setLastResult(String lastResult) {
		this.lastResult = lastResult;
	}

	// 通用的方法
	// 获取系统版本号
	public static String getSystemVersion() {
		try {
			return Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// 获取手机型号
	public static String getModel() {
		try {
			return Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 系统初始化
	 * 
	 */
	public void requestInit(Context context, final ChargeResultCallback callback) {
		// The init payload carries only the common fields; the timestamp is also sent in plain as
		// "ts", so the receiver can derive the same key.
		JSONObject time_postobj = new JSONObject();
		long last_time = System.currentTimeMillis() / 1000;
		String time_str = "" + last_time;
		// 校验项
		String check_str = Base64Codec.encode(time_str) + Base64Codec.encode(time_str);
		// Key derivation shared by every request method here: for ts "1700000000" the hash input
		// is Base64("1700000000") concatenated with itself, and the hash result is the key handed
		// to AesCipher.encrypt.
		String check_param = HashUtil.hash(check_str);
		this.addCommonParams(time_postobj);
		Logger.debug("init params: " + time_postobj.toString());
		// 最终URL
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ct", "init");
		params.put("p", AesCipher.encrypt(time_postobj.toString(), check_param));
		params.put("ts", time_str+"");
		// Only init adds versionName and versionCode, taken from the helper package or from the
		// defaults.
		addVersionInfo(context, params);
		String send_url = buildApiUrl(params);
		Logger.debug("init url: " + send_url);
		// Unlike most request methods, init passes its parameter map to sendRequest, which hands
		// it to HttpClient.request along with the URL that already contains the same values.
		sendRequest(send_url, params, callback);
	}

	/**
	 * notice
	 * 
	 */
	public void sendNotice(int notice_id, String user_id, int is_apple) {

	}

	/**
	 * 验证码发送
	 * 
	 */
	public void sendCode(int is_reg, String phone, final ChargeResultCallback callback) {
		JSONObject postdata = new JSONObject();
		long last_time = System.currentTimeMillis() / 1000;
		String time_str = "" + last_time;
		// 校验项
		String check_str = Base64Codec.encode(time_str) + Base64Codec.encode(time_str);
		String check_param = HashUtil.hash(check_str);
		try {
			postdata.put("phone", phone);
			// "pos" carries the is_reg flag as given; its value is not checked here.
			postdata.put("pos", is_reg);
			addCommonParams(postdata);
			Logger.debug("send code params: " + postdata.toString());
			// 最终URL
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "send_code");
			params.put("p", AesCipher.encrypt(postdata.toString(), check_param));
			params.put("ts", time_str);
			String send_url = buildApiUrl(params);
			Logger.debug("send code url: " + send_url);
			// The raw reply reaches the callback without decryptResponse; on an offline device the
			// callback gets "" at once.
			sendRequest(send_url, null, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 用户注册,type=0表示用帐号注册,type=1表示用手机注册
	public void doRegister(int type, String u_name, String u_pw, String phone, String verifyCode, String code_sign,
			String code_timeout, boolean reg_realname, String u_real_name, String u_id_number,
			final ChargeResultCallback callback) {
		try {
			JSONObject postdata = new JSONObject();
			long last_time = System.currentTimeMillis() / 1000;
			String time_str = "" + last_time;
			// 校验项
			String check_str = Base64Codec.encode(time_str) + Base64Codec.encode(time_str);
			String check_param = HashUtil.hash(check_str);
			postdata.put("mode", type);
			// Mode 0 sends the account name and password; any other mode value sends the phone
			// number as the account, with the SMS code, its sign and its timeout.
			if (type == 0) {
				postdata.put("account", u_name);
				postdata.put("password", u_pw);
			} else {
				postdata.put("account", phone);// 手机
				postdata.put("code", verifyCode);// 短信验证码
				postdata.put("code_sign", code_sign);
				Logger.debug("codeTimeout:" + code_timeout + " timeout_new:" + LoginHelper.lastTimeout);
				// An empty timeout falls back to LoginHelper.lastTimeout: code_timeout "" sends
				// the stored value, while "300" is sent as is.
				postdata.put("code_timeout", TextUtils.isEmpty(code_timeout) ? LoginHelper.lastTimeout : code_timeout);
			}
			// 实名制,将实名制字段加入参数
			if (reg_realname) {
				postdata.put("real_name", u_real_name);
				postdata.put("id_number", u_id_number);
			}
			// 将配置信息加入参数
			if (DalvotorService.initResult != null) {
				// The three config values are sent only once init has stored a result in
				// DalvotorService.initResult; before that they are left out.
				postdata.put("phone_login_cfg",
						DalvotorService.initResult.getPhoneLoginCfg());
				postdata.put("reg_auto_passwd_cfg",
						DalvotorService.initResult.getRegAutoPasswdCfg());
				postdata.put("reg_ui_cfg",
						DalvotorService.initResult.getRegUiCfg());
			}
			addCommonParams(postdata);
			// 参数中含密码,只输出字段名
			Logger.debug("register params: " + postdata.names());
			// 最终URL
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "register");
			params.put("p", AesCipher.encrypt(postdata.toString(), check_param));
			params.put("ts", time_str);
			String send_url = buildApiUrl(params);
			Logger.debug("register url: " + send_url);
			sendRequest(send_url, null, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户帐号注册
	 * 
	 */
	public void registerWithPassword(String u_name, String u_pw, final ChargeResultCallback callback) {
		// Mode 0 without real-name fields; the phone and code arguments are empty strings because
		// mode 0 never reads them.
		doRegister(0, u_name, u_pw, "", "", "", "", false, "", "", callback);
	}

	/**
	 * 手机号注册
	 * 
	 */
	public void registerWithCode(String phone, String verifyCode, String code_sign, String code_timeout,
			final ChargeResultCallback callback) {
		// Mode 1 without real-name fields; the account name and password are empty strings because
		// mode 1 never reads them.
		doRegister(1, "", "", phone, verifyCode, code_sign, code_timeout, false, "", "", callback);
	}

	/**
	 * 用户帐号注册(带实名制)
	 * 
	 */
	public void registerWithRealName(String u_name, String u_pw, String u_real_name, String u_id_number,
			final ChargeResultCallback callback) {
		// Same as registerWithPassword, but with the real-name flag set so that real_name and
		// id_number are added to the payload.
		doRegister(0, u_name, u_pw, "", "", "", "", true, u_real_name, u_id_number, callback);
	}

	/**
	 * 手机号注册(带实名制)
	 * 
	 */
	public void registerWithCodeAndRealName(String phone, String verifyCode, String code_sign, String code_timeout,
			String u_real_name, String u_id_number, final ChargeResultCallback callback) {
		// Same as registerWithCode, but with the real-name flag set so that real_name and
		// id_number are added to the payload.
		doRegister(1, "", "", phone, verifyCode, code_sign, code_timeout, true, u_real_name, u_id_number, callback);
	}

	/**
	 * 用户登录
	 * 
	 */
	public void login(int type, String u_name, String u_pw, String phone, String verifyCode, String code_sign,
			String code_timeout, final ChargeResultCallback callback) {
		// A JSONException is also reported through ErrorReporter, and any other exception is only
		// printed; in both cases the callback is not invoked.
		try {
			JSONObject baseobj = new JSONObject();
			JSONObject postdata = baseobj;
			long last_time = System.currentTimeMillis() / 1000;
			String time_str = "" + last_time;
			// 校验项
			String check_str = Base64Codec.encode(time_str)
					+ Base64Codec.encode(time_str);
			String check_param = HashUtil.hash(check_str);
			postdata.put("mode", type);
			if (type == 0) {
				postdata.put("account", u_name);
				postdata.put("password", u_pw);
			} else {
				postdata.put("account", phone);
				postdata.put("code", verifyCode);
				postdata.put("code_sign", code_sign);
				Logger.debug("codeTimeout:" + code_timeout + " timeout_new:" + LoginHelper.lastTimeout);
				// code_timeout 为空时用上次保存的值
				postdata.put("code_timeout", TextUtils.isEmpty(code_timeout) ? LoginHelper.lastTimeout : code_timeout);
			}
			if (DalvotorService.initResult != null) {
				postdata.put("phone_login_cfg",
						DalvotorService.initResult.getPhoneLoginCfg());
				postdata.put("reg_auto_passwd_cfg",
						DalvotorService.initResult.getRegAutoPasswdCfg());
				postdata.put("reg_ui_cfg",
						DalvotorService.initResult.getRegUiCfg());
			}
			addCommonParams(postdata);
			// 参数中含密码,只输出字段名
			Logger.debug("login params: " + postdata.names());
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "login");
			params.put("p", AesCipher.encrypt(postdata.toString(), check_param));
			params.put("ts", time_str);
			String send_url = buildApiUrl(params);
			Logger.debug("login url: " + send_url);
			// Like init, login passes its parameter map through to HttpClient.request as well as
			// encoding it in the URL.
			sendRequest(send_url, params, callback);
		} catch (JSONException e) {
			e.printStackTrace();
			ErrorReporter.report("SampleSDK登录参数异常");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendRequest(String url, Object params, final ChargeResultCallback callback) {
		// When offline, the callback receives "" synchronously on the calling thread and no
		// request is made.
		if (!isNetworkAvailable(context)) {
			if (callback != null) {
				callback.onResult("");
			}
			return;
		}

		// A Handler created without a Looper argument binds to the calling thread's Looper, so
		// this method must be called from a thread that has one, such as the main thread, and the
		// callback then runs on that thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null != callback) {
					// A null HTTP result becomes "", so onResult always gets a non-null string.
					if (msg.obj == null) {
						msg.obj = "";
					}
					callback.onResult(msg.obj.toString());
				}
			}
		};

		// The HTTP call runs on a TaskExecutor thread, and only the resulting Message is posted
		// back to the handler.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// params must be null or a Map of strings, because it is cast here on the worker
				// thread.
				msg.obj = HttpClient.request(url,
						(Map<String, String>) params);
				handler.sendMessage(msg);
			}
		});
	}

	public static boolean isNetworkAvailable(Context context) {
		// Starts as true, so a failure to query connectivity, such as a missing system service,
		// lets the request go ahead.
		boolean connected = true;
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// A null active network counts as offline, while a network that is still connecting
			// counts as available.
			if (info != null) {
				connected = info.isConnectedOrConnecting();
			} else {
				connected = false;
			}
		} catch (Exception e) {
			// 获取网络状态失败时按有网处理
		}
		return connected;
	}

	/**
	 * 用户登录(账号)
	 * 
	 */
	public void loginWithPassword(String u_name, String u_pw, final ChargeResultCallback callback) {
		// Mode 0 password login; the phone and code arguments are empty because login ignores them
		// in mode 0.
		login(0, u_name, u_pw, "", "", "", "", callback);
	}

	/**
	 * 用户登录(手机号 + 验证码)
	 * 
	 */
	public void loginWithCode(String phone, String verifyCode, String code_sign, String code_timeout,
			final ChargeResultCallback callback) {
		// Mode 1 SMS-code login; name and password are empty because login ignores them in mode 1.
		login(1, "", "", phone, verifyCode, code_sign, code_timeout, callback);
	}

	/**
	 * 忘记密码,需要验证手机号、创建新密码
	 * 
	 */
	public void forgotPassword(String phone, String newpwd, String verifyCode, String code_sign, String code_timeout,
			final ChargeResultCallback callback) {
		JSONObject postdata = new JSONObject();
		try {
			postdata.put("phone", phone);
			postdata.put("new_password", newpwd);
			postdata.put("code", verifyCode);
			postdata.put("code_sign", code_sign);
			// Unlike login and register, an empty code_timeout is sent as is, with no fallback to
			// LoginHelper.lastTimeout.
			postdata.put("code_timeout", code_timeout);
			addCommonParams(postdata);
			// 参数中含密码,只输出字段名
			Logger.debug("参数加密前 = " + postdata.names());
			// The key is derived after the payload is built, but from the same timestamp that is
			// sent as "ts".
			long last_time = System.currentTimeMillis() / 1000;
			String time_str = "" + last_time;
			String check_str = Base64Codec.encode(time_str) + Base64Codec.encode(time_str);
			String check_param = HashUtil.hash(check_str);
			String encrypt_param = AesCipher.encrypt(postdata.toString(), check_param);
			HashMap<String, String> myparams = new HashMap<String, String>();
			myparams.put("ct", "user");
			myparams.put("ac", "forgot_pwd");
			myparams.put("ts", time_str);
			myparams.put("p", encrypt_param);
			String send_url = buildApiUrl(myparams);
			Logger.debug("forgetPassword url = " + send_url);
			// Any exception from sendRequest is printed and swallowed, and the callback is then
			// not called.
			try {
				sendRequest(send_url, null, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报游戏时长
	 * 
	 */
	public void sendAntiAddictionTime(int interval, String userId, String age, final ChargeResultCallback callback) {
		try {
			JSONObject postdata = new JSONObject();
			long last_time = System.currentTimeMillis() / 1000;
			String time_str = "" + last_time;
			// 校验项
			String check_str = Base64Codec.encode(time_str) + Base64Codec.encode(time_str);
			String check_param = HashUtil.hash(check_str);
			postdata.put("user_id", userId);
			postdata.put("interval", interval);
			postdata.put("age", age);
			addCommonParams(postdata);
			// Put after addCommonParams so that ChannelHelper's channel id replaces the "from_id"
			// chosen there, including any fromIdOverride; moving this line earlier would let the
			// common value win.
			postdata.put("from_id", ChannelHelper.getChannelId(context));
			Logger.debug("send code params: " + postdata.toString());
			// 最终URL
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "wallow");
			params.put("ac", "report");
			params.put("p", AesCipher.encrypt(postdata.toString(), check_param));
			params.put("ts", time_str);
			String send_url = buildApiUrl(params);
			Logger.debug("send AntiAddictionTime url: " + send_url);
			sendRequest(send_url, null, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取最后的result
	 * 
	 */
	public String getLastResult() {
		return lastResult;
	}

	/**
	 * 拼接接口url
	 * 
	 */
	public String buildApiUrl(HashMap<String, String> params) {
		// Stays null until the first key, so the first pair is prefixed with "?" and each later
		// pair with "&".
		StringBuffer buffer = null;
		String baseUrl = UrlConfig.apiUrl;
		// A null map returns UrlConfig.apiUrl unchanged.
		if (params != null) {
			Set<String> key_set = params.keySet();
			// Pairs come out in HashMap iteration order, not insertion order, so {ct=user,
			// ac=login} may give "?ac=login&ct=user" or the reverse.
			for (String key : key_set) {
				String value = params.get(key);
				// Null or empty values become "", so such a key still appears as "key=".
				if (TextUtils.isEmpty(value)) {
					value = "";
				}
				if (buffer == null) {
					buffer = new StringBuffer();
					buffer.append("?");
				} else {
					buffer.append("&");
				}
				buffer.append(key);
				buffer.append("=");
				// Values are appended without URL encoding, so "p" goes into the URL exactly as
				// AesCipher returned it.
				buffer.append(value);
			}
			baseUrl += buffer.toString();
		}
		return baseUrl;
	}

	/**
	 * 拼接支付url
	 * 
	 */
	public String buildPayUrl(HashMap<String, String> params) {
		// Same assembly as buildApiUrl, but based on UrlConfig.payUrl.
		StringBuffer buffer = null;
		String baseUrl = UrlConfig.payUrl;
		if (params != null) {
			Set<String> key_set = params.keySet();
			for (String key : key_set) {
				String value = params.get(key);
				if (TextUtils.isEmpty(value)) {
					value = "";
				}
				if (buffer == null) {
					buffer = new StringBuffer();
					buffer.append("?");
				} else {
					buffer.append("&");
				}
				buffer.append(key);
				buffer.append("=");
				buffer.append(value);
			}
			baseUrl += buffer.toString();
		}
		return baseUrl;
	}

	/**
	 * 实名制认证
	 * 
	 */
	public void addRealName(int product_id, int user_id, String real_name, String id_number,
			final ChargeResultCallback callback) {

		try {
			JSONObject baseobj = new JSONObject();
			JSONObject postdata = baseobj;
			long last_time = System.currentTimeMillis() / 1000;
			String time_str = "" + last_time;
			// 校验项
			String check_str = Base64Codec.encode(time_str) + Base64Codec.encode(time_str);
			String check_param = HashUtil.hash(check_str);
			postdata.put("user_id", user_id);
			postdata.put("real_name", real_name);
			postdata.put("id_number", id_number);
			// "pos" carries the product_id argument.
			postdata.put("pos", product_id);
			addCommonParams(postdata);
			Logger.debug("add real name params: " + postdata.toString());
			// 最终URL
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "real_name");
			params.put("p", AesCipher.encrypt(postdata.toString(), check_param));
			params.put("ts", time_str);
			String send_url = buildApiUrl(params);
			Logger.debug("add real name url: " + send_url);
			sendRequest(send_url, null, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 充值校验
	public void checkChargeLimit(int charge_money, String user_id, final ChargeResultCallback callback) {
		try {
			JSONObject postdata = new JSONObject();
			long last_time = System.currentTimeMillis() / 1000;
			String time_str = "" + last_time;
			// 校验项
			String check_str = Base64Codec.encode(time_str) + Base64Codec.encode(time_str);
			String check_param = HashUtil.hash(check_str);
			postdata.put("user_id", user_id);
			postdata.put("charge_money", charge_money);
			addCommonParams(postdata);
			Logger.debug("charge_check params: " + postdata.toString());
			// 最终URL
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "charge_check");
			params.put("p", AesCipher.encrypt(postdata.toString(), check_param));
			params.put("ts", time_str);
			// Integer division drops the last two digits: charge_money 1999 gives "19", and 99
			// gives "0".
			params.put("amount", String.valueOf(charge_money / 100));
			// DalvotorService.currentSession must be set before this call, because its chargeLimit
			// is read here.
			params.put("amount_limt", String.valueOf(DalvotorService.currentSession.chargeLimit));
			String send_url = buildApiUrl(params);
			Logger.debug("charge_check url: " + send_url);
			// Unlike the other account calls, the reply goes through requestAndDecrypt, so the
			// callback gets decrypted text, or null when decryption fails.
			requestAndDecrypt(send_url, params, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 支付接口
	public void charge(PayInfo info, final ChargeResultCallback callback) {
		long last_time = System.currentTimeMillis() / 1000;
		String time_str = "" + last_time;
		// 校验项
		String check_str = Base64Codec.encode(time_str)
				+ Base64Codec.encode(time_str);
		String check_param = HashUtil.hash(check_str);
		JSONObject postdata = new JSONObject();
		// Common fields are added before the try block, so they are present even if a later put
		// fails.
		addCommonParams(postdata);
		try {
			postdata.put("uid", info.getUid());
			postdata.put("app_package", context.getPackageName());
			postdata.put("app_name", CommonAppImpl.gameConfigInfo.gameName);
			postdata.put("sdk", "android");
			// fee is the amount times 100; an amount of 6 gives 600.
			postdata.put("fee", info.getAmount() * 100);
			postdata.put("server_id", info.getServerId());
			postdata.put("server_name", info.getServerName());
			postdata.put("role_id", info.getRoleId());
			postdata.put("callback_info", info.getCallbackInfo());
			postdata.put("notify_url", info.getCallbackURL());
			postdata.put("timestamp", time_str);
			postdata.put("product_name", info.getProductName());

			// The sign input is these fields joined with no separators and ending with the client
			// secret, and the whole string is then Base64-encoded, with no hash applied.
			StringBuffer sb = new StringBuffer();
			sb.append(info.getUid()).append(info.getServerId()).append(info.getServerName())
					.append(info.getRoleId()).append(info.getCallbackInfo()).append(info.getCallbackURL())
					.append(time_str).append(info.getClientSecret());
			String unSignString = sb.toString();
			String sign = Base64Codec.encode(unSignString);
			postdata.put("sign", sign);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 最终URL
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ct", "wap");
		params.put("ac", "newPay");
		Logger.debug("charge ob: " + postdata.toString());
		params.put("p", AesCipher.encrypt(postdata.toString(), check_param));
		params.put("ts", time_str);
		String send_payurl = buildPayUrl(params);
		Logger.debug("charge url: " + send_payurl);
		// No request is sent here: the pay URL is handed to the callback synchronously on the
		// calling thread.
		callback.onResult(send_payurl);

	}

	public void setFromIdOverride(String fromId) {
		fromIdOverride = fromId;
	}

	public void restoreSession(int event, String value) {
		// A null value does nothing; otherwise every field of the parsed SessionData is copied
		// into a new Session.
		if (value != null) {

			SessionData sessionData = SessionData.parse(value);
			Session nSession = new Session();
			nSession.mobile = sessionData.getMobile();
			nSession.sessionId = sessionData.getSessionId();
			nSession.sign = sessionData.getSign();
			nSession.timestamp = sessionData.getTimestamp();
			nSession.oldId = sessionData.getOldId();
			nSession.userName = sessionData.getUserName();
			nSession.password = sessionData.getPassword();
			nSession.chargeLimit = sessionData.getChargeLimit();
			nSession.realNameStatus = sessionData.getRealNameStatus();
            nSession.loginRealNameCfg=  sessionData.getLoginRealNameCfg();
            nSession.gmUrl = sessionData.getGmUrl();
            nSession.age = sessionData.getAge();
			// Event 6 marks the session for auto-login; any other event leaves autoLogin at the
			// Session default.
			if (event == 6) {
				nSession.autoLogin = 1;
			}
			// The in-memory session is replaced at once, before the background save runs.
			DalvotorService.currentSession = nSession;
			saveSession(nSession);
		}
	}

	/**
	 * Static bridge that saveSession's Runnable uses to reach switchSession on the given instance.
	 */
	public static void storeSessionFor(AccountApi local, Session session) {
		local.switchSession(session);
	}

	public final void addVersionInfo(Context c, HashMap<String, String> params) {
		// Checks a fixed package; its version is used only when the package is installed and
		// reports a non-empty version name.
		boolean isInstall = AppUtils.isInstalled(c,
				"cn.dalvotor.charge.widget");
		if (isInstall) {
			String[] versionInfo = AppUtils.getVersionInfo(c,
					"cn.dalvotor.charge.widget");
			// versionInfo[1] is read whenever versionInfo[0] is non-empty, so the array needs at
			// least two entries.
			if (versionInfo != null && !TextUtils.isEmpty(versionInfo[0])) {
				String versionName = versionInfo[0];
				String versionCode = versionInfo[1];
				params.put("versionName", versionName);
				params.put("versionCode", versionCode);
				return;
			}
		}
		// Default pair used when the package is missing or reports no version name.
		params.put("versionCode", "1");
		params.put("versionName", "1.0");
	}

	// 通用的参数
	public void addCommonParams(JSONObject postdata) {
		try {

			// A non-empty fromIdOverride is used ahead of the configured channel id, while
			// "origin_from_id" carries the configured channel id in either case.
			String fromId = fromIdOverride;
			if (TextUtils.isEmpty(fromId)) {
				fromId = CommonAppImpl.gameConfigInfo.channelId;
			}

			postdata.put("from_id", fromId);
			postdata.put("origin_from_id", CommonAppImpl.gameConfigInfo.channelId);
			postdata.put("game_id", CommonAppImpl.gameConfigInfo.gameId);
			postdata.put("imei", getDeviceValue("imei"));
			postdata.put("oaid", getDeviceValue("oaid"));
			postdata.put("mac", getDeviceValue("mac"));
			postdata.put("device", getDeviceValue("device"));
			postdata.put("screen", getDeviceValue("screen"));
			postdata.put("model", getDeviceValue("model"));
			postdata.put("platform", "2");
			postdata.put("system", getSystemVersion());
			postdata.put("system_language", Locale.getDefault().getLanguage());
			// "net" is always sent as 4; the connection type is not checked.
			postdata.put("net", 4);
			postdata.put("operator", DeviceInfo.getOperator(context));
			postdata.put("location", LocationHelper.getLocation(context));
			postdata.put("game_version", AppUtils.getVersionName(context));
			postdata.put("version", Constants.SDK_Version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final String getDeviceValue(String type) {
		// An unknown type, or any exception during the lookup, leaves the empty string as the
		// result.
		String result = "";
		try {
			if (type.equals("imei")) {
				result = DeviceInfo.getImei(context);
			} else if (type.equals("oaid")) {
				result = DeviceInfo.getOaid(context);
			} else if (type.equals("mac")) {
				result = DeviceInfo.getMac(context);
			} else if (type.equals("device")) {
				result = getDeviceParam(context);
			} else if (type.equals("screen")) {
				result = DeviceInfo.getScreen(context);
			} else if (type.equals("model")) {
				String model = DeviceInfo.getModel();
				// Models longer than 20 characters are cut to their first 19: a 25-character model
				// keeps 19 characters, and a model of exactly 20 is kept whole.
				if (model != null && model.length() > 20) {
					model = model.substring(0, 19);
				}
				result = model;
			}
		} catch (Exception e) {
			// 获取失败时返回空串
		}
		return result;
	}

	public static String getDeviceParam(Context context) {
		// Base64 of the IMEI, Build.MODEL and the screen size joined with no separator, such as
		// IMEI + model + "1080*1920".
		return Base64Codec.encode((DeviceInfo.getImei(context) + getModel() + getScreenSize(context)));
	}

	/**
	 * 获取屏幕尺寸，格式：宽*高 单位 像素
	 */
	public static String getScreenSize(Context context) {
		// Exceptions here are not caught locally; when reached through getDeviceValue("device"),
		// that method's catch turns them into "".
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		return width + "*" + height;
	}

	public void requestAndDecrypt(String url, Object object, final ChargeResultCallback callback) {
		// Wraps the caller's callback so that the raw reply is decrypted before the caller sees
		// it.
		sendRequest(url, object, new ChargeResultCallback() {

			@Override
			public void onResult(String response) {
				// An empty reply, for example when offline, makes decryptResponse throw
				// JSONException, so the caller receives null and lastResult keeps its old value.
				if (TextUtils.isEmpty(response)) {
					response = "";
				}
				DebugLog.print("response result:" + response);

				Logger.debug("response result:" + response);
				String result = null;
				try {
					result = decryptResponse(response);
					setLastResult(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached on both paths, with null when decryption failed; exceptions other than
				// JSONException are not caught here.
				callback.onResult(result);
			}
		});
	}

	public String decryptResponse(String response) throws JSONException {
		// Expects {"data":{"d":...,"ts":...}}; a missing object or key throws JSONException to the
		// caller.
		JSONObject jsonObj = new JSONObject(response);
		JSONObject partJson = jsonObj.getJSONObject("data");
		String result = partJson.getString("d");
		String response_time = partJson.getString("ts");

		// Same key derivation as the request methods, but using the server's "ts", so a reply
		// decrypts regardless of when the request was sent.
		String check_str = Base64Codec.encode(response_time)
				+ Base64Codec.encode(response_time);
		String check_param = HashUtil.hash(check_str);

		String decrypResult = AesCipher.decrypt(result, check_param);
		Logger.debug("decrypt result: " + decrypResult);
		return decrypResult;
	}

	public void saveSession(final Session session) {
		// Both saves run in order on a ThreadManager thread, SessionSwitcher first and then the
		// user store, and the caller returns before either finishes.
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				SessionSwitcher.getInstance(context).save(session);
				storeSessionFor(AccountApi.this, session);
			}
		});
	}

	public final void switchSession(Session nSession) {
		// Only the user name, password and mobile number are taken from the session and saved to
		// UserStore as a UserAccount.
		UserAccount usersObj = new UserAccount(nSession.userName,
				nSession.password);
		usersObj.setMobile(nSession.mobile);
		UserStore userSwitcher = UserStore.getInstance(context);
		userSwitcher.saveUser(usersObj, context);
	}

}
