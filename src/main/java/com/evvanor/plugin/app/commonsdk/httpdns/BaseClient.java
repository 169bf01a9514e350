/*
 * Builds the parameter sets that subclasses of this HTTPS request base send: common device and app
 * fields, order fields, role fields, an event header in JSON, and an H5 payment set. Each map
 * builder takes an optional map, creates one when it is null, fills it in place and returns that
 * same instance, so callers can pre-seed keys or pass one map through several builders. Values
 * come from static state on CommonAppManger and CommonAppImpl, device and manifest helpers, and a
 * singleton looked up by reflection for channel name and version.
 */
package com.evvanor.plugin.app.commonsdk.httpdns;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonChargeInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonExtendData;
import com.evvanor.plugin.app.base.conts.Constants;
import com.evvanor.plugin.app.commonsdk.CommonAppImpl;
import com.evvanor.plugin.app.commonsdk.CommonAppManger;
import com.evvanor.plugin.app.commonsdk.httpdns.module.fromid.ReadFromIdUtil;
import com.evvanor.plugin.app.util.device.DeviceUtils;
import com.evvanor.plugin.app.util.device.ManifestUtils;
import com.evvanor.plugin.app.util.device.emulator.FindEmulator;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方基类
 */
public class BaseClient extends HttpsRequest {

    //应用的上下文
    Context mContext;

    /**
     * Stores the context here as well as passing it to the parent, because every builder below
     * reads device and manifest data through it.
     */
    public BaseClient(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    protected String encode(String realString) {
        // An empty or null input yields the literal "none" rather than an empty value; otherwise
        // the text is form-encoded, so "a b&c" becomes "a+b%26c".
        if (TextUtils.isEmpty(realString)) {
            return "none";
        } else {
            // The one-argument URLEncoder.encode uses the platform default charset.
            return URLEncoder.encode(realString);
        }
    }

    protected String getRealString(String string) {
        // Treats null, "" and the placeholder "无" alike as blank, so "无" maps to "" and "Lv10"
        // passes through unchanged.
        if (TextUtils.isEmpty(string) || string.equals("无")) {
            return "";
        }
        return string;
    }

    protected String getRealStringInt(String string) {
        // Numeric counterpart of getRealString: the same blank inputs become "0", which keeps
        // fields such as balance parseable as numbers.
        if (TextUtils.isEmpty(string) || string.equals("无")) {
            return "0";
        }
        return string;
    }

    /**
     * Reports whether an su binary is present in one of the usual system locations.
     */
    private boolean isDeviceRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};
        // Returns true at the first of the six paths that exists. Only file presence is checked;
        // nothing is executed.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取渠道
     */
    public String getChannelName() {
        String str = "";
        try {
            // Loads the class by name at runtime, so this code builds without that library. If it
            // is absent, the ClassNotFoundException branch leaves the result as "".
            Class<?> platformCenter = Class.forName("cn.dalvotor.commonsdk.CommonSdkMangerImpl");
            Method commonsdkmanagerimpl = platformCenter.getDeclaredMethod("getInstance");
            // The target is null, so getInstance must be static; its return is the instance the
            // channel getter runs on.
            Object platformObject = commonsdkmanagerimpl.invoke(null);
            Method methodChannel = platformCenter.getMethod("getPlatformChannelName");
            Object returnObjectChannel = methodChannel.invoke(platformObject);
            // Concatenating with "" turns any returned object into its string form.
            str = returnObjectChannel + "";
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * 获取渠道版本号
     */
    public String getChannelVersion() {
        String str = "";
        try {
            // Same reflective lookup as getChannelName, but reads the channel's version name; each
            // call repeats the lookup and is not cached.
            Class<?> platformCenter = Class.forName("cn.dalvotor.commonsdk.CommonSdkMangerImpl");
            Method commonsdkmanagerimpl = platformCenter.getDeclaredMethod("getInstance");
            Object platformObject = commonsdkmanagerimpl.invoke(null);
            Method methodChannel = platformCenter.getMethod("getCurrentVersionName");
            Object returnObjectChannel = methodChannel.invoke(platformObject);
            str = returnObjectChannel + "";
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * 获取公共参数
     */
    public HashMap<String, String> getOtherParams(HashMap<String, String> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        String game_name = CommonAppManger.gameConfigInfo.gameName;
        String model = DeviceUtils.getPhoneType();//手机型号
        String mac = DeviceUtils.getMacAddress(mContext);//mac
        // Only game_name, model and mac are URL-encoded, and only when the caller pre-seeded an
        // "ac" key; every other value is put raw. For example, a model "Pixel 7" is sent as
        // "Pixel+7" in that case.
        if (hashMap.containsKey("ac")) {
            game_name = encode(game_name);
            model = encode(model);
            mac = encode(mac);
        }
        hashMap.put("game_name", game_name);//应用名称
        hashMap.put("model", model);//手机型号
        hashMap.put("mac", mac);//mac地址
        //如果渠道已存在，则不修改
        if (!hashMap.containsKey("channel")) {
            hashMap.put("channel", getChannelName());//渠道名称
        }
        hashMap.put("from_id", ReadFromIdUtil.getRealFromId(mContext));//渠道id
        hashMap.put("origin_from_id", ManifestUtils.getConfigFromId(mContext));//配置中的渠道id
        hashMap.put("game_id", CommonAppManger.gameConfigInfo.gameId);//应用id
        hashMap.put("game_version", ManifestUtils.getGameVersion(mContext));//应用版本号
        hashMap.put("platform_version", getChannelVersion());//渠道版本号
        hashMap.put("version", Constants.SDK_Version);//SDK版本号
        hashMap.put("os", "1");//操作系统，1 表示安卓
        String gosdk_type;//游戏类型
        // Any game type other than "weiduan" is reported as "sy".
        if (CommonAppManger.gameConfigInfo.gameType.equals("weiduan")) {
            gosdk_type = "weiduan";//微端
        } else {
            gosdk_type = "sy";
        }
        hashMap.put("gosdk_type", gosdk_type);//游戏类型
        hashMap.put("screen", DeviceUtils.getResolution(mContext));//屏幕分辨率
        hashMap.put("os_version", Build.VERSION.RELEASE);//系统版本号
        hashMap.put("net", DeviceUtils.getNet(mContext));//网络环境
        hashMap.put("operators", DeviceUtils.getOper(mContext));//运营商
        hashMap.put("location", DeviceUtils.getLocation(mContext));//位置信息
        hashMap.put("imei", DeviceUtils.getImeiFitstCode(mContext));//imei
        hashMap.put("oaid", DeviceUtils.getOaidCode(mContext));//oaid
        hashMap.put("serial", DeviceUtils.getSerial());//序列号
        hashMap.put("utma", DeviceUtils.getUtma(PluginApi.getInstance().getStubContext()));//utma
        // Reads the metadata entry and uses it unless it is the text "null", in which case it
        // defaults to "1".
        hashMap.put("channel_cfg_version", !ManifestUtils.getMetaData(mContext, "channel_cfg_version").equals("null") ? ManifestUtils.getMetaData(mContext, "channel_cfg_version") : "1");//channel_cfg_version 渠道配置版本号 默认值1
        // Emulator and root checks are reduced to "1" or "0" flags.
        hashMap.put("simulator", FindEmulator.emulatorDetectUtilCheck() ? "1" : "0");//模拟器
        hashMap.put("isroot", isDeviceRooted() ? "1" : "0");//isRoot
        hashMap.put("serial_number", DeviceUtils.getSerialNumber());
        hashMap.put("imsi", DeviceUtils.getIMSI(mContext));
        hashMap.put("android_id", DeviceUtils.getAndroidId(mContext));
        return hashMap;
    }

    /**
     * 获取下单参数
     */
    protected HashMap<String, String> getOrderParams(HashMap<String, String> hashMap, CommonChargeInfo commonChargeInfo) {
        // The map is allocated before the login check, so a caller's map is left untouched when
        // this returns null.
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        // Without a logged-in user ID there is no order to build, and the method returns null;
        // callers must check for null before sending.
        if (TextUtils.isEmpty(CommonAppManger.backLoginInfo.userId)) {
            return null;
        }
        hashMap.put("user_id", CommonAppManger.backLoginInfo.userId);//用户ID
        hashMap.put("server_id", commonChargeInfo.getServerId());//区服ID
        hashMap.put("server_name", commonChargeInfo.getServerName());//服务器名称
        hashMap.put("role_id", commonChargeInfo.getRoleId());//角色ID
        hashMap.put("role_name", commonChargeInfo.getRoleName());//角色名称
        hashMap.put("role_level", commonChargeInfo.getRoleLevel());//角色等级
        // The amount is turned into text by concatenation.
        hashMap.put("amount", commonChargeInfo.getAmount() + "");//充值金额
        hashMap.put("notify_url", commonChargeInfo.getCallbackURL());//回调地址
        hashMap.put("callback_info", commonChargeInfo.getCallBackInfoCP());//透传参数
        hashMap.put("cp_order_id", commonChargeInfo.getCpOrderId());//cp订单号
        hashMap.put("product_name", commonChargeInfo.getProductName());//商品名称
        return hashMap;
    }

    /**
     * 上报角色数据的参数
     */
    protected HashMap<String, String> getRoleParams(HashMap<String, String> hashMap, CommonExtendData extendInfo) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        // Unlike getOrderParams, there is no login check here, so user_id is put even if it is
        // empty.
        hashMap.put("user_id", CommonAppManger.backLoginInfo.userId);
        hashMap.put("role_id", getRealString(extendInfo.getRoleId()));//角色ID
        hashMap.put("role_name", getRealString(extendInfo.getRoleName()));//角色名称
        hashMap.put("role_level", getRealString(extendInfo.getRoleLevel()));//角色等级
        hashMap.put("vip_level", getRealString(extendInfo.getVipLevel()));//角色VIP等级
        // Balance goes through getRealStringInt so that a blank value becomes "0" rather than "".
        hashMap.put("balance", getRealStringInt(extendInfo.getUserMoney()));//角色余额，数字类型
        hashMap.put("server_id", getRealString(extendInfo.getServceId()));//区服Id
        hashMap.put("server_name", getRealString(extendInfo.getServceName()));//区服名称
        hashMap.put("guild_name", getRealString(extendInfo.getPartyname()));//公会名称
        // The party ID and power are first turned into text by concatenation, then passed through
        // the same blank check as the other fields.
        hashMap.put("guild_id", getRealString(extendInfo.getPartyid() + ""));//公会ID
        hashMap.put("fighting", getRealString(extendInfo.getPower() + ""));//战斗力
        // The phone, binding and real-name keys get defaults only when absent, so a caller can
        // pre-seed real values and keep them.
        if (!hashMap.containsKey("phone")) {
            hashMap.put("phone", "");//手机号
        }
        if (!hashMap.containsKey("is_bind_phone")) {
            hashMap.put("is_bind_phone", "0");//是否绑定手机号
        }
        if (!hashMap.containsKey("is_realname")) {
            hashMap.put("is_realname", "0");//是否实名认证
        }
        return hashMap;
    }



    /**
     * 获取事件上报参数中的header对象
     *
     * @param extendData 角色事件参数
     * @param event_id   事件ID
     */
    protected JSONObject getHeadObject(CommonExtendData extendData, String event_id, String appid, String openid) {
        // Builds the header of an event report from the role data plus the given event, app and
        // open IDs; the device IMEI is added at the end.
        JSONObject heads = new JSONObject();
        try {
            // On Android, JSONObject.put with a null value removes that key, so a missing getter
            // value leaves the key out instead of writing null.
            heads.put("event_id", event_id);
            heads.put("event_time", extendData.getEvent_time());
            heads.put("appid", appid);
            heads.put("openid", openid);
            heads.put("zone_id", extendData.getServceId());
            heads.put("zone_name", extendData.getServceName());
            heads.put("platform", extendData.getPlatform());
            heads.put("imei", DeviceUtils.getImeiFitstCode(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heads;
    }

    /**
     * h5 游戏的下单参数
     */
    protected HashMap<String, String> getH5PayParams(HashMap<String, String> hashMap, CommonChargeInfo commonChargeInfo) {
        // The H5 set repeats many fields of getOtherParams but does no "ac" encoding, adds no
        // channel or platform version, and reads game config from CommonAppImpl instead of
        // CommonAppManger.
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        hashMap.put("uid", getRealString(commonChargeInfo.getUid()));//用户id
        hashMap.put("server_id", commonChargeInfo.getServerId());//区服id
        hashMap.put("server_name", commonChargeInfo.getServerName());//区服名称
        hashMap.put("role_id", commonChargeInfo.getRoleId());//角色id
        hashMap.put("user_name", commonChargeInfo.getRoleName());//角色名称
        hashMap.put("fee", commonChargeInfo.getAmount() + "");//充值金额
        // callback_info here is filled from the order ID, whereas getOrderParams fills it from the
        // CP callback info.
        hashMap.put("callback_info", commonChargeInfo.getOrderId());//透传参数
        hashMap.put("app_package", ManifestUtils.getAppName(mContext));//游戏包名
        hashMap.put("app_name", CommonAppImpl.gameConfigInfo.gameName);//游戏名称
        hashMap.put("device", DeviceUtils.getDevice());//设备信息
        hashMap.put("system_language", DeviceUtils.getLanguage(mContext));//系统语言
        // operator and operators, and likewise device and deviceId, are filled from the same
        // calls, so each pair carries the same value.
        hashMap.put("operator", DeviceUtils.getOper(mContext));//运营商
        hashMap.put("game_name", CommonAppImpl.gameConfigInfo.gameName);//游戏名称
        hashMap.put("model", DeviceUtils.getPhoneType());//手机型号
        hashMap.put("mac", DeviceUtils.getMacAddress(mContext));//mac
        hashMap.put("from_id", ReadFromIdUtil.getRealFromId(mContext));//渠道id
        hashMap.put("game_id", CommonAppImpl.gameConfigInfo.gameId);//游戏id
        hashMap.put("game_version", ManifestUtils.getGameVersion(mContext));//游戏版本号
        hashMap.put("version", Constants.SDK_Version);//SDK版本号
        hashMap.put("os", "1");//操作系统
        hashMap.put("screen", DeviceUtils.getResolution(mContext));//屏幕
        hashMap.put("os_version", Build.VERSION.RELEASE);//系统版本
        hashMap.put("net", DeviceUtils.getNet(mContext));//网络链接
        hashMap.put("operators", DeviceUtils.getOper(mContext));//运营商
        hashMap.put("location", DeviceUtils.getLocation(mContext));//位置信息
        hashMap.put("imei", DeviceUtils.getImeiFitstCode(mContext));//imei
        hashMap.put("serial", DeviceUtils.getSerial());//序列号
        hashMap.put("deviceId", DeviceUtils.getDevice());//设备id
        // The utma value is read through the plugin stub context rather than mContext.
        hashMap.put("utma", DeviceUtils.getUtma(PluginApi.getInstance().getStubContext()));//UTMA
        // The emulator and root checks run again on each call, like in getOtherParams, and their
        // results are not cached.
        hashMap.put("simulator", FindEmulator.emulatorDetectUtilCheck() ? "1" : "0");//模拟器
        hashMap.put("isroot", isDeviceRooted() ? "1" : "0");//isRoot
        hashMap.put("serial_number", DeviceUtils.getSerialNumber());
        hashMap.put("imsi", DeviceUtils.getIMSI(mContext));
        hashMap.put("android_id", DeviceUtils.getAndroidId(mContext));
        return hashMap;
    }

}
