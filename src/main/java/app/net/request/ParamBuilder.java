/*
 * Builds the string key-value parameters for network requests: payment fields from a charge
 * object, role fields from extend data, and a shared set of device, game and channel fields. Each
 * builder fills the map it is given, or a new one if given null, and returns it, so one map can
 * pass through several builders. Login and game settings come from static state on CommonAppImpl,
 * and device values come from DeviceInfo and ChannelConfig. The SDK channel name and version come
 * from a class looked up by reflection on every call.
 */
package app.net.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonChargeInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonExtendData;
import com.evvanor.plugin.app.base.conts.Constants;
import com.evvanor.plugin.app.commonsdk.CommonAppImpl;

import app.deviceinfo.ChannelConfig;
import app.deviceinfo.DeviceInfo;
import app.deviceinfo.emulator.EmulatorChecker;
import sdk.channel.ChannelHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 构建请求的公共参数、支付参数与角色参数
 */

public class ParamBuilder extends ApiClient {
    /**
     * The same Context passed to the superclass; every device and channel lookup below reads it.
     */
    public Context context2;
    public ParamBuilder(Context context) {
        super(context);
        context2 = context;
    }

    /**
     * Each value is copied as the charge object returns it, with only the amount turned into a
     * string by concatenation. Each put overwrites any caller value under the same key.
     */
    public HashMap<String,String> buildPayParams(HashMap<String,String> map, CommonChargeInfo chargeInfo){
        if(map == null){
            map = new HashMap<String, String>();
        }
        // With no stored user id this returns null instead of a map, and a supplied map is left
        // unchanged, so callers must check for null.
        if(TextUtils.isEmpty(CommonAppImpl.backLoginInfo.userId)){
            return null;
        }
        map.put("user_id",CommonAppImpl.backLoginInfo.userId);
        map.put("server_id",chargeInfo.getServerId());
        map.put("server_name",chargeInfo.getServerName());
        map.put("role_id",chargeInfo.getRoleId());
        map.put("role_name",chargeInfo.getRoleName());
        map.put("role_level",chargeInfo.getRoleLevel());
        map.put("amount",chargeInfo.getAmount()+"");
        map.put("notify_url",chargeInfo.getCallbackURL());
        map.put("callback_info",chargeInfo.getCallBackInfoCP());
        map.put("cp_order_id",chargeInfo.getCpOrderId());
        map.put("product_name", chargeInfo.getProductName());

        return map;
    }
    /**
     * Every put here except channel overwrites a caller value under the same key, so
     * request-specific values for these keys must be added after this call.
     */
    public HashMap<String,String> buildCommonParams(HashMap<String,String> map){
        if(map == null){
            map = new HashMap<String, String>();
        }
        String gameName = CommonAppImpl.gameConfigInfo.gameName;
        String model =  DeviceInfo.getModel();
        String mac = DeviceInfo.getMacAddress(context2);
        // Only the presence of the "ac" key matters, not its value. Only game_name, model and mac
        // are encoded, and an empty one is sent as "none".
        if(map.containsKey("ac")){//标记为需要urlencode编码
            gameName = urlEncode(gameName);
            model = urlEncode(model);
            mac = urlEncode(mac);
        }

        map.put("game_name",gameName);
        map.put("model",model);
        map.put("mac",mac);

        if(!map.containsKey("channel")){//如果参数中没有
            // A channel the caller supplied wins. Otherwise the reflective lookup fills it, which
            // gives "" if the lookup fails.
            map.put("channel",getChannelName());
        }

        map.put("from_id", ChannelHelper.getChannelId(context2));
        map.put("origin_from_id", ChannelConfig.getChannelId(context2));//原始渠道id
        map.put("game_id",CommonAppImpl.gameConfigInfo.gameId);
        map.put("game_version", ChannelConfig.getVersionName(context2));
        map.put("platform_version",getSdkVersionName());
        map.put("version", Constants.SDK_Version);

        map.put("os","1");//1 表示android
        // Any gameType other than exactly "weiduan" is reported as "sy".
        map.put("gosdk_type",CommonAppImpl.gameConfigInfo.gameType.equals("weiduan")?"weiduan":"sy");
        map.put("screen", DeviceInfo.getScreen(context2));
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("net",DeviceInfo.getNetType(context2));
        map.put("operators",DeviceInfo.getOperators(context2));
        map.put("location",DeviceInfo.getLocation(context2));
        map.put("imei",DeviceInfo.getImei(context2));
        map.put("oaid",DeviceInfo.getOaid(context2));
        map.put("serial",DeviceInfo.getSerial());
        // utma is read with the plugin stub context from PluginApi rather than with context2.
        map.put("utma",DeviceInfo.getUtma(PluginApi.getInstance().getStubContext()));
        String channel_ver = ChannelConfig.getMetaDataValue(context2,"channel_cfg_version");
        // The metadata reader can return the text "null"; that case is sent as version "1", and
        // any other value is sent as is.
        map.put("channel_cfg_version",channel_ver.equals("null")?"1":channel_ver);//渠道配置版本
        map.put("simulator",EmulatorChecker.isEmulator()?"1":"0");//模拟器
        map.put("isroot",isRooted()?"1":"0");//是否root
        map.put("serial_number",DeviceInfo.getSerialNumber());//serial number
        map.put("imsi", DeviceInfo.getImsi(context2));//imsi
        map.put("android_id", DeviceInfo.getAndroidId(context2));// android_id
        return map;
    }


    /**
     * Maps null, "" and the placeholder 无 to "", so the placeholder never reaches the server. For
     * example, orEmpty("无") gives "" and orEmpty("Lv10") gives "Lv10".
     */
    public String orEmpty(String str){
        if(TextUtils.isEmpty(str) || str.equals("无")){
            return "";
        }
        return str;
    }
    /**
     * Same check as orEmpty but yields "0", so the numeric balance field is never blank. For
     * example, orZero(null) gives "0" and orZero("120") gives "120".
     */
    public String orZero(String str){
        if(TextUtils.isEmpty(str) || str.equals("无")){
            return "0";
        }
        return str;
    }
    /**
     * Unlike buildPayParams, this does not reject a missing user id. Guild id and power are
     * concatenated with "" before orEmpty, so their getters need not return strings.
     */
    public HashMap<String,String> buildRoleParams(HashMap<String,String> map,CommonExtendData roleData){
        if(map == null){
            map = new HashMap<String, String>();
        }
        map.put("user_id",CommonAppImpl.backLoginInfo.userId);
        map.put("role_id",orEmpty(roleData.getRoleId()));
        map.put("role_name",orEmpty(roleData.getRoleName()));
        map.put("role_level",orEmpty(roleData.getRoleLevel()));
        map.put("vip_level",orEmpty(roleData.getVipLevel()));
        map.put("balance",orZero(roleData.getUserMoney()));
        map.put("server_id",orEmpty(roleData.getServceId()));
        map.put("server_name",orEmpty(roleData.getServceName()));
        map.put("guild_name",orEmpty(roleData.getPartyname()));
        map.put("guild_id",orEmpty(roleData.getPartyid()+""));
        map.put("fighting",orEmpty(roleData.getPower()+""));

        // phone, is_bind_phone and is_realname keep caller values and are only defaulted when
        // absent.
        if(!map.containsKey("phone")){
            map.put("phone","");//绑定手机号可不传
        }
        if(!map.containsKey("is_bind_phone")){
            map.put("is_bind_phone","0");//是否绑定手机号
        }

        if(!map.containsKey("is_realname")){
            map.put("is_realname","0");//是否实名
        }

        return map;
    }

    /**
     * 对文字进行urlencode编码处置
     * @param str
     * @return
     */
    public String urlEncode(String str){
        // Null or empty input gives the literal "none". Anything else is form-encoded with the
        // platform default charset, so "Mi 9" becomes "Mi+9".
        if(TextUtils.isEmpty(str)){
            return "none";
        }
        return URLEncoder.encode(str);
    }
    //检查设备上是否存在su
    private static boolean isRooted(){
        // Only these fixed paths are tested for existence. A su binary elsewhere is not detected,
        // and any file at one of these paths counts as root.
        String[] paths = {"/system/bin/su","/system/xbin/su","/sbin/su","/su/bin/su","/system/sd/xbin/su"};
        for(String path : paths){
            if(new File(path).exists()){
                return true;
            }
        }
        return false;
    }
    //获取当前渠道名称
    public String getChannelName(){
        // The class is resolved by name on each call. Its static getInstance is invoked with a
        // null receiver, and getPlatformChannelName is then called on the returned instance.
        // Concatenating "" turns a null result into the text "null". Any of the four caught
        // reflection failures is printed and yields "".
        try {
            Class  commonSdkMangerImplClazz =  Class.forName("cn.dalvotor.commonsdk.CommonSdkMangerImpl");
            Method getInstantMethod = commonSdkMangerImplClazz.getDeclaredMethod("getInstance");
            Object  commonSdkMangerImpl = getInstantMethod.invoke(null);
            Method getPlatFormChannelNameMethod = commonSdkMangerImplClazz.getMethod("getPlatformChannelName");
            String channelName = getPlatFormChannelNameMethod.invoke(commonSdkMangerImpl)+"";
            return channelName;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return "";
    }
    //获取更新sdk版本号
    public String getSdkVersionName(){
        // Uses the same reflective path as getChannelName but asks getCurrentVersionName. The
        // result is sent as platform_version, and a failed lookup sends "".
        try {
            Class  commonSdkMangerImplClazz =  Class.forName("cn.dalvotor.commonsdk.CommonSdkMangerImpl");
            Method getInstantMethod = commonSdkMangerImplClazz.getDeclaredMethod("getInstance");
            Object  commonSdkMangerImpl = getInstantMethod.invoke(null);
            Method getCurrentVersionNameMethod = commonSdkMangerImplClazz.getMethod("getCurrentVersionName");
            String sdkVersion = getCurrentVersionNameMethod.invoke(commonSdkMangerImpl)+"";
            return sdkVersion;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return "";
    }
}
