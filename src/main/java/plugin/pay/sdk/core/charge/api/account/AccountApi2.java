/*
 * Sends account and configuration requests for the current session's user and hands the raw server
 * replies back through callbacks. Each request method fills a JSON object with its fields, adds
 * the shared fields through addCommonParams, and encrypts the JSON with AesCipher under a key
 * derived from the current second. It then puts the ciphertext in "p", beside "ct", usually "ac",
 * and "ts", and calls postRequest. postRequest runs the HTTP post on TaskExecutor and returns the
 * reply to the calling thread through a Handler. parseJsonData reverses the encryption on a reply,
 * taking the key from the reply's own "ts".
 */
package plugin.pay.sdk.core.charge.api.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.entry.Session;

import com.milevio.sdk.core.common.log.Logger;
import app.sdk.core.base.common.concurrent.executor.TaskExecutor;
import sdk.impl.base.core.net.crypto.codec.basic.AesCipher;
import sdk.impl.base.core.net.crypto.codec.basic.Base64Codec;
import app.net.request.HttpClient;
import plugin.pay.charge.ChargeManager;
import sdk.impl.base.core.service.callback.ChargeResultCallback;
import sdk.impl.base.core.service.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a singleton through getInstance. The request methods share the static instance and
 * userId, and only the inherited context is per-object state.
 */
public class AccountApi2 extends AccountApi {
	/**
	 * Created lazily by the first getInstance call and reused after that.
	 */
	public static AccountApi2 instance = null;
	/**
	 * Sent as "user_id" by most requests. It stays 0 until getInstance sees a non-null session,
	 * and it keeps its last value if the session later becomes null.
	 */
	public static int userId = 0;
	/**
	 * The instance is built only once, but userId is re-read from DalvotorService.currentSession
	 * on every call. Calling getInstance just before a request therefore keeps "user_id" in step
	 * with the current session.
	 */
	public static AccountApi2 getInstance(Context paramContext) {
		if (instance == null) {
			instance = new AccountApi2();
		}
		Session session = DalvotorService.currentSession;
		if (session != null){
			userId =  session.sessionId;
		}
		return instance;
	}
	public AccountApi2() {
		// The context checked by postRequest is the ChargeManager activity at construction time.
		// Because the instance is built once, this is the activity as of the first getInstance
		// call.
		context = ChargeManager.getInstance().activity;
	}
	
	/**
	 * 解除邮箱绑定
	 * @param paramChargeResultCallback
	 */
	public void unbindMail(ChargeResultCallback paramChargeResultCallback) {
		// Only user_id and the common fields go into the encrypted payload. The reply reaches the
		// callback unparsed.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			addCommonParams(jsonObject);
			// Seconds since the epoch as a decimal string, for example 12345678 ms becomes 12345
			// and then "12345". The same string is also sent unencrypted under "ts", and
			// parseJsonData derives a reply key from a "ts" in the same way.
			String ts = System.currentTimeMillis()/1000 + "";
			// The key is SignUtil.sign over the Base64 of ts written twice, for example
			// Base64("12345") joined to itself. Two requests built within the same second
			// therefore use the same key.
			String xorKey = SignUtil.sign(Base64Codec.encode(ts)+Base64Codec.encode(ts));
			// The whole JSON, common fields included, is encrypted as one string. So
			// addCommonParams must run before this line, or its fields would be left out.
			String buildInParams = AesCipher.encrypt(jsonObject.toString(), xorKey );
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ct", "user");
			hashMap.put("ac", "unbind_mail");
			hashMap.put("ts", ts);
			hashMap.put("p", buildInParams);

			// The URL is built from the same map that is then posted as the request parameters.
			String url = buildUrl(hashMap);
			Logger.debug("unbind_mail url = " + url);
			// The inner catch only logs failures from postRequest. The outer catch covers JSON
			// building and encryption; if either of those throws, the callback is never called.
			try {
				this.postRequest(url, hashMap, paramChargeResultCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解绑手机
	 * @param phone
	 * @param code
	 * @param sign
	 * @param timeout
	 * @param paramChargeResultCallback
	 */
	public void unbindPhone(String phone, String code,String sign,String timeout, ChargeResultCallback paramChargeResultCallback) {
		// Phone and verification values are sent as given. Under JSONObject.put, a null value
		// removes the key, so a null argument leaves that field out instead of sending it empty.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("phone", phone);
			jsonObject.put("code", code);
			jsonObject.put("code_sign", sign);
			jsonObject.put("code_timeout", timeout);
			addCommonParams(jsonObject);
			String ts = System.currentTimeMillis()/1000 + "";
			String xorKey = SignUtil.sign(Base64Codec.encode(ts)+Base64Codec.encode(ts));
			String buildInParams = AesCipher.encrypt(jsonObject.toString(), xorKey);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ct", "user");
			hashMap.put("ac", "unbind_phone");
			hashMap.put("ts", ts);
			hashMap.put("p", buildInParams);

			String url = buildUrl(hashMap);
			Logger.debug("unbindPhone url = " + url);
			try {
				this.postRequest(url, hashMap, paramChargeResultCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 更新用户信息
	 * @param province
	 * @param city
	 * @param birthday
	 * @param sex
	 * @param occupation
	 * @param paramChargeResultCallback
	 */
	public void updateInfo(String province, String city, String birthday,String sex ,String occupation,  ChargeResultCallback paramChargeResultCallback) {
		// All five profile values are strings, and any null one is left out of the JSON by
		// JSONObject.put.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("province", province);
			jsonObject.put("city", city);
			jsonObject.put("birthday", birthday);
			jsonObject.put("sex", sex);
			jsonObject.put("occupation", occupation);
			addCommonParams(jsonObject);
			String ts = System.currentTimeMillis()/1000 + "";
			String xorKey = SignUtil.sign(Base64Codec.encode(ts)+Base64Codec.encode(ts));
			String buildInParams = AesCipher.encrypt(jsonObject.toString(), xorKey);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ct", "user");
			hashMap.put("ac", "update_info");
			hashMap.put("ts", ts);
			hashMap.put("p", buildInParams);

			String url = buildUrl(hashMap);
			// Unlike most methods here, this one logs the plaintext parameters before encryption
			// as well as the URL.
			Logger.debug("update_info params = " + jsonObject.toString());
			Logger.debug("update_info url = " + url);
			try {
				this.postRequest(url, hashMap, paramChargeResultCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改密码
	 * @param passwordMode  密码修改选择0旧密码 1手机验证码
	 * @param newpassword  新密码
	 * @param oldPassword  旧密码
	 * @param code  手机验证码
	 * @param codeSign 手机验证码signature
	 * @param codeTimeout
	 * @param paramChargeResultCallback
	 */
	public void updatePassword(int passwordMode , String newpassword  ,String oldPassword , String code , String codeSign, String codeTimeout, ChargeResultCallback paramChargeResultCallback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("mode", passwordMode);
			// Mode 0 sends the new and old passwords. Mode 1 sends the new password with the code,
			// code_sign and code_timeout fields. Any other mode sends only user_id, mode and the
			// common fields.
			if(passwordMode == 0 ){
				jsonObject.put("new_password", newpassword);
				jsonObject.put("old_password", oldPassword);
			}else if(passwordMode == 1){
				jsonObject.put("new_password", newpassword);
				jsonObject.put("code", code);
				jsonObject.put("code_sign", codeSign);
				jsonObject.put("code_timeout", codeTimeout);
			}
			addCommonParams(jsonObject);
			String ts = System.currentTimeMillis()/1000 + "";
			String xorKey = SignUtil.sign(Base64Codec.encode(ts)+Base64Codec.encode(ts));
			String buildInParams = AesCipher.encrypt(jsonObject.toString(), xorKey);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ct", "user");
			hashMap.put("ac", "password");
			hashMap.put("ts", ts);
			hashMap.put("p", buildInParams);

			String url = buildUrl(hashMap);
			Logger.debug("updatePassword url = " + url);
			try {
				this.postRequest(url, hashMap, paramChargeResultCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取用户信息
	 * @param paramChargeResultCallback
	 */
	public void getUserInfo( ChargeResultCallback paramChargeResultCallback) {
		// Sends only user_id and the common fields under ac "user_info". The profile data comes
		// back in the raw reply string.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			addCommonParams(jsonObject);
			String ts = System.currentTimeMillis()/1000 + "";
			String xorKey = SignUtil.sign(Base64Codec.encode(ts)+Base64Codec.encode(ts));
			String buildInParams = AesCipher.encrypt(jsonObject.toString(), xorKey);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ct", "user");
			hashMap.put("ac", "user_info");
			hashMap.put("ts", ts);
			hashMap.put("p", buildInParams);

			String url = buildUrl(hashMap);
			Logger.debug("user_info url = " + url);
			try {
				this.postRequest(url, hashMap, paramChargeResultCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	/**
	 * 设置充值限额
	 * @param limitMoney
	 * @param paramChargeResultCallback
	 */
	public void chargeLimit(int limitMoney, ChargeResultCallback paramChargeResultCallback) {
		// limitMoney is sent as a number under "count". This shares ac "charge_limit" with
		// getChargeLimit; the two differ in ct ("user" here, "cfg" there) and in this one sending
		// count.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("count", limitMoney);
			addCommonParams(jsonObject);
			String ts = System.currentTimeMillis()/1000 + "";
			String xorKey = SignUtil.sign(Base64Codec.encode(ts)+Base64Codec.encode(ts));
			String buildInParams = AesCipher.encrypt(jsonObject.toString(), xorKey);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ct", "user");
			hashMap.put("ac", "charge_limit");
			hashMap.put("ts", ts);
			hashMap.put("p", buildInParams);

			String url = buildUrl(hashMap);
			Logger.debug("charge_limit url = " + url);
			try {
				this.postRequest(url, hashMap, paramChargeResultCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取充值限额
	 * @param paramChargeResultCallback
	 */
	public void getChargeLimit(ChargeResultCallback paramChargeResultCallback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			addCommonParams(jsonObject);
			String ts = System.currentTimeMillis()/1000 + "";
			String xorKey = SignUtil.sign(Base64Codec.encode(ts)+Base64Codec.encode(ts));
			String buildInParams = AesCipher.encrypt(jsonObject.toString(), xorKey);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// ct "cfg" with ac "charge_limit" selects the read of the limit, while chargeLimit
			// uses ct "user" to set it.
			hashMap.put("ct", "cfg");
			hashMap.put("ac", "charge_limit");
			hashMap.put("ts", ts);
			hashMap.put("p", buildInParams);
	
			String url = buildUrl(hashMap);
			Logger.debug("get_charge_limit url = " + url);
			try {
				this.postRequest(url, hashMap, paramChargeResultCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 实名认证
	 * @param name  姓名
	 * @param idNumber  证件号
	 * @param certificate
	 * @param paramChargeResultCallback
	 */
	public void addRealName( String name  ,String idNumber , int certificate , 
			ChargeResultCallback paramChargeResultCallback) {
		// certificate is sent as an int under "pos", the same key that sendCode uses for its pos
		// argument.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("real_name", name);
			jsonObject.put("id_number", idNumber);
			jsonObject.put("pos", certificate);
			addCommonParams(jsonObject);
			String ts = System.currentTimeMillis()/1000 + "";
			String xorKey = SignUtil.sign(Base64Codec.encode(ts)+Base64Codec.encode(ts));
			String buildInParams = AesCipher.encrypt(jsonObject.toString(), xorKey);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ct", "user");
			hashMap.put("ac", "real_name");
			hashMap.put("ts", ts);
			hashMap.put("p", buildInParams);
	
			String url = buildUrl(hashMap);
			Logger.debug("real_name url = " + url);
			try {
				this.postRequest(url, hashMap, paramChargeResultCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void postRequest(final String url, final Map<String, String> params, final ChargeResultCallback callback) {
		// When isContextReady rejects the context, nothing is sent and the callback gets an empty
		// string at once, on the calling thread. From the value alone, callers cannot tell this
		// apart from an empty reply.
		if (!isContextReady(this.context)) {
			if (callback != null) {
				callback.onResult("");
			}
			return;
		}
		// A Handler built without a Looper argument binds to the calling thread's Looper. So
		// postRequest must be called on a thread that has one, such as the main thread, and
		// Android throws otherwise. The reply is delivered back on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message paramAnonymousMessage) {
				super.handleMessage(paramAnonymousMessage);
				if (callback != null){
					callback.onResult(paramAnonymousMessage.obj.toString());
				}
			}
		};
		// The blocking HttpClient.post runs on a TaskExecutor thread. Its result travels in
		// Message.obj to the handler above, which keeps network work off the caller's thread.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message localMessage = new Message();
				String str = HttpClient.post(url, params);
				localMessage.obj = str;
				handler.sendMessage(localMessage);
			}
		});
	}		

	/**
	 * 获取玩家分区
	 * @param paramChargeResultCallback
	 */
	public void getZone(ChargeResultCallback paramChargeResultCallback) {
		// The payload carries no user_id, only the common fields. So this request does not read
		// the static userId.
		JSONObject jsonObject = new JSONObject();
		try {
			addCommonParams(jsonObject);
			String ts = System.currentTimeMillis()/1000 + "";
			String xorKey = SignUtil.sign(Base64Codec.encode(ts)+Base64Codec.encode(ts));
			String buildInParams = AesCipher.encrypt(jsonObject.toString(), xorKey);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ct", "cfg");
			hashMap.put("ac", "zone");
			hashMap.put("ts", ts);
			hashMap.put("p", buildInParams);

			String url = buildUrl(hashMap);
			Logger.debug("zone url = " + url);
			try {
				this.postRequest(url, hashMap, paramChargeResultCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * 绑定邮箱
	 * @param email
	 * @param paramChargeResultCallback
	 */
	public void bindMail(String email, ChargeResultCallback paramChargeResultCallback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("email", email);
			addCommonParams(jsonObject);
			String ts = System.currentTimeMillis()/1000 + "";
			String xorKey = SignUtil.sign(Base64Codec.encode(ts)+Base64Codec.encode(ts));
			String buildInParams = AesCipher.encrypt(jsonObject.toString(), xorKey);
			// Logs the plaintext JSON, email included, before it is sent.
			Logger.debug("bindMail " + jsonObject);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ct", "user");
			hashMap.put("ac", "bind_mail");
			hashMap.put("ts", ts);
			hashMap.put("p", buildInParams);

			String url = buildUrl(hashMap);
			Logger.debug("bind_mail url = " + url);
			try {
				this.postRequest(url, hashMap, paramChargeResultCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 绑定手机
	 * @param mobile
	 * @param code
	 * @param sign
	 * @param timeOut
	 * @param paramChargeResultCallback
	 */
	public void bindPhone(String mobile, String code, String sign,String timeOut,ChargeResultCallback paramChargeResultCallback) {
		// Builds the same fields as unbindPhone, with the phone taken from mobile, but sends ac
		// "bind_phone". Null values are dropped the same way.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("phone", mobile);
			jsonObject.put("code", code);
			jsonObject.put("code_sign", sign);
			jsonObject.put("code_timeout", timeOut);
			addCommonParams(jsonObject);
			String ts = System.currentTimeMillis()/1000 + "";
			String xorKey = SignUtil.sign(Base64Codec.encode(ts)+Base64Codec.encode(ts));
			String buildInParams = AesCipher.encrypt(jsonObject.toString(), xorKey);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ct", "user");
			hashMap.put("ac", "bind_phone");
			hashMap.put("ts", ts);
			hashMap.put("p", buildInParams);

			String url = buildUrl(hashMap);
			Logger.debug("bind_phone url = " + url);
			try {
				this.postRequest(url, hashMap, paramChargeResultCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取设备登录信息
	 * @param paramChargeResultCallback
	 */
	public void loginDevice(ChargeResultCallback paramChargeResultCallback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Sends user_id with the common fields under ac "login_device". The device login
			// records come back in the raw reply.
			jsonObject.put("user_id", userId);
			addCommonParams(jsonObject);
			String ts = System.currentTimeMillis()/1000 + "";
			String xorKey = SignUtil.sign(Base64Codec.encode(ts)+Base64Codec.encode(ts));
			String buildInParams = AesCipher.encrypt(jsonObject.toString(), xorKey);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ct", "user");
			hashMap.put("ac", "login_device");
			hashMap.put("ts", ts);
			hashMap.put("p", buildInParams);

			String url = buildUrl(hashMap);
			Logger.debug("login_device url = " + url);
			try {
				this.postRequest(url, hashMap, paramChargeResultCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * 向绑定手机发送验证码
	 * @param mobile
	 * @param pos
	 * @param paramChargeResultCallback
	 */
	public void sendCode(String mobile, int pos,ChargeResultCallback paramChargeResultCallback) {
		// The payload holds no user_id. The map holds no "ac" entry, only ct "send_code", ts and
		// p, so buildUrl and the post receive three parameters.
		JSONObject jsonObject = new JSONObject();
		try {
			
			jsonObject.put("phone", mobile);
			// pos is sent as an int next to the phone. addRealName uses the same "pos" key for its
			// certificate value.
			jsonObject.put("pos", pos);
			addCommonParams(jsonObject);
			String ts = System.currentTimeMillis()/1000 + "";
			String xorKey = SignUtil.sign(Base64Codec.encode(ts)+Base64Codec.encode(ts));
			// Logs the plaintext payload, phone included, before it is encrypted.
			Logger.debug("参数加密前 = " + jsonObject.toString());
			String buildInParams = AesCipher.encrypt(jsonObject.toString(), xorKey);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ct", "send_code");
			hashMap.put("ts", ts);
			hashMap.put("p", buildInParams);

			String url = buildUrl(hashMap);
			Logger.debug("send_code url = " + url);
			try {
				this.postRequest(url, hashMap, paramChargeResultCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/***
	 * 
	 * parseJsonData:解析json数据 <br/> 
	 *
	 * @param resultStr  字符串结果
	 * @return 解密后的数据, 没有 data 或解析失败时为 null
	 */
	public String parseJsonData(String resultStr) {
		// Expects a reply shaped like {"data":{"d":...,"ts":...}}. The ciphertext d is decrypted
		// with SignUtil.sign over Base64(ts) written twice, the same derivation the request
		// methods use. The result stays null when "data" is absent, and also when a JSON step
		// throws.
		String result = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(resultStr);
			if (jsonObject.has("data")) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				// getString throws JSONException if "d" or "ts" is missing. The catch below then
				// leaves result null.
				String d = dataObject.getString("d");
				String ts = Base64Codec.encode(jsonObject.getJSONObject("data").getString("ts"));
				String personKey = SignUtil.sign(ts + ts);
				result = AesCipher.decrypt(d, personKey);
				Logger.debug("parseJsonData = " + result);
			}
		} catch (JSONException e) {
			Logger.debug("parseJsonData exception ");
			e.printStackTrace();
		}finally {
			// Because the return sits in finally, any exception from the try, including one not
			// caught above such as a failure inside decrypt, is discarded and the current result,
			// null, is returned.
			return result;
		}
	}

	/**
	 * 获取用户职业
	 * @param paramChargeResultCallback
	 */
	public void getOccupation(ChargeResultCallback paramChargeResultCallback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Like getZone, this sends only the common fields under ct "cfg" and does not read
			// userId. The occupation list comes back in the raw reply.
			addCommonParams(jsonObject);
			String ts = System.currentTimeMillis()/1000 + "";
			String xorKey = SignUtil.sign(Base64Codec.encode(ts)+Base64Codec.encode(ts));
			String buildInParams = AesCipher.encrypt(jsonObject.toString(), xorKey);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("ct", "cfg");
			hashMap.put("ac", "occupation");
			hashMap.put("ts", ts);
			hashMap.put("p", buildInParams);

			String url = buildUrl(hashMap);
			Logger.debug("occupation url = " + url);
			try {
				this.postRequest(url, hashMap, paramChargeResultCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	
}
