/*
 * Converts the JSON reply of the SDK init request into one object with notices, menus, pay
 * settings, registration flags and page URLs. On code 0, parse decrypts data.d with a key derived
 * from data.ts. It then reads each section of the decrypted JSON in a fixed order, so a missing
 * required key stops reading midway. On any other code it reads only an error message. Callers
 * read the result through the public fields or getters.
 */
package app.sdk.model;

import android.text.TextUtils;

import app.account.storage2.Logger2;
import app.account.storage2.StringCodec;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import com.milevio.sdk.core.common.crypto.KeyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK初始化接口返回数据
 */
public class InitResult {
    /**
     * 0 means success; any other value sends parse to the message branch, which is the only place
     * message is set.
     */
    public int code;
    public String message;

    //登录界面公告
    public LoginNotice loginNotice;
    //进入游戏时公告
    public InitNotice initNotice;
    //菜单配置
    public List<MenuItem> menus;
    //支付配置
    public PayUpdateInfo payConfig;
    //菜单广告
    public MenuAdConfig menuAdConfig;

    /**
     * Read from pay_cfg: payList holds the list array as JSON text and useSft defaults to 0. All
     * three stay unset when there is no pay_cfg.
     */
    public String payPrompt;
    public String payList;
    public int useSft;

    //手机号码登录配置
    public int phoneLoginCfg = 0;
    //注册自动密码配置
    public int regAutoPasswdCfg;
    //注册模式
    public int regUiCfg;


    /**
     * All URL and wx fields are required keys, so a missing one ends parsing. Only privacyUrl uses
     * optString, and it becomes an empty string when absent.
     */
    public String xieyiUrl;
    public String forgetUrl;
    public String helpUrl;
    public String privacyUrl;
    public String wxAppName;
    public String wxCode;

    /**
     * Returns null for null or empty input, for input that is not a JSON object, or for any
     * non-JSON exception. A later JSONException returns the object partly filled: fields before
     * the failing key keep their values and later ones keep their defaults.
     */
    public static InitResult parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        InitResult response = null;
        try {
            JSONObject json = new JSONObject(result);
            response = new InitResult();
            response.code = json.getInt("code");
            // Only code 0 carries the encrypted payload; other codes drop to the message lookup
            // after the try block.
            if (response.code == 0) {
                JSONObject data = json.getJSONObject("data");
                String d = data.getString("d");
                String ts = data.getString("ts");
                // 由 ts 派生密钥，解密 d 得到配置内容
                String initKey = KeyUtil.md5Hex(ts);
                // The ts hash text is joined to itself before being passed to generateKey.
                String key = initKey + initKey;
                String res = Encryption.decrypt(d, StringCodec.generateKey(key));
                JSONObject res_data = new JSONObject(res);
                app.util.log.Logger2.log("SDK初始化信息：" + data.toString());
                // getString needs the key and returns an object value as its JSON text. So only an
                // empty string value skips this block, which leaves initNotice null.
                String initNoticeStr = res_data.getString("init_notice");
                InitNotice initNotice = new InitNotice();
                if (!TextUtils.isEmpty(initNoticeStr)) {
                    JSONObject notice = res_data.getJSONObject("init_notice");
                    initNotice.setTitle(notice.getString("title"));
                    initNotice.setContent(notice.getString("content"));
                    initNotice.setImage(notice.getString("image"));
                    initNotice.setImageLand(notice.getString("image_land"));
                    initNotice.setId(notice.getString("id"));
                    initNotice.setUrl(notice.getString("url"));
                    initNotice.setUrlType(notice.getString("url_type"));
                    response.initNotice = initNotice;
                }
                String loginNoticeStr = res_data.getString("login_notice");
                LoginNotice loginNotice = new LoginNotice();
                if (!TextUtils.isEmpty(loginNoticeStr)) {
                    JSONObject obj = res_data.getJSONObject("login_notice");
                    loginNotice.setId(obj.getString("id"));
                    loginNotice.setTitle(obj.getString("title"));
                    loginNotice.setContent(obj.getString("content"));
                    response.loginNotice = loginNotice;
                }

                // menus is created before the check, so on success it is an empty list, not null,
                // when menu is an empty string.
                String navStr = res_data.getString("menu");
                response.menus = new ArrayList<MenuItem>();
                if (!TextUtils.isEmpty(navStr)) {
                    // Each element needs id, icon, icon2, name and an integer view; url is
                    // optional and stays null when absent.
                    JSONArray array = res_data.getJSONArray("menu");
                    for (int i = 0; i < array.length(); i++) {
                        MenuItem item = new MenuItem();
                        item.setId(array.getJSONObject(i).getString("id"));
                        item.setIcon(array.getJSONObject(i).getString("icon"));
                        item.setIcon2(array.getJSONObject(i).getString("icon2"));
                        item.setName(array.getJSONObject(i).getString("name"));
                        item.setView(array.getJSONObject(i).getInt("view"));
                        if(array.getJSONObject(i).has("url")){
                            item.setUrl(array.getJSONObject(i).getString("url"));
                        }
                        response.menus.add(item);
                    }
                }

                // Unlike menu and the notices, menu_ad_cfg may be missing, so has() is checked
                // before getString.
                if(res_data.has("menu_ad_cfg") && !TextUtils.isEmpty(res_data.getString("menu_ad_cfg"))) {
                    JSONObject obj = res_data.getJSONObject("menu_ad_cfg");
                    MenuAdConfig item = new MenuAdConfig();
                    item.setImage(obj.getString("image"));
                    item.setUrl(obj.getString("url"));
                    response.setMenuAdConfig(item);
                }

                response.phoneLoginCfg = res_data.getInt("phone_login_cfg");
                response.regAutoPasswdCfg = res_data.getInt("reg_auto_passwd_cfg");
                response.regUiCfg = res_data.getInt("reg_ui_cfg");
                response.xieyiUrl = res_data.getString("xieyi_url");
                response.privacyUrl = res_data.optString("privacy_url");
                response.helpUrl = res_data.getString("help_url");
                response.forgetUrl = res_data.getString("forget_url");
                response.wxAppName = res_data.getString("wx_app_name");
                response.wxCode = res_data.getString("wx_code");

                //支付配置数据
                if (res_data.has("pay_cfg") && !TextUtils.isEmpty(res_data.getString("pay_cfg"))) {
                    // payConfig is attached before pay_mod is read, so a failure there leaves a
                    // payConfig with needUpdate false.
                    PayUpdateInfo updateInfo = new PayUpdateInfo();
                    response.payConfig = updateInfo;

                    updateInfo.needUpdate = res_data.getJSONObject("pay_cfg").getJSONObject("pay_mod").getBoolean("state");
                    Logger2.logObject("pay_cfg:" + res_data.getJSONObject("pay_cfg").toString());
                    Logger2.logObject("result.updateInfo.needUpdate:" + updateInfo.needUpdate);
                    // Version details are read only when pay_mod.state is true; otherwise version
                    // stays 0 and the strings stay null.
                    if (response.payConfig.needUpdate) {
                        response.payConfig.version = res_data.getJSONObject("pay_cfg").getJSONObject("pay_mod").getInt("version");
                        response.payConfig.updateUrl = res_data.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("update_url");
                        response.payConfig.content = res_data.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("content");
                        response.payConfig.versionName = res_data.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("version_name");
                        response.payConfig.fileName = res_data.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("file_name");
                    }
                    response.payPrompt = res_data.getJSONObject("pay_cfg").getString("prompt");
                    response.useSft = res_data.getJSONObject("pay_cfg").optInt("use_sft");
                    response.payList = res_data.getJSONObject("pay_cfg").getJSONArray("list").toString();
                }
                return response;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return response;
        } catch (Exception e) {
            return null;
        }
        // 非 0 返回码：取服务端提示信息，取不到时使用默认提示
        try {
            // This is reached only with no exception and a non-zero code, so response is non-null.
            // The reply is parsed again because the first JSONObject is scoped to the try block.
            JSONObject json = new JSONObject(result);
            JSONObject data = json.getJSONObject("data");
            response.message = data.getString("message");
        } catch (Exception e1) {
            // Any failure reading data.message, including a missing data object, falls back to
            // this fixed text.
            response.message = "游戏缺少配置信息，请联系示例公司运营配置！~";
        }
        return response;
    }

    public String getXieyiUrl() {
        return xieyiUrl;
    }

    public int getCode() {
        return code;
    }

    public MenuAdConfig getMenuAdConfig() {
        return menuAdConfig;
    }

    public List<MenuItem> getMenus() {
        return menus;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public LoginNotice getLoginNotice() {
        return loginNotice;
    }

    public String getMessage() {
        return message;
    }

    public int getPhoneLoginCfg() {
        return phoneLoginCfg;
    }

    public int getRegAutoPasswdCfg() {
        return regAutoPasswdCfg;
    }

    public int getRegUiCfg() {
        return regUiCfg;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setMenuAdConfig(MenuAdConfig menuAdConfig) {
        this.menuAdConfig = menuAdConfig;
    }
}
