/*
 * Turns the server's SDK initialization response into an InitResult. A plain envelope carries an
 * integer code. When the code is 0, the data.d payload is decrypted with a key derived from
 * data.ts and mapped into notices, float menus, a float ad, registration and login switches,
 * several URLs and optional update and pay settings. For any other code only a message is kept,
 * taken from data.message or a fixed default. The remaining members are getters and setters;
 * parseJson writes the public fields only when pay_cfg is present.
 */
package com.evvanor.plugin.app.sdk.entry;

import android.text.TextUtils;

import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.EncoderUtil;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import com.evvanor.plugin.app.sdk.util.Logger;
import com.evvanor.plugin.app.sdk.util.StrUtil;
import com.evvanor.plugin.app.util.logutils.FLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitResult {
	private int code;
	/**
	 * parseJson fills the public fields only when the decrypted payload has a non-empty pay_cfg;
	 * otherwise updateInfo and the strings stay null and userSft stays 0.
	 */
	public UpdateInfo updateInfo;
	public String channelMessages;
	public String prompt;
	public int userSft;
	private InitNotice initNotice;// 初始化公告
	private LoginNotice loginNotice;// 登录公告
	/**
	 * Once parsing reaches the menu key this is a non-null list, empty when menu is an empty
	 * string; for non-zero codes it stays null.
	 */
	private List<FloatMenu> floatMenus;

	private int phoneLoginCfg = 0;
	private int regAutoPwdCfg;// 自动密码配置
	private int regUiCfg;// 注册界面配置

	private String agreementUrl;
	private String secretUrl;
	private String wxAppName;
	private String wxCode;
	private String helpUrl;
	private String forgetUrl;
	private String message;
	private FloatAd floatAd;

	public InitNotice getInitNotice() {
		return initNotice;
	}

	public void setInitNotice(InitNotice initNotice) {
		this.initNotice = initNotice;
	}

	public LoginNotice getLoginNotice() {
		return loginNotice;
	}

	public void setLoginNotice(LoginNotice loginNotice) {
		this.loginNotice = loginNotice;
	}

	public List<FloatMenu> getFloatMenus() {
		return floatMenus;
	}

	public void setFloatMenus(List<FloatMenu> floatMenus) {
		this.floatMenus = floatMenus;
	}

	public int getPhoneLoginCfg() {
		return phoneLoginCfg;
	}

	public void setPhoneLoginCfg(int phoneLoginCfg) {
		this.phoneLoginCfg = phoneLoginCfg;
	}

	public int getRegAutoPwdCfg() {
		return regAutoPwdCfg;
	}

	public void setRegAutoPwdCfg(int regAutoPwdCfg) {
		this.regAutoPwdCfg = regAutoPwdCfg;
	}

	public int getRegUiCfg() {
		return regUiCfg;
	}

	public void setRegUiCfg(int regUiCfg) {
		this.regUiCfg = regUiCfg;
	}

	public String getAgreementUrl() {
		return agreementUrl;
	}

	public void setAgreementUrl(String secretUrl) {
		this.agreementUrl = secretUrl;
	}

	public String getSecretUrl() {
		return secretUrl;
	}

	public void setSecretUrl(String secretUrl) {
		this.secretUrl = secretUrl;
	}

	public String getWxAppName() {
		return wxAppName;
	}

	public void setWxAppName(String wxAppName) {
		this.wxAppName = wxAppName;
	}

	public String getWxCode() {
		return wxCode;
	}

	public void setWxCode(String wxCode) {
		this.wxCode = wxCode;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public FloatAd getFloatAd() {
		return floatAd;
	}

	public void setFloatAd(FloatAd floatAd) {
		this.floatAd = floatAd;
	}

	/**
	 * Returns null for null or empty input, for text that is not a JSON object, and for any
	 * exception other than JSONException. A JSONException thrown after the result exists returns
	 * that partly filled result instead. Example: with code 0 and data lacking ts, getString
	 * throws, so the caller gets a result with code 0 and every other field unset.
	 */
	public static InitResult parseJson(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}

		// 1 parse 返回数据
		InitResult result = null;
		try {
			JSONObject jsonobj = new JSONObject(jsonStr);
			result = new InitResult();
			// getInt throws when code is missing or not numeric; the catch then returns a result
			// whose code is still the default 0.
			result.code = jsonobj.getInt("code");
			if (result.code == 0) {
				JSONObject data2 = jsonobj.getJSONObject("data");
				String p = data2.getString("d");
				String ts = data2.getString("ts");
				// The key depends only on ts: its MD5 string is joined to itself and passed
				// through StrUtil.getEvenStr.
				String md5ts = EncoderUtil.encodeByMD5(ts);

				String key = StrUtil.getEvenStr("" + md5ts + md5ts);
				String data = Encryption.decrypt(p, key);
				// If the decrypted text is not a JSON object, this throws JSONException and the
				// bare result with code 0 is returned.
				JSONObject obj = new JSONObject(data);
				FLogger.d("SDK初始化信息：" + obj.toString());
				// getString makes init_notice, login_notice and menu required keys even when
				// empty. A non-empty value must then be an object (an array for menu) with every
				// sub-key read below, or parsing stops at the JSONException.
				String init_notice = obj.getString("init_notice");
				InitNotice initNotice = new InitNotice();
				// An empty init_notice leaves the notice null; the same holds for login_notice
				// below.
				if (!TextUtils.isEmpty(init_notice)) {
					JSONObject data2_1 = obj.getJSONObject("init_notice");
					initNotice.setTitle(data2_1.getString("title"));
					initNotice.setContent(data2_1.getString("content"));
					initNotice.setImage(data2_1.getString("image"));
					initNotice.setLandImage(data2_1.getString("image_land"));
					initNotice.setId(data2_1.getString("id"));
					initNotice.setUrl(data2_1.getString("url"));
					initNotice.setUrlType(data2_1.getString("url_type"));
					result.setInitNotice(initNotice);
				}
				String login_notice = obj.getString("login_notice");
				LoginNotice loginNotice = new LoginNotice();
				if (!TextUtils.isEmpty(login_notice)) {
					JSONObject data2_2 = obj.getJSONObject("login_notice");
					loginNotice.setId(data2_2.getString("id"));
					loginNotice.setTitle(data2_2.getString("title"));
					loginNotice.setContent(data2_2.getString("content"));
					result.setLoginNotice(loginNotice);
				}
				String menu = obj.getString("menu");
				result.floatMenus = new ArrayList<FloatMenu>();
				if (!TextUtils.isEmpty(menu)) {
					JSONArray data2_3 = obj.getJSONArray("menu");
					for (int i = 0; i < data2_3.length(); i++) {
						FloatMenu floatMenu = new FloatMenu();
						floatMenu.setId(data2_3.getJSONObject(i).getString("id"));
						floatMenu.setIcon(data2_3.getJSONObject(i).getString("icon"));
						floatMenu.setIcon2(data2_3.getJSONObject(i)
								.getString("icon2"));
						floatMenu.setName(data2_3.getJSONObject(i)
								.getString("name"));
						floatMenu.setView(data2_3.getJSONObject(i).getInt(
								"view"));
						// url is the only optional menu key; without it setUrl is skipped and the
						// item keeps the url FloatMenu starts with.
						if (data2_3.getJSONObject(i).has("url")) {
							floatMenu.setUrl(data2_3.getJSONObject(i).getString("url"));
						}
						result.floatMenus.add(floatMenu);
					}
				}

				// menu_ad_cfg is optional: when it is absent or empty, floatAd stays null, but
				// when it is present it needs both image and url.
				if (obj.has("menu_ad_cfg") && !TextUtils.isEmpty(obj.getString("menu_ad_cfg"))) {
					JSONObject menuAdCfg = obj.getJSONObject("menu_ad_cfg");
					FloatAd floatAd = new FloatAd();
					floatAd.setMenuAdImageUrl(menuAdCfg.getString("image"));
					floatAd.setMenuAdUrl(menuAdCfg.getString("url"));
					result.setFloatAd(floatAd);
				}

				// These three ints and the URL and wx keys below are required, except privacy_url,
				// which optString turns into an empty string when it is missing.
				result.setPhoneLoginCfg(obj.getInt("phone_login_cfg"));
				result.setRegAutoPwdCfg(obj.getInt("reg_auto_passwd_cfg"));
				result.setRegUiCfg(obj.getInt("reg_ui_cfg"));

				result.setAgreementUrl(obj.getString("xieyi_url"));
				result.setSecretUrl(obj.optString("privacy_url"));

				result.setHelpUrl(obj.getString("help_url"));
				result.setForgetUrl(obj.getString("forget_url"));
				result.setWxAppName(obj.getString("wx_app_name"));
				result.setWxCode(obj.getString("wx_code"));
				// pay_cfg is optional; when it is present it needs pay_mod.state, prompt and list,
				// while use_sft defaults to 0 through optInt.
				if (obj.has("pay_cfg") &&!TextUtils.isEmpty(obj.getString("pay_cfg"))) {
					result.updateInfo = new UpdateInfo();
					result.updateInfo.needUpdate = obj.getJSONObject("pay_cfg").getJSONObject("pay_mod").getBoolean("state");
					Logger.d("pay_cfg:" + obj.getJSONObject("pay_cfg").toString());
					Logger.d("result.updateInfo.needUpdate:" + result.updateInfo.needUpdate);
					// Version details are read only when state is true, so a false state leaves
					// code 0 and the strings null in updateInfo.
					if (result.updateInfo.needUpdate) {
						result.updateInfo.code = obj.getJSONObject("pay_cfg").getJSONObject("pay_mod").getInt("version");
						result.updateInfo.updateUrl = obj.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("update_url");
						result.updateInfo.updateContent = obj.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("content");
						result.updateInfo.updateVersionName = obj.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("version_name");
						result.updateInfo.fileName = obj.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("file_name");
					}
					result.prompt = obj.getJSONObject("pay_cfg").getString("prompt");
					result.userSft = obj.getJSONObject("pay_cfg").optInt("use_sft");
					// The list array is kept as its JSON text, not parsed into objects.
					result.channelMessages = obj.getJSONObject("pay_cfg").getJSONArray("list").toString();
				}
				return result;
			}
			// code 非 0 时取服务端返回的提示信息，取不到则使用默认提示
			try {
				// Reads data.message from the unencrypted envelope; any failure, such as data
				// being absent or not an object, falls back to the fixed default message, so a
				// non-zero code always returns a result with a message set.
				JSONObject ob = new JSONObject(jsonStr);
				result.message = ob.getJSONObject("data").getString("message");
				return result;
			} catch (Exception e1) {
				result.message = "游戏缺少配置信息，请联系示例平台运营配置！~";
				return result;
			}
		} catch (JSONException e) {
			// A JSONException from the first constructor returns null because result is not yet
			// assigned; later ones return the partly filled result.
			e.printStackTrace();
			return result;
		} catch (Exception e) {
			// Any other exception ends at the final return null, even when result was already
			// built.
			e.printStackTrace();
		}
		return null;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public String getForgetUrl() {
		return forgetUrl;
	}

	public void setForgetUrl(String forgetUrl) {
		this.forgetUrl = forgetUrl;
	}
}
