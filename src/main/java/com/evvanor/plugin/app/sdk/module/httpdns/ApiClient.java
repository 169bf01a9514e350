/*
 * Builds and sends the SDK's server requests for init, update, registration, login, password
 * reset, real-name data, verification codes, anti-addiction reports, charge checks, order queries
 * and payments, and loads remote images into views. Most request methods follow one path: they
 * fill a JSONObject with call-specific fields plus the shared device and game fields from
 * getCommonsdkParms, derive a key from the current epoch second, encrypt the JSON into "p", put
 * "ct", "ac" and "ts" into a map, turn the map into a query URL and hand it to runThread.
 * runThread does the HTTP call on a pool thread and delivers the response string back through a
 * Handler on the calling thread. runChargeCheck and decryptResponseResult reverse the encryption
 * with a key derived from the response's own "ts". One lazily created instance is shared, together
 * with its URL-keyed bitmap cache.
 */
package com.evvanor.plugin.app.sdk.module.httpdns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.framework.plugin.msg.sdk.model.PayInfo;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.commonsdk.CommonAppImpl;
import com.evvanor.plugin.app.commonsdk.CommonAppManger;
import com.evvanor.plugin.app.commonsdk.httpdns.HttpUtil;
import com.evvanor.plugin.app.commonsdk.httpdns.module.fromid.ReadFromIdUtil;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.EncoderUtil;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import com.evvanor.plugin.app.sdk.AppCenterManger;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.api.ApiCallBack;
import com.evvanor.plugin.app.sdk.db.UserDataBase;
import com.evvanor.plugin.app.sdk.download.ThreadManager;
import com.evvanor.plugin.app.sdk.entry.Session;
import com.evvanor.plugin.app.sdk.entry.User;
import com.evvanor.plugin.app.sdk.entry.UserInfo;
import com.evvanor.plugin.app.sdk.module.autotest.AutoTestImpl;
import com.evvanor.plugin.app.sdk.ui.stackview.BaseStackView;
import com.evvanor.plugin.app.sdk.util.LogUtil;
import com.evvanor.plugin.app.sdk.util.Logger;
import com.evvanor.plugin.app.sdk.util.StrUtil;
import com.evvanor.plugin.app.sdk.util.UserFileUtil;
import com.evvanor.plugin.app.sdk.util.Utils;
import com.evvanor.plugin.app.util.ObjCallBack;
import com.evvanor.plugin.app.util.device.DeviceUtils;
import com.evvanor.plugin.app.util.device.LocationUtil;
import com.evvanor.plugin.app.util.logutils.FLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口调用类
 *
 */

public class ApiClient {

    /**
     * Single shared instance, created on the first getInstance call and reused after that.
     */
    private static ApiClient appClient;
    /**
     * Channel id that, when non-empty, replaces the configured channel id as "from_id" in every
     * request built by getCommonsdkParms; "origin_from_id" still carries the configured one.
     */
    public static String fromId;
    /**
     * Cleared by dealLogSendResult after a successful type-1 log report.
     */
    private boolean firstSend = true;
    /**
     * Taken from AppCenterManger's game activity when the instance is built; used for device
     * lookups, network checks, the package name and storage.
     */
    protected Context mContext;

    /**
     * Cache of downloaded images keyed by URL, read and written by several image-loading threads,
     * hence the synchronized wrapper; entries are added but never removed here, and a failed
     * download stores null under its URL.
     */
    Map<String, Bitmap> mapBitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    /**
     * Decrypted reply of the latest charge check whose decryption succeeded; runChargeCheck writes
     * it.
     */
    private String chargeCheckResult;

    public String getChargeCheckResult() {
        return chargeCheckResult;
    }

    public void setChargeCheckResult(String chargeCheckResult) {
        this.chargeCheckResult = chargeCheckResult;
    }

    protected ApiClient() {
        // The context comes from the running game activity rather than from getInstance, so the
        // instance has to be created after AppCenterManger holds that activity; otherwise mContext
        // stays null for the life of the singleton.
        mContext = AppCenterManger.getInstance().mGameActivity;
    }

    public static ApiClient getInstance(Context context) {

        // Later calls return the existing instance whatever context is passed, and the context
        // argument is never read.
        if (appClient == null) {
            appClient = new ApiClient();
        }

        return appClient;
    }

    /**
     * 公共参数，各个模块使用
     */
    public void getCommonsdkParms(JSONObject map) {
        // Adds the shared device and game fields to the caller's JSON in place. A later put of the
        // same key wins, as sendAntiAddictionTime does with from_id. If any put throws
        // JSONException, the remaining puts are skipped and the object keeps only the fields added
        // so far.
        try {
            // Example: with fromId null or empty and a channel id of 100, both from_id and
            // origin_from_id are 100; with fromId set to 200, from_id is 200 and origin_from_id
            // stays 100.
            map.put("from_id", TextUtils.isEmpty(fromId) ? CommonAppImpl.gameConfigInfo.channelId : fromId);
            map.put("origin_from_id", CommonAppImpl.gameConfigInfo.channelId);
            map.put("game_id", CommonAppManger.gameConfigInfo.gameId);
            // Device values go through getRealParm, which turns any lookup exception into an empty
            // string instead of failing the whole request.
            map.put("imei", getRealParm("imei"));
            map.put("oaid", getRealParm("oaid"));
            map.put("mac", getRealParm("mac"));
            map.put("device", getRealParm("device"));
            map.put("screen", getRealParm("screen"));
            map.put("model", getRealParm("model"));
            // The platform and net values are fixed constants sent unchanged on every request.
            map.put("platform", "2");
            map.put("system", getPhoneSystem());
            map.put("system_language", java.util.Locale.getDefault().getLanguage());
            map.put("net", 4);
            map.put("operator", DeviceUtils.getOper(mContext));
            map.put("location", LocationUtil.getLocation(mContext));
            map.put("game_version", Utils.getGameVersion(mContext));

            map.put("version", com.evvanor.plugin.app.base.conts.Constants.SDK_Version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getPhoneSystem() {
        // Returns the Android release string; the empty string comes back only if reading it
        // throws.
        try {
            return android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 返回真实值
     *
     * @param key
     * @return
     */
    private String getRealParm(String key) {
        // Dispatches on the key name. A key not among the six handled ones returns the empty
        // string, and so does any exception from a lookup.
        String result = "";
        try {
            if (key.equals("imei")) {
                result = DeviceUtils.getImeiFitstCode(mContext);
            } else if (key.equals("oaid")) {
                result = DeviceUtils.getOaidCode(mContext);
            } else if (key.equals("mac")) {
                result = DeviceUtils.getMacAddress(mContext);
            } else if (key.equals("device")) {
                result = getDeviceCode(mContext);
            } else if (key.equals("screen")) {
                result = DeviceUtils.getDisplay(mContext);
            } else if (key.equals("model")) {
                result = DeviceUtils.getPhoneType();
                // Model names longer than 20 characters are cut to their first 19, so a
                // 25-character name becomes 19 characters; names of exactly 20 are kept whole.
                if (result != null && result.length() > 20) {
                    result = result.substring(0, 19);
                }
            }
        } catch (Exception exception) {
            result = "";
        }

        return result;
    }

    /**
     * @param mContext
     * @return
     * @Title: getDeviceCode
     * @Description: 得到设备号
     */
    public static String getDeviceCode(Context mContext) {
        // Hashes the concatenation of the first IMEI code, the model and the current resolution,
        // for example that code + "ModelX" + "1080*1920". The value changes if any of the three
        // changes, including a rotation, because getDisplay reports the current orientation.
        String deviceCode = EncoderUtil.encodeByMD5((DeviceUtils.getImeiFitstCode(mContext) + getPhoneType() + getDisplay(mContext)));
        return deviceCode;
    }

    public static String getPhoneType() {
        try {
            return android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @param context
     * @return
     * @Title: getDisplay
     * @Description: 分辨率 1080*1920
     */
    public static String getDisplay(Context context) {
        // Reads the default display's metrics through WindowManager. The result is width*height in
        // pixels as the display is oriented at that moment, so 1080*1920 in portrait reads
        // 1920*1080 in landscape.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        return width + "*" + height;
    }

    /**
     * 通过反射调用ContextCompat.checkSelfPermission检查权限，找不到ContextCompat时默认有权限
     *
     */
    public static boolean checkPermission(Context context, String permission) {
        // Resolves ContextCompat by reflection, so neither support library is a compile-time
        // dependency: the support version is tried first, then androidx.
        boolean result = false;
        Class<?> mContxtCompat = null;
        try {
            mContxtCompat = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception e) {
        }

        if (mContxtCompat == null) {
            try {
                mContxtCompat = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception e) {
            }
        }

        // With no ContextCompat on the classpath, the permission is assumed granted.
        if (mContxtCompat == null) {
            // 找不到ContextCompat，默认是有权限的，直接返回
            result = true;
        } else {
            try {
                // checkSelfPermission is static, so it is invoked with a null receiver and its
                // boxed int result is unboxed for the comparison.
                Method checkSelfPermissionMethod = mContxtCompat.getMethod("checkSelfPermission", new Class<?>[]{Context.class, String.class});
                // ContextCompat.checkSelfPermission(context, permission)返回值：PackageManager.PERMISSION_GRANTED 或者 PackageManager.PERMISSION_DENIED
                int returnValue = (int) checkSelfPermissionMethod.invoke(null, new Object[]{context, permission});
                if (returnValue != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    // A denial only logs a manifest hint; the caller gets false.
                    FLogger.d("请在AndroidManifest.xml文件中添加:\n<uses-permission android:name=\"" + permission + "\" />");
                } else {
                    result = true;
                }
            } catch (Exception e) {
                // 检查权限存在异常时，默认返回为true
                FLogger.d("Exception while check has permission " + permission + " Exception:" + e);
                // Reflection failures such as a missing method or an invocation error also count
                // as granted, so false comes back only when the check itself reports denial.
                result = true;
            }
        }
        return result;
    }


    public void init(Context context, final ApiCallBack callBack) {
        JSONObject ob;
        HashMap<String, String> map;
        // 生成p
        ob = new JSONObject();
        // Request key: seconds since the epoch as a decimal string, MD5-hashed, the hash
        // concatenated with itself and passed to StrUtil.getEvenStr. The same seconds string goes
        // out as "ts", the value from which the key can be rebuilt, just as decryptResponseResult
        // does for replies.
        String time = System.currentTimeMillis() / 1000 + "";
        String md5Result = EncoderUtil.encodeByMD5(time);
        String key = StrUtil.getEvenStr(md5Result + md5Result);
        // 公共参数
        getCommonsdkParms(ob);

        FLogger.d("init params: " + ob.toString());

        // 生成params
        map = new HashMap<>();
        map.put("ct", "init");
        // Only the common fields travel encrypted in "p"; ct, ts and the charge-widget version
        // fields added next are plain query parameters.
        map.put("p", Encryption.encrypt(ob.toString(), key));
        map.put("ts", time);
        // Has to run before getUrl so that versionCode and versionName appear in the URL.
        getChargeVersion(context, map);

        String url = getUrl(map);
        FLogger.d("init url: " + url);
        // Unlike register, the map is also passed as data, so HttpUtil.httpPostForJson receives
        // the same key/value pairs that the URL carries.
        runThread(url, map, callBack);

    }

    /**
     * 更新接口
     *
     * @param context
     * @param callBack
     */
    public void updateSDK(Context context, final ApiCallBack callBack) {
        JSONObject ob;
        HashMap<String, String> map;
        // 生成p
        ob = new JSONObject();
        // Builds the same request as init, including ct=init and the same logged label; the only
        // difference is the ac=update added below.
        String time = System.currentTimeMillis() / 1000 + "";
        String md5Result = EncoderUtil.encodeByMD5(time);
        String key = StrUtil.getEvenStr(md5Result + md5Result);
        // 公共参数
        getCommonsdkParms(ob);

        FLogger.d("init params: " + ob.toString());

        // 生成params
        map = new HashMap<>();
        map.put("ct", "init");
        map.put("ac", "update");
        map.put("p", Encryption.encrypt(ob.toString(), key));
        map.put("ts", time);
        getChargeVersion(context, map);

        String url = getUrl(map);
        FLogger.d("update url: " + url);
        runThread(url, map, callBack);

    }

    /**
     * Adds the installed version of the cn.dalvotor.charge.widget package to the plain query map.
     * When that package is absent, or its name entry is null or empty, versionCode "1" and
     * versionName "1.0" are sent instead.
     */
    private void getChargeVersion(Context context, HashMap<String, String> map) {
        if (!Utils.isPackageInstalled(context, "cn.dalvotor.charge.widget")) {
            map.put("versionCode", "1");
            map.put("versionName", "1.0");
        } else {
            String[] nameCode = Utils.getNameCode(context, "cn.dalvotor.charge.widget");
            if (nameCode == null || TextUtils.isEmpty(nameCode[0])) {
                map.put("versionCode", "1");
                map.put("versionName", "1.0");
            } else {
                // Index 0 is read as the version name and index 1 as the version code; only the
                // name is checked for emptiness.
                map.put("versionName", nameCode[0]);
                map.put("versionCode", nameCode[1]);
            }
        }
    }

    /**
     * Account-and-password registration: mode 0 with no real-name fields.
     */
    public void register(String registerName, String password, ApiCallBack callBack) {
        register(0, registerName, password, "", "", "", "", false, "", "", callBack);
    }

    /**
     * Phone registration: mode 1 with the verification code, its sign and its timeout.
     */
    public void register(String phone, String code, String code_sign, String code_timeout, ApiCallBack callBack) {
        register(1, "", "", phone, code, code_sign, code_timeout, false, "", "", callBack);
    }

    /**
     * Same as the account form, but with isRealname set so that real_name and id_number are sent.
     */
    public void registerRealName(String registerName, String password, String real_name, String id_number, ApiCallBack callBack) {
        register(0, registerName, password, "", "", "", "", true, real_name, id_number, callBack);
    }

    /**
     * Phone form with the real-name fields.
     */
    public void registerRealName(String phone, String code, String code_sign, String code_timeout, String real_name, String id_number, ApiCallBack callBack) {
        register(1, "", "", phone, code, code_sign, code_timeout, true, real_name, id_number, callBack);
    }

    /**
     * Builds the register request. Only mode 0 uses account and password; every other mode sends
     * the phone as the account along with the code fields, and the arguments of the branch not
     * taken are ignored.
     */
    public void register(int mode, String registerName, String password, String phone, String code, String code_sign, String code_timeout, boolean isRealname, String real_name, String id_number, ApiCallBack callBack) {
        JSONObject ob;
        HashMap<String, String> map;
        String url;

        try {
            // 生成p
            ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = StrUtil.getEvenStr(md5Result + md5Result);
            ob.put("mode", mode);
            if (mode == 0) {
                ob.put("account", registerName);
                ob.put("password", password);
            } else {
                ob.put("account", phone);
                ob.put("code", code);
                ob.put("code_sign", code_sign);
                FLogger.d("codeTimeout:" + code_timeout + " timeout_new:" + BaseStackView.timeout2);
                // An empty timeout falls back to BaseStackView.timeout2; a non-empty one passed in
                // is sent unchanged.
                if (TextUtils.isEmpty(code_timeout)) {
                    code_timeout = BaseStackView.timeout2;
                }
                ob.put("code_timeout", code_timeout);
            }
            if (isRealname) {
                ob.put("real_name", real_name);
                ob.put("id_number", id_number);
            }

            // The three config values from the init reply are echoed back only once
            // DalvotorService.initResult exists; before init has produced it, they are left out.
            if (DalvotorService.initResult != null) {
                ob.put("phone_login_cfg", DalvotorService.initResult.getPhoneLoginCfg());
                ob.put("reg_auto_passwd_cfg", DalvotorService.initResult.getRegAutoPwdCfg());
                ob.put("reg_ui_cfg", DalvotorService.initResult.getRegUiCfg());
            }

            // 公共参数
            getCommonsdkParms(ob);
            // Only the mode is logged here, not the params.
            FLogger.d("register params: mode=" + mode);

            // 生成params
            map = new HashMap<String, String>();
            map.put("ct", "user");
            map.put("ac", "register");
            map.put("p", Encryption.encrypt(ob.toString(), key));
            map.put("ts", time);
            url = getUrl(map);
            FLogger.d("register url: " + url);
            // Data is null, so runThread hands a null map to HttpUtil.httpPostForJson and
            // everything travels in the URL.
            runThread(url, null, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void login(String registerName, String password, ApiCallBack callBack) {
        login(0, registerName, password, "", "", "", "", callBack);
    }

    public void login(String phone, String code, String code_sign, String code_timeout, ApiCallBack callBack) {
        login(1, "", "", phone, code, code_sign, code_timeout, callBack);
    }

    /**
     * Uses the same field layout and key derivation as register, but with ac=login, and the map is
     * also handed to runThread as data; the full params are logged before encryption.
     */
    public void login(int mode, String registerName, String password, String phone, String code, String code_sign, String code_timeout, ApiCallBack callBack) {
        JSONObject ob;
        HashMap<String, String> map;
        String url;

        try {
            // 构建提交参数
            ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = StrUtil.getEvenStr(md5Result + md5Result);
            ob.put("mode", mode);
            if (mode == 0) {
                ob.put("account", registerName);
                ob.put("password", password);
            } else {
                ob.put("account", phone);
                ob.put("code", code);
                ob.put("code_sign", code_sign);
                FLogger.d("codeTimeout:" + code_timeout + " timeout_new:" + BaseStackView.timeout2);
                if (TextUtils.isEmpty(code_timeout)) {
                    code_timeout = BaseStackView.timeout2;
                }
                ob.put("code_timeout", code_timeout);
            }

            if (DalvotorService.initResult != null) {
                ob.put("phone_login_cfg", DalvotorService.initResult.getPhoneLoginCfg());
                ob.put("reg_auto_passwd_cfg", DalvotorService.initResult.getRegAutoPwdCfg());
                ob.put("reg_ui_cfg", DalvotorService.initResult.getRegUiCfg());
            }

            // 公共参数
            getCommonsdkParms(ob);
            FLogger.d("login params: " + ob.toString());

            // 处理消息返回
            map = new HashMap<String, String>();
            map.put("ct", "user");
            map.put("ac", "login");
            map.put("p", Encryption.encrypt(ob.toString(), key));
            map.put("ts", time);
            url = getUrl(map);
            FLogger.d("login url: " + url);
            runThread(url, map, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
            // Parameter errors are reported to AutoTestImpl and other exceptions are only printed;
            // in both cases no request is sent and callBack is never called.
            AutoTestImpl.AutoTestEvent("SampleSDK登录参数异常");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forgetPasswordUpdate(String phone, String new_password, String code, String code_sign, String code_timeout, ApiCallBack callBack) {
        // Here the common fields are added before the key is derived; the order does not matter
        // because the key depends only on the time string.
        JSONObject ob = new JSONObject();
        HashMap<String, String> map;
        String p;
        try {
            ob.put("phone", phone);
            ob.put("new_password", new_password);
            ob.put("code", code);
            ob.put("code_sign", code_sign);
            ob.put("code_timeout", code_timeout);
            getCommonsdkParms(ob);
            FLogger.d("参数加密前 = " + ob.toString());
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = StrUtil.getEvenStr(md5Result + md5Result);
            p = Encryption.encrypt(ob.toString(), key);

            map = new HashMap<String, String>();
            map.put("ct", "user");
            map.put("ac", "forgot_pwd");
            map.put("ts", time);
            map.put("p", p);
            String url = getUrl(map);
            FLogger.d("forgetPassword url = " + url);
            // On a JSONException or any other exception, no request is sent and callBack is not
            // invoked.
            runThread(url, null, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方登录
     *
     * @param unioid 是微信或者qq登录 穿过来的授权信息的openid
     */
    public void platformlogin(String openid, String unioid, String aouthToken, ApiCallBack callBack) {
        // Third-party login with mode 5. The unioid argument fills both account and unionid, the
        // password is the fixed literal, and openid goes both at the top level and inside the ext
        // object.
        JSONObject ob;
        HashMap<String, String> map;
        String url = null;

        try {
            // 构建提交参数
            ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = StrUtil.getEvenStr(md5Result + md5Result);

            ob.put("account", unioid);
            ob.put("password", "password");
            ob.put("unionid", unioid);
            ob.put("mode", 5);

            JSONObject light = new JSONObject();
            light.put("openid", openid);
            ob.put("ext", light);
            ob.put("openid", openid);
            // 公共参数
            getCommonsdkParms(ob);

            FLogger.d("login params: " + ob.toString());
            // 处理消息返回
            map = new HashMap<String, String>();
            map.put("ct", "user");
            map.put("ac", "login");
            map.put("p", Encryption.encrypt(ob.toString(), key));
            map.put("ts", time);

            url = getUrl(map);
            FLogger.d("login url: " + url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even if building the params threw; in that case url is still null, and that null is
        // handed to runThread.
        try {
            runThread(url, null, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a payment page URL without any network call. The common fields come first, the order
     * fields are added on top, and the finished URL goes to callBack.onFinish on the calling
     * thread.
     */
    public void h5orderCreateUrl(PayInfo charge, ApiCallBack callBack) {
        JSONObject ob;
        HashMap<String, String> map;
        String url;

        String time = System.currentTimeMillis() / 1000 + "";
        String md5Result = EncoderUtil.encodeByMD5(time);
        String key = StrUtil.getEvenStr(md5Result + md5Result);
        ob = new JSONObject();
        getCommonsdkParms(ob);

        try {
            ob.put("uid", charge.getUid());
            ob.put("app_package", mContext.getPackageName());
            ob.put("app_name", CommonAppImpl.gameConfigInfo.gameName);
            ob.put("sdk", "android");

            // The fee is the amount times 100, so an amount of 6 becomes 600.
            ob.put("fee", charge.getAmount() * 100);
            ob.put("server_id", charge.getServerId());
            ob.put("server_name", charge.getServerName());
            ob.put("role_id", charge.getRoleId());
            ob.put("callback_info", charge.getCallbackInfo());
            ob.put("notify_url", charge.getCallbackURL());
            ob.put("timestamp", time);
            ob.put("product_name", charge.getProductName());

            // The sign is the MD5 of uid, server id, server name, role id, callback info, callback
            // URL, this request's time and the client secret, concatenated in that order with no
            // separators. The secret itself is not sent, and fee and product_name are not part of
            // the hash.
            String sign = EncoderUtil.encodeByMD5(charge.getUid() + charge.getServerId() + charge.getServerName() + charge.getRoleId() + charge.getCallbackInfo() + charge.getCallbackURL() + time + charge.getClientSecret());
            ob.put("sign", sign);
        } catch (JSONException e) {
            // If a put throws, the remaining fields, possibly including sign, are missing, but the
            // URL is still built and returned.
            e.printStackTrace();
        }

        map = new HashMap<String, String>();
        map.put("ct", "wap");
        map.put("ac", "newPay");
        FLogger.d("charge ob: " + ob.toString());
        map.put("p", Encryption.encrypt(ob.toString(), key));
        map.put("ts", time);

        // Uses the charge base URL rather than the game-center one.
        url = getSpChargeUrl(map);
        FLogger.d("charge url: " + url);
        callBack.onFinish(url);
    }

    /**
     * 发起充值
     *
     * @param charge   充值信息
     * @param callBack 回调
     */
    public void charge(JSONObject charge, ApiCallBack callBack) {
        JSONObject ob;
        HashMap<String, String> map;
        String url;

        try {
            // 构建提交参数
            ob = new JSONObject();

            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = StrUtil.getEvenStr(md5Result + md5Result);

            // Copies the caller's order fields by name with optString, so a missing key becomes an
            // empty string rather than an error.
            ob.put("appid", charge.optString("appid"));
            ob.put("openid", charge.optString("uid"));
            ob.put("uid", charge.optString("uid"));
            ob.put("fee", charge.optString("fee"));
            ob.put("server_id", charge.optString("server_id"));
            ob.put("server_name", charge.optString("server_name"));
            ob.put("role_id", charge.optString("role_id"));
            ob.put("callback_info", charge.optString("callback_info"));
            ob.put("notify_url", charge.optString("notify_url"));
            ob.put("timestamp", charge.optString("timestamp"));
            ob.put("sign", charge.optString("sign"));
            ob.put("openkey", charge.optString("openkey"));
            // This second openid put replaces the uid copied into openid above, so the sent openid
            // is the caller's "openid" value.
            ob.put("openid", charge.optString("openid"));
            ob.put("pf", charge.optString("pf"));
            ob.put("pfkey", charge.optString("pfkey"));
            ob.put("zoneid", charge.optString("zoneid"));
            ob.put("pay_token", charge.optString("pay_token"));

            // 公共参数
            getCommonsdkParms(ob);
            // sdk is added after the common fields; getCommonsdkParms does not set that key, so
            // the order has no effect here.
            ob.put("sdk", "android");

            map = new HashMap<String, String>();
            map.put("ct", "sdk");
            FLogger.d("charge ob: " + ob.toString());
            map.put("p", Encryption.encrypt(ob.toString(), key));
            map.put("ts", time);
            // ct=sdk with ac=midas, sent to the charge base URL through getSpChargeUrl.
            map.put("ac", "midas");

            url = getSpChargeUrl(map);
            FLogger.d("charge url: " + url);
            runThread(url, null, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 微信登录请求
     *
     * @param registerName 账号
     * @param password     密码
     * @param unionid      微信的unionid
     * @param ext          备注
     * @param callBack     回调
     */
    public void wxLogin(String registerName, String password, String unionid, String ext, ApiCallBack callBack) {
        JSONObject ob;
        HashMap<String, String> map;
        String url = null;

        try {
            // 构建提交参数
            ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = StrUtil.getEvenStr(md5Result + md5Result);

            // The mode is sent as the string "4", while register and login send an int; ext is the
            // caller's string as given.
            ob.put("mode", "4");
            ob.put("account", registerName);
            ob.put("password", password);
            ob.put("unionid", unionid);
            ob.put("ext", ext);

            if (DalvotorService.initResult != null) {
                ob.put("phone_login_cfg", DalvotorService.initResult.getPhoneLoginCfg());
                ob.put("reg_auto_passwd_cfg", DalvotorService.initResult.getRegAutoPwdCfg());
                ob.put("reg_ui_cfg", DalvotorService.initResult.getRegUiCfg());
            }
            getCommonsdkParms(ob);

            FLogger.d("login params: " + ob.toString());
            // 处理消息返回
            map = new HashMap<String, String>();
            map.put("ct", "user");
            map.put("ac", "login");
            map.put("p", Encryption.encrypt(ob.toString(), key));
            map.put("ts", time);

            url = getUrl(map);
            FLogger.d("login url: " + url);

        } catch (JSONException e) {
            e.printStackTrace();
            AutoTestImpl.AutoTestEvent("SampleSDK登录参数异常");
        }

        // A failure while building the params leaves url null, and it is still passed on;
        // exceptions from runThread are reported to AutoTestImpl.
        try {
            runThread(url, null, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            AutoTestImpl.AutoTestEvent("SampleSDK登录返回数据解析异常");
        }
    }

    /**
     * 上报防沉迷时长
     *
     * @param time
     * @param uid
     * @param callBack
     */
    public void sendAntiAddictionTime(int time, String uid, String age, ApiCallBack callBack) {

        try {
            JSONObject ob = new JSONObject();
            // 生成p
            String time_p = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time_p);
            String key = StrUtil.getEvenStr(md5Result + md5Result);
            ob.put("user_id", uid);
            // 间隔时间(分钟)
            ob.put("interval", time);
            ob.put("age", age);
            // 公共参数
            getCommonsdkParms(ob);
            // from_id（渠道id）
            ob.put("from_id", ReadFromIdUtil.getRealFromId(mContext));

            FLogger.d("send code params: " + ob.toString());

            // 生成params
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ct", "wallow");
            map.put("ac", "report");
            map.put("p", Encryption.encrypt(ob.toString(), key));
            map.put("ts", time_p);
            String url = getUrl(map);
            FLogger.d("send AntiAddictionTime url: " + url);
            runThread(url, null, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送验证码
     *
     * @param pos      位置
     * @param phone    手机号码
     * @param callBack 回调接口
     */
    public void sendCode(int pos, String phone, ApiCallBack callBack) {
        JSONObject ob;
        HashMap<String, String> map;

        try {
            // 生成p
            ob = new JSONObject();
            // Only ct=send_code is set; this request has no ac parameter.
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = StrUtil.getEvenStr(md5Result + md5Result);
            ob.put("phone", phone);
            // pos is sent exactly as the caller gives it.
            ob.put("pos", pos);
            // 公共参数
            getCommonsdkParms(ob);

            FLogger.d("send code params: " + ob.toString());

            // 生成params
            map = new HashMap<String, String>();
            map.put("ct", "send_code");
            map.put("p", Encryption.encrypt(ob.toString(), key));
            map.put("ts", time);
            String url = getUrl(map);
            FLogger.d("send code url: " + url);
            runThread(url, null, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 补充实名认证信息
     *
     * @param pos       位置
     * @param user_id
     * @param real_name
     * @param id_number
     * @param callBack
     */
    public void addRealName(int pos, int user_id, String real_name, String id_number, ApiCallBack callBack) {
        JSONObject ob;
        HashMap<String, String> map;

        try {
            // 生成p
            ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = StrUtil.getEvenStr(md5Result + md5Result);
            // user_id is sent as an int here, whereas chargeCheck and sendAntiAddictionTime send
            // it as a string.
            ob.put("user_id", user_id);
            ob.put("real_name", real_name);
            ob.put("id_number", id_number);
            ob.put("pos", pos);
            // 公共参数
            getCommonsdkParms(ob);

            FLogger.d("add real name params: " + ob.toString());

            // 生成params
            map = new HashMap<String, String>();
            map.put("ct", "user");
            map.put("ac", "real_name");
            map.put("p", Encryption.encrypt(ob.toString(), key));
            map.put("ts", time);

            String url = getUrl(map);
            FLogger.d("add real name url: " + url);
            runThread(url, null, callBack);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用服务端去查询订单
     *
     * @param jsonObject json格式{"uid":xxxx,"order_id":xxxx}
     * @param callBack
     */
    public void getOrderState(JSONObject jsonObject, ApiCallBack callBack) {
        JSONObject ob;
        HashMap<String, String> map;
        String url;

        try {
            // 构建提交参数
            ob = new JSONObject();

            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = StrUtil.getEvenStr(md5Result + md5Result);

            // Only uid and order_id are read from the given JSON, and missing keys become empty
            // strings.
            ob.put("uid", jsonObject.optString("uid"));
            ob.put("order_id", jsonObject.optString("order_id"));

            // 公共参数
            getCommonsdkParms(ob);
            ob.put("sdk", "android");

            map = new HashMap<String, String>();
            map.put("ct", "order");
            FLogger.d("charge ob: " + ob.toString());
            map.put("p", Encryption.encrypt(ob.toString(), key));
            map.put("ts", time);
            // ct=order with ac=checkPayStatus, sent to the charge base URL.
            map.put("ac", "checkPayStatus");

            url = getSpChargeUrl(map);
            FLogger.d("getOrderState url: " + url);
            runThread(url, null, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送菜单日志
     */
    public void sendMenuLog() {
    }

    /**
     * 发送swTop日志
     */
    public void sendFloatViewLog() {
    }

    /**
     * 发送登录注册日志
     */
    public void sendLoginRegisterLog() {
    }

    /**
     * 清理旧公告
     *
     * @param type   公告类型
     * @param id     公告id
     * @param userId 当前userId
     */
    public void sendNoticeLog(int type, String id, int userId) {
    }

    /**
     * 充值检查前置
     *
     * @param amount   充值金额
     * @param callBack 回调接口
     */
    public void chargeCheck(int amount, String user_id, ApiCallBack callBack) {
        JSONObject ob;
        HashMap<String, String> map;

        try {
            // 生成p
            ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = StrUtil.getEvenStr(md5Result + md5Result);
            // user_id and the raw amount go into the encrypted part; the amount is also exposed in
            // plain form below.
            ob.put("user_id", user_id);
            ob.put("charge_money", amount);
            // 公共参数
            getCommonsdkParms(ob);

            FLogger.d("charge_check params: " + ob.toString());

            // 生成params
            map = new HashMap<String, String>();
            map.put("ct", "user");
            map.put("ac", "charge_check");
            map.put("p", Encryption.encrypt(ob.toString(), key));
            map.put("ts", time);
            // amount appears twice: in "p" as charge_money unchanged, and in the URL divided by
            // 100 with integer division, so 650 becomes "6" and 99 becomes "0".
            map.put("amount", String.valueOf(amount / 100));
            // Requires DalvotorService.mSession to be set, as saveData does after login. Without a
            // session this line throws NullPointerException, which the JSONException handler does
            // not catch.
            map.put("amount_limt", String.valueOf(DalvotorService.mSession.chargeLimit));
            String url = getUrl(map);
            FLogger.d("charge_check url: " + url);
            // Goes through runChargeCheck so that the decrypted reply is stored before the caller
            // sees it.
            runChargeCheck(url, map, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the caller's callback: the raw reply is decrypted, stored in chargeCheckResult, and
     * the plaintext is passed on.
     */
    public void runChargeCheck(final String url, final Object data, final ApiCallBack callback) {
        runThread(url, data, new ApiCallBack() {

            @Override
            public void onFinish(String responseResult) {
                // An empty or null reply becomes "", which new JSONObject rejects with
                // JSONException inside decryptResponseResult. The caller then receives null, and
                // the stored result keeps its previous value.
                if (TextUtils.isEmpty(responseResult)) {
                    responseResult = "";
                }
                Logger.d("response result:" + responseResult);
                FLogger.d("response result:" + responseResult);
                String result = null;
                try {
                    result = decryptResponseResult(responseResult);
                    setChargeCheckResult(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called for every reply, with null whenever decryption failed, so the callback
                // has to accept null.
                callback.onFinish(result);
            }
        });
    }

    /**
     * 保存用户登录信息
     *
     * @param result
     */
    public void saveData(int type, String result) {
        // A null result is ignored and leaves the current session untouched; otherwise the reply
        // is parsed into a User and copied field by field into a new Session.
        if (result != null) {
            User user = User.parseJson(result);
            Session session = new Session();
            session.mobile = user.getPhone();
            session.sessionId = user.getUid();
            session.sign = user.getSign();
            session.timestamp = user.getTimestamp();
            session.oldId = user.getOld_uid();
            session.userName = user.getName();
            session.password = user.getPassword();
            session.chargeLimit = user.getChargeLimit();
            session.realNameStatus = user.getRealNameStatus();
            session.loginRealNameCfg = user.getLoginRealNameCfg();
            session.gmUrl = user.getGmUrl();
            session.age = user.getAge();
            // Type 6 is the only case that marks the session for auto login; any other type leaves
            // autoLogin at its default.
            if (type == 6) {
                session.autoLogin = 1;
            }
            // The new session becomes the global one before the background save starts, so readers
            // see it at once even while storage is still being updated.
            DalvotorService.mSession = session;
            syncSession(session);
        }
    }

    public void syncSession(final Session session) {
        // Storage runs on a worker thread: the database update comes first, then the user file
        // written through UserFileUtil.
        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // 保存登录信息最近用过的账号
                UserDataBase user = UserDataBase.getInstance(mContext);
                user.update(session);
                // 保存sd卡
                saveUserDataSdkcard(session);
            }
        });
    }

    /**
     * 保存到sd卡
     */
    private void saveUserDataSdkcard(Session session) {
        // Only the user name, password and phone are written to the file; the other session fields
        // go only to the database.
        UserInfo userInfo = new UserInfo(session.userName, session.password);
        userInfo.setPhone(session.mobile);
        UserFileUtil.getInstance(mContext).saveUser(userInfo, mContext);
    }

    /**
     * 获取图片方法
     *
     * @param imgUrl
     * @param imgView
     */
    public void getNetBitmap(final String imgUrl, final ImageView imgView) {

        // An empty URL returns at once and leaves the view unchanged.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        // The Handler has no explicit Looper, so it binds to the thread calling getNetBitmap. That
        // thread needs a Looper, and the view is updated on it.
        @SuppressLint("HandlerLeak")
        final Handler bitHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // what 1 carries a freshly downloaded bitmap in the bundle; what 2 carries only
                // the URL, and the bitmap is read back from the cache.
                if (msg.what == 1) {
                    String imgUrl = msg.getData().getString("url");
                    Bitmap bmp = msg.getData().getParcelable("bitmap");
                    ImageView imgViewtemp = (ImageView) msg.obj;
                    imgViewtemp.setImageBitmap(bmp);

                } else if (msg.what == 2) {
                    String imgUrl = msg.getData().getString("url");
                    ImageView imgViewtemp = (ImageView) msg.obj;

                    if (mapBitmaps.containsKey(imgUrl)) {
                        Bitmap bmp = mapBitmaps.get(imgUrl);
                        imgViewtemp.setImageBitmap(bmp);
                    }
                }
            }
        };

        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                // Preparing a Looper keeps the final Looper.myLooper().quit() from being called on
                // null; the Looper itself is never run.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                Bitmap bmp = null;
                final Message message = new Message();
                final Bundle data = new Bundle();
                data.putString("url", imgUrl);

                // A cached entry sets what to 2. An entry holding null leaves bmp null, so the
                // image is downloaded again.
                if (mapBitmaps != null && mapBitmaps.containsKey(imgUrl)) {
                    bmp = mapBitmaps.get(imgUrl);
                    message.what = 2;
                }

                // 从网络获取
                if (bmp == null) {

                    // The download overload runs synchronously on this thread, so message.what and
                    // data are already filled when the check below runs. A failed download still
                    // sets what to 1, with a null bitmap, and caches null.
                    getNetBitmap(imgUrl, new ObjCallBack() {

                        @Override
                        public void onFinish(Object obj) {
                            message.what = 1;
                            data.putParcelable("bitmap", (Bitmap) obj);
                            mapBitmaps.put(imgUrl, (Bitmap) obj);
                        }
                    });
                }

                // 缓存命中或网络获取完成后通知主线程
                if (bmp != null || message.what == 1) {
                    // With what 1 the handler shows whatever the download returned, null included;
                    // with what 2 it looks the bitmap up in the cache again on the receiving
                    // thread.
                    message.setData(data);
                    message.obj = imgView;
                    bitHandler.sendMessage(message);
                }

                Looper.myLooper().quit();
            }
        });
    }

    /**
     * 获取图片方法（Selector）
     *
     * @param imgUrl_default
     * @param imgUrl_click
     * @param imgView
     */
    public void getNetBitmap(final String imgUrl_default, final String imgUrl_click, final ImageView imgView) {

        if (TextUtils.isEmpty(imgUrl_default) || TextUtils.isEmpty(imgUrl_click)) {
            return;
        }

        @SuppressLint("HandlerLeak")
        final Handler bitHandler = new Handler() {

            // These fields live as long as this Handler, so they collect the default and click
            // bitmaps from the two worker threads' messages, which may arrive in either order.
            private Bitmap bmp_default;
            private Bitmap bmp_click;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // what 1 and 3 carry the downloaded default and click bitmaps; 2 and 4 carry URLs
                // to look up in the cache.
                if (msg.what == 1) {
                    bmp_default = msg.getData().getParcelable("defaultBitmap");

                } else if (msg.what == 2) {
                    String imgUrl = msg.getData().getString("defaultUrl");

                    if (mapBitmaps.containsKey(imgUrl)) {
                        bmp_default = mapBitmaps.get(imgUrl);
                    }

                } else if (msg.what == 3) {
                    bmp_click = msg.getData().getParcelable("clickBitmap");

                } else if (msg.what == 4) {
                    String imgUrl = msg.getData().getString("clickUrl");

                    if (mapBitmaps.containsKey(imgUrl)) {
                        bmp_click = mapBitmaps.get(imgUrl);
                    }
                }

                // The selector drawable is set only once both images are present. If the default
                // arrives first it is just stored, and the click message then sets the view; if
                // either stays null, the view is never changed.
                if (bmp_default != null && bmp_click != null) {
                    ImageView imgViewtemp = (ImageView) msg.obj;
                    imgViewtemp.setImageDrawable(Utils.getStateListDrawable(mContext, bmp_default, bmp_click));
                }
            }
        };

        // Default
        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                // Default image: a cache hit uses what 2 and a download uses what 1, the same
                // steps as the single-image loader.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                Bitmap bmp = null;
                final Message message = new Message();
                final Bundle data = new Bundle();
                data.putString("defaultUrl", imgUrl_default);

                if (mapBitmaps != null && mapBitmaps.containsKey(imgUrl_default)) {
                    bmp = mapBitmaps.get(imgUrl_default);
                    message.what = 2;
                }

                // 从网络获取
                if (bmp == null) {

                    getNetBitmap(imgUrl_default, new ObjCallBack() {

                        @Override
                        public void onFinish(Object obj) {
                            message.what = 1;
                            data.putParcelable("defaultBitmap", (Bitmap) obj);
                            mapBitmaps.put(imgUrl_default, (Bitmap) obj);
                        }
                    });
                }

                // 缓存命中或网络获取完成后通知主线程
                if (bmp != null || message.what == 1) {
                    message.setData(data);
                    message.obj = imgView;
                    bitHandler.sendMessage(message);
                }

                Looper.myLooper().quit();
            }
        });


        // Click
        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                // Click image: a cache hit uses what 4 and a download uses what 3, so the handler
                // can tell it apart from the default image.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                Bitmap bmp = null;
                final Message message = new Message();
                final Bundle data = new Bundle();
                data.putString("clickUrl", imgUrl_click);

                if (mapBitmaps != null && mapBitmaps.containsKey(imgUrl_click)) {
                    bmp = mapBitmaps.get(imgUrl_click);
                    message.what = 4;
                }

                // 从网络获取
                if (bmp == null) {

                    getNetBitmap(imgUrl_click, new ObjCallBack() {

                        @Override
                        public void onFinish(Object obj) {
                            message.what = 3;
                            data.putParcelable("clickBitmap", (Bitmap) obj);
                            mapBitmaps.put(imgUrl_click, (Bitmap) obj);
                        }
                    });
                }

                // 缓存命中或网络获取完成后通知主线程
                if (bmp != null || message.what == 3) {
                    message.setData(data);
                    message.obj = imgView;
                    bitHandler.sendMessage(message);
                }

                Looper.myLooper().quit();
            }
        });

    }

    /**
     * 获取图片
     *
     * @param imageUrl
     * @param callBack
     */
    public void getNetBitmap(String imageUrl, final ObjCallBack callBack) {
        // Blocks the calling thread for the whole download and decode, then calls back on that
        // same thread; the loaders above call it from pool threads. A null stream from
        // HttpUtil.httpGet is reported as a null bitmap.
        InputStream in = HttpUtil.httpGet(imageUrl);

        if (in == null) {
            callBack.onFinish(null);
            return;
        }

        // Decoding finishes before the stream is closed; a close failure is only printed and does
        // not lose the decoded bitmap.
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // When decoding yields null, API 21 and above get the placeholder drawable from the plugin
        // resources instead; below 21 the callback receives null.
        if (bitmap == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bitmap = drawableToBitamp(PluginApi.getInstance().getResource().getDrawable(R.drawable.dalvotor_nodata_cat));
        }
        callBack.onFinish(bitmap);
    }

    private Bitmap drawableToBitamp(Drawable drawable) {
        // Assumes the drawable is a BitmapDrawable; any other type throws ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bitmap = bd.getBitmap();
        return bitmap;
    }

    /**
     * 读取返回数据
     *
     * @param in
     * @return
     */
    protected String readJsonData(InputStream in) {

        // A null stream, or any read error below, gives the empty string.
        if (in == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        String tmp;
        try {

            // Lines are appended without separators, so line breaks in the body are dropped: a
            // body of "{", newline, "}" reads as "{}".
            while ((tmp = reader.readLine()) != null) {
                sb.append(tmp);
            }

            return sb.toString();

        } catch (Exception e) {
            return "";
        } finally {

            try {
                // The reader and then the stream are closed whether reading succeeded or not.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (in != null) {

                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 拼接网址
     *
     * @param params
     * @return
     */
    protected String getUrl(HashMap<String, String> params) {
        // Appends every map entry as key=value, the first after "?" and the rest after "&", with a
        // null or empty value written as empty. For example {ct=user, ac=login} gives
        // base?ct=user&ac=login or base?ac=login&ct=user, because HashMap iteration order is not
        // fixed. A null map returns the bare base URL.
        String url = Constants.BASIC_GAMECENTER_URL;
        if (params != null) {
            Iterator<String> it = params.keySet().iterator();
            StringBuffer sb = null;
            String key = "";
            String value = "";
            while (it.hasNext()) {
                key = it.next();
                value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            url = url + sb.toString();
        }
        return url;
    }

    /**
     * 拼接网址
     *
     * @param params
     * @return
     */
    protected String getSpChargeUrl(HashMap<String, String> params) {
        // Same query building as getUrl, but on the charge base URL; payment URL building, charge
        // and order status use it.
        String url = Constants.BASIC_CHARGE_URL;
        if (params != null) {
            Iterator<String> it = params.keySet().iterator();
            StringBuffer sb = null;
            String key = "";
            String value = "";
            while (it.hasNext()) {
                key = it.next();
                value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            url = url + sb.toString();
        }
        return url;
    }

    /**
     * 拼接网址
     *
     * @param params
     * @return
     */
    protected String getLogUrl(HashMap<String, String> params) {
        // Same query building as getUrl, on the log base URL.
        String url = Constants.LOG_SEND_URL;
        if (params != null) {
            Iterator<String> it = params.keySet().iterator();
            StringBuffer sb = null;
            String key = "";
            String value = "";
            while (it.hasNext()) {
                key = it.next();
                value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            url = url + sb.toString();
        }
        return url;
    }

    /**
     * 判断当前网络是否连接 异步请求网络前，最好先判断是否有网络
     *
     * @param context 上下文件
     * @return 是否有网络
     */
    public static boolean isNetworkConnected(Context context) {

        // Any exception while reading the network state, such as a null ConnectivityManager,
        // counts as connected, so the request is still tried.
        NetworkInfo ni = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ni = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return true;
        }

        boolean netStatus = true;
        // Connected and still connecting both count as available; no active network counts as
        // offline.
        if (ni != null && ni.isConnectedOrConnecting()) {
            netStatus = true;
        } else {
            netStatus = false;
        }
        return netStatus;
    }


    public void runThread(final String url, final Object data, final ApiCallBack callBack) {

        // When offline, the callback receives "" immediately on the calling thread and no request
        // is made.
        if (!isNetworkConnected(mContext)) {
            if (callBack != null) {
                callBack.onFinish("");
            }
            return;
        }

        // 线程回调主线程消息处理
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (callBack != null) {

                    // A null HTTP result is delivered as "", so the callback never gets null from
                    // here.
                    if (msg.obj == null) {
                        msg.obj = "";
                    }

                    callBack.onFinish(msg.obj.toString());
                }

            }

        };

        // The request runs on the util thread pool, and the result comes back through the Handler
        // bound to the thread that called runThread, which therefore needs a Looper.
        com.evvanor.plugin.app.util.thread.pool.ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                Message message = new Message();
                // data has to be null or a Map; any other type fails this cast on the pool thread
                // and no message is sent.
                message.obj = HttpUtil.httpPostForJson(url, (Map) data);
                handler.sendMessage(message);
                return;
            }
        });
    }


    /**
     * Same flow as runThread, except that the result is cast to String rather than converted with
     * toString, so a non-String result would throw in the handler.
     */
    public void requestUIApi(final String url, final Object data, final ApiCallBack callBack) {

        if (!isNetworkConnected(mContext)) {
            if (callBack != null) {
                callBack.onFinish("");
            }
            return;
        }

        // 线程回调主线程消息处理
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (callBack != null) {

                    if (msg.obj == null) {
                        msg.obj = "";
                    }

                    callBack.onFinish((String) msg.obj);
                }

            }

        };

        com.evvanor.plugin.app.util.thread.pool.ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                Message message = new Message();
                message.obj = HttpUtil.httpPostForJson(url, (Map) data);
                handler.sendMessage(message);
                return;
            }
        });
    }


    /**
     * Expects a reply shaped as {"data":{"d":..., "ts":...}}; a missing object or key throws
     * JSONException to the caller. The key comes from the reply's ts the same way requests derive
     * theirs, with the MD5 hash doubled and then passed to StrUtil.getEvenStr, and d is decrypted
     * with it.
     */
    public String decryptResponseResult(String responseResult) throws JSONException {
        String responseResult_d;
        JSONObject resultJson = new JSONObject(responseResult);
        JSONObject data = resultJson.getJSONObject("data");
        responseResult_d = data.getString("d");
        String ts = data.getString("ts");
        String tsMD5 = EncoderUtil.encodeByMD5(ts);
        String key = StrUtil.getEvenStr(tsMD5 + tsMD5);
        responseResult_d = Encryption.decrypt(responseResult_d, key);
        FLogger.d("decrypt result: " + responseResult_d);
        return responseResult_d;
    }

    /**
     * Acts only on a JSON reply whose code reads as "0". Type 1 resets the float view log and
     * clears firstSend, type 2 resets the login/register log and type 3 the menu log. Other types
     * and codes change nothing, and text that is not JSON is only printed.
     */
    private void dealLogSendResult(int type, String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            FLogger.d(result, "sendLog");
            JSONObject object = new JSONObject(result);
            String code = object.getString("code");
            if ("0".equals(code)) {
                if (type == 1) {
                    LogUtil.resetFloatViewLog(mContext);
                    firstSend = false;
                } else if (type == 2) {
                    LogUtil.resetLoginRegisterLog(mContext);
                } else if (type == 3) {
                    LogUtil.resetMenulog(mContext);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
