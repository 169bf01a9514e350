/*
 * Builds the string maps of request parameters that the subclass sends to the backend: device and
 * app details, order fields and role fields. Each fill method takes a map, creating one when given
 * null, then writes its keys into it and returns the same map, so calls can be chained. Later
 * writes replace earlier values for the same key, except for a few keys that are set only when
 * absent. Login state is read from the static MessageDispatcher.backLoginInfo, and two values come
 * from reflective calls into the common SDK.
 */
package app.sdk.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evvanor.framework.plugin.msg.commonsdk.model.CommonChargeInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonExtendData;
import com.evvanor.plugin.app.base.conts.Constants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;

import plugin.message.MessageDispatcher;
import app.channel.ChannelIdHelper;
import app.net.request.ApiClient;
import app.oaid.device.DeviceInfo;
import app.oaid.device.GameInfo;

public class CommonParamsApi extends ApiClient {
    /**
     * Holds the context passed to the constructor; every device and game lookup in addCommonParams
     * uses it.
     */
    public Context appContext;

    public CommonParamsApi(Context context) {
        super(context);
        this.appContext = context;
    }

    /**
     * URL编码字符串，为空时返回none
     */
    public String urlEncode(String value) {
        // Empty or null input gives the literal "none" instead of an empty encoded string, so a
        // field that gets encoded never goes out blank.
        if (TextUtils.isEmpty(value)) {
            return "none";
        }
        return URLEncoder.encode(value);
    }

    /**
     * 通过反射获取渠道名
     */
    public String getChannelName() {
        // Stays empty if any reflective step throws, so a missing SDK class gives "" rather than
        // an exception. On success the result is appended to "", so a null return becomes the text
        // "null".
        String genSdk = "";
        try {
            Class clazz = Class.forName("cn.dalvotor.commonsdk.CommonSdkManger");
            // getInstance is called with a null receiver, so it must be static; its result is the
            // object the channel-name method is then invoked on.
            Method method = clazz.getDeclaredMethod("getInstance");
            Object obj = method.invoke(null);
            Method method1 = clazz.getMethod("getPlatformChannelName");
            Object retObj = method1.invoke(obj);
            genSdk += retObj;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return genSdk;
    }

    /**
     * 获取sdk版本
     */
    public String getVersionName() {
        // Same reflective pattern as getChannelName, but on the Impl class and its
        // getCurrentVersionName method; any failure leaves "".
        String genSdk = "";
        try {
            Class clazz = Class.forName("cn.dalvotor.commonsdk.CommonSdkMangerImpl");
            Method method = clazz.getDeclaredMethod("getInstance");
            Object obj = method.invoke(null);
            Method method1 = clazz.getMethod("getCurrentVersionName");
            Object retObj = method1.invoke(obj);
            genSdk += retObj;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return genSdk;
    }

    /**
     * 根据订单相关信息填充参数
     */
    public HashMap<String, String> fillOrderParams(HashMap<String, String> extraParams, CommonChargeInfo chargeInfo) {
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }
        // With no logged-in user id the method returns null instead of a map, and createOrder
        // treats that null as "do not send the order".
        if (TextUtils.isEmpty(MessageDispatcher.backLoginInfo.userId)) {
            return null;
        }
        extraParams.put("user_id", MessageDispatcher.backLoginInfo.userId);
        extraParams.put("server_id", chargeInfo.getServerId());
        extraParams.put("server_name", chargeInfo.getServerName());
        extraParams.put("role_id", chargeInfo.getRoleId());
        extraParams.put("role_name", chargeInfo.getRoleName());
        extraParams.put("role_level", chargeInfo.getRoleLevel());
        // Amount is turned into text by concatenation, so a numeric 6 becomes "6".
        extraParams.put("amount", "" + chargeInfo.getAmount());
        extraParams.put("notify_url", chargeInfo.getCallbackURL());
        extraParams.put("callback_info", chargeInfo.getCallBackInfoCP());
        extraParams.put("cp_order_id", chargeInfo.getCpOrderId());
        extraParams.put("product_name", chargeInfo.getProductName());
        return extraParams;
    }


    /**
     * 在参数列表中填充通用参数
     */
    public HashMap<String, String> addCommonParams(HashMap<String, String> extraParams) {
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }

        String gameName = GameInfo.getGameName(appContext);

        String deviceModel = DeviceInfo.getModel();

        String deviceMac = DeviceInfo.getMacAddress(appContext);
        // The "ac" key only acts as a flag: when the caller has put it in, these three free-text
        // values are URL-encoded, and empty ones become "none".
        if (extraParams.containsKey("ac")) {
            gameName = urlEncode(gameName);
            deviceModel = urlEncode(deviceModel);

            deviceMac = urlEncode(deviceMac);
        }

        extraParams.put("game_name", gameName); //游戏名称
        extraParams.put("model", deviceModel); //手机型号
        extraParams.put("mac", deviceMac); //MAC地址
        // A channel the caller already supplied is kept, so the reflective lookup runs only when
        // no channel key is present.
        if (!extraParams.containsKey("channel")) {
            extraParams.put("channel", getChannelName()); //渠道名
        }
        extraParams.put("from_id", ChannelIdHelper.getChannelId(appContext)); //渠道ID
        extraParams.put("origin_from_id", GameInfo.getChannelId(appContext)); //原始渠道ID
        extraParams.put("game_id", MessageDispatcher.gameConfig.getGameId()); //游戏ID
        // game_version and app_version get the same client version name.
        extraParams.put("game_version", GameInfo.getVersionName(appContext)); //客户端版本
        extraParams.put("app_version", GameInfo.getVersionName(appContext)); //客户端版本
        extraParams.put("platform_version", getVersionName()); //平台版本
        extraParams.put("version", Constants.SDK_Version); //SDK版本号
        extraParams.put("os", "1"); //操作系统
        extraParams.put("gosdk_type", GameInfo.getClientType(appContext)); //sdk类型
        extraParams.put("screen", DeviceInfo.getScreenResolution(appContext)); //屏幕分辨率
        extraParams.put("os_version", android.os.Build.VERSION.RELEASE); //操作系统版本
        extraParams.put("net", DeviceInfo.getNetworkType(appContext)); //网络类型
        extraParams.put("operators", DeviceInfo.getOperatorType(appContext)); //运营商类型
        extraParams.put("location", DeviceInfo.getLocationString(appContext)); //地理位置
        extraParams.put("imei", DeviceInfo.getDeviceIdentity(appContext)); //手机或平板唯一标识
        extraParams.put("oaid", DeviceInfo.getOaidCached(appContext)); //Oaid
        extraParams.put("serial", DeviceInfo.getSerial()); //序列号
        extraParams.put("deviceId", DeviceInfo.getBuildCode()); //Android deviceId
        extraParams.put("utma", DeviceInfo.getDeviceUniqueId(appContext)); //utm_a
        String channelCfgVersion = "1";
        // Metadata equal to the text "null" means the key is unset, so the version falls back to
        // "1". Any other value, including an empty one, is used as is.
        if (!GameInfo.getMetaData(appContext, "channel_cfg_version").equals("null")) {
            channelCfgVersion = GameInfo.getMetaData(appContext, "channel_cfg_version");
        }
        extraParams.put("channel_cfg_version", channelCfgVersion);  ////渠道配置文件版本号
        // Boolean checks are sent as "1" or "0", not as true or false.
        extraParams.put("simulator", DeviceInfo.isEmulator(appContext) ? "1" : "0"); //是否模拟器1是，0否
        extraParams.put("isroot", DeviceInfo.isRooted() ? "1" : "0"); //是否ROOT
        extraParams.put("serial_number", DeviceInfo.getSystemSerial()); //设备序列号
        extraParams.put("imsi", DeviceInfo.getSubscriberId(appContext)); //用户识别码
        extraParams.put("android_id", DeviceInfo.getAndroidId(appContext));//AndroidId
        return extraParams;
    }

    /**
     * 根据字符串返回或空字符串的转换
     */
    public String valueOrEmpty(String originStr) {
        // Empty input and the placeholder "无" both become "", so role fields never carry the
        // placeholder.
        if (TextUtils.isEmpty(originStr)) {
            return "";
        }
        if (originStr.equals("无")) {
            return "";
        }
        return originStr;
    }

    /**
     * 对象为空字符串时转换为0字符串
     */
    public String valueOrZero(String originStr) {
        // Same as valueOrEmpty but the fallback is "0", for numeric fields such as balance; for
        // example "无" gives "0" and "1200" stays "1200".
        if (TextUtils.isEmpty(originStr)) {
            return "0";
        }
        if (originStr.equals("无")) {
            return "0";
        }
        return originStr;
    }


    /**
     * 填充扩展数据到请求参数中
     */
    public HashMap<String, String> addRoleParams(HashMap<String, String> extraParams, CommonExtendData extendData) {
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }
        // user_id is written without checking it, unlike fillOrderParams; callers in SdkApi check
        // the login before calling this.
        extraParams.put("user_id", MessageDispatcher.backLoginInfo.userId);
        extraParams.put("role_id", valueOrEmpty(extendData.getRoleId())); //角色ID
        extraParams.put("role_name", valueOrEmpty(extendData.getRoleName())); //角色名
        extraParams.put("role_level", valueOrEmpty(extendData.getRoleLevel())); //角色等级
        extraParams.put("vip_level", valueOrEmpty(extendData.getVipLevel())); //VIP等级
        extraParams.put("balance", valueOrZero(extendData.getUserMoney())); //余额
        extraParams.put("server_id", valueOrEmpty(extendData.getServceId())); //区服ID
        extraParams.put("server_name", valueOrEmpty(extendData.getServceName())); //区服名
        extraParams.put("guild_name", valueOrEmpty(extendData.getPartyname())); //公会名
        // Party id and power are turned into text before the check, so only an empty result or "无"
        // is replaced.
        extraParams.put("guild_id", valueOrEmpty("" + extendData.getPartyid())); //公会ID
        extraParams.put("fighting", valueOrEmpty("" + extendData.getPower())); //战力
        // These three account flags get defaults only when the caller has not already set them, so
        // values from an earlier step survive.
        if (!extraParams.containsKey("phone")) {
            extraParams.put("phone", "");
        }
        if (!extraParams.containsKey("is_bind_phone")) {
            extraParams.put("is_bind_phone", "0");
        }
        if (!extraParams.containsKey("is_realname")) {
            extraParams.put("is_realname", "0");
        }
        return extraParams;
    }

}
