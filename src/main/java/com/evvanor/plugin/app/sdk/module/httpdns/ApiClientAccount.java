/*
 * Builds and sends the SDK's account, configuration, content and gift requests as HTTP POSTs, all
 * through one shared instance. Each request method fills a JSONObject with its own fields, usually
 * including the user id, and then lets getCommonsdkParms add to it. It encrypts the JSON text with
 * a key derived from the current Unix-second timestamp. It then puts ct, an optional ac, ts and
 * the ciphertext p into a map that getUrl turns into a URL. runThread posts that map on a
 * ThreadManager worker and hands the raw reply to the ApiCallBack on the calling thread's Looper,
 * and parseJsonData reverses the encryption on a reply's data object. The user id comes from the
 * static uid that getInstance refreshes, so requests carry a current id only after getInstance has
 * run with a live session.
 */
package com.evvanor.plugin.app.sdk.module.httpdns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evvanor.plugin.app.commonsdk.httpdns.HttpUtil;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.EncoderUtil;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import com.evvanor.plugin.app.sdk.AppCenterManger;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.api.ApiCallBack;
import com.evvanor.plugin.app.sdk.util.StrUtil;
import com.evvanor.plugin.app.util.logutils.FLogger;
import com.evvanor.plugin.app.util.thread.pool.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClientAccount extends ApiClient {

    /**
     * Lazily created shared instance, held in a package-visible static, so other classes in this
     * package can reach it directly.
     */
    static ApiClientAccount apiClientAccount;
    /**
     * Session id of the current user, copied from DalvotorService.mSession by getInstance and sent
     * as user_id by most requests; it is 0 until a session is seen and keeps its last value if the
     * session later becomes null.
     */
    private static int uid;

    public ApiClientAccount()
    {
        // mContext is inherited from ApiClient and later passed to isNetworkConnected; because the
        // instance is built once, it keeps the game activity AppCenterManger held at first
        // creation, and later getInstance calls do not refresh it.
        mContext = AppCenterManger.getInstance().mGameActivity;
    }

    /**
     * Returns the shared instance, creating it on the first call, and refreshes uid from the
     * current session on every call.
     */
    static public ApiClientAccount getInstance(Context context)
    {

        if (apiClientAccount == null){

            apiClientAccount = new ApiClientAccount();
        }

        // Refresh uid only when a session exists; with no session, uid keeps its previous value (0
        // before any session has been seen).
        if (DalvotorService.mSession != null){
            uid = DalvotorService.mSession.sessionId;
        }


        return apiClientAccount;
    }

    /**
     * 发送短信验证码
     */
    public void sendCode(String phone, int pos, final ApiCallBack callBack){

        // The send_code payload carries phone and pos but no user_id, so this request does not
        // depend on uid.
        JSONObject paramJson = new JSONObject();
        try
        {
            paramJson.put("phone",phone);
            paramJson.put("pos",pos);
            // Called after the request's own fields are set and before toString, so whatever it
            // puts into paramJson ends up inside the encrypted payload.
            getCommonsdkParms(paramJson);
            // Unix seconds as a decimal string; for example, 12345678901 ms divides to 12345678
            // and becomes "12345678". This one string seeds the key and is also sent as ts, so
            // both must come from this single clock read.
            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            // The key is StrUtil.getEvenStr applied to the encodeByMD5 text repeated twice;
            // parseJsonData derives reply keys the same way from the reply's own ts.
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            FLogger.d("参数加密前 = " + paramJson.toString());
            String encryptData = Encryption.encrypt(paramJson.toString(),key);
            final Map<String,String> info = new HashMap<>();
            // send_code sets only ct and no ac. The info map is both the input to getUrl and the
            // parameter map that runThread posts.
            info.put("ct","send_code");
            info.put("ts",ts);
            info.put("p",encryptData);
            String url = getUrl(info);
            FLogger.d("send_code url = " + url);

            // If runThread throws before handing off the work, the exception is printed and
            // callBack is not invoked.
            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * 绑定手机接口
     */
    public void bindPhone(String phone, String code, String code_sign, String code_timeout, final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {
            // user_id reflects the session seen at the latest getInstance call, not necessarily
            // the current one.
            paramJson.put("user_id",uid);
            paramJson.put("phone",phone);
            // JSONObject.put with a null value removes the key, so any null string argument is
            // simply left out of the payload rather than sent as null.
            paramJson.put("code",code);
            paramJson.put("code_sign",code_sign);
            paramJson.put("code_timeout",code_timeout);
            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            // ct together with ac selects the action; the user-group methods below differ only in
            // ac and in their payload fields.
            info.put("ct","user");
            info.put("ac","bind_phone");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("bind_phone url = " + url);
            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 解绑手机接口
     */
    public void unbindPhone(String phone, String code, String code_sign, String code_timeout, final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {
            // Same payload fields as bindPhone; only the ac value differs.
            paramJson.put("user_id",uid);
            paramJson.put("phone",phone);
            paramJson.put("code",code);
            paramJson.put("code_sign",code_sign);
            paramJson.put("code_timeout",code_timeout);

            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            info.put("ct","user");
            info.put("ac","unbind_phone");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("unbindPhone url = " + url);
            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 绑定邮箱接口
     */
    public void bindMail(String email, final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {
            paramJson.put("user_id",uid);
            // Only user_id and email are set here; getCommonsdkParms may add more before
            // encryption.
            paramJson.put("email",email);

            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            info.put("ct","user");
            info.put("ac","bind_mail");
            info.put("ts",ts);
            info.put("p",encryptData);

            // Logs the plaintext payload, which at this point also holds whatever
            // getCommonsdkParms added.
            FLogger.d("bindMail " + paramJson);

            String url = getUrl(info);
            FLogger.d("bind_mail url = " + url);

            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 解绑邮箱地址
     */
    public void unbindMail(final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {
            // Only user_id and the common fields are sent; the address to unbind is not part of
            // the payload.
            paramJson.put("user_id",uid);
            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);


            final Map<String,String> info = new HashMap<>();
            info.put("ct","user");
            info.put("ac","unbind_mail");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("unbind_mail url = " + url);
            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 修改密码接口
     * @param mode 0：密码修改 1：密码重置
     */
    public void updatePassword(int mode, String new_password, String old_password, String code, String code_sign, String code_timeout, final ApiCallBack callBack){
        JSONObject paramJson = new JSONObject();
        try
        {
            // mode is always sent; which extra fields follow depends on its value.
            paramJson.put("user_id",uid);
            paramJson.put("mode",mode);
            // Mode 0 sends both passwords; for example, mode=0 yields user_id, mode, new_password
            // and old_password, and the code arguments are ignored.
            if (mode == 0){
                paramJson.put("new_password",new_password);
                paramJson.put("old_password",old_password);

            }else if(mode == 1){
                paramJson.put("new_password",new_password);
                paramJson.put("code",code);
                paramJson.put("code_sign",code_sign);
                paramJson.put("code_timeout",code_timeout);
            }
            getCommonsdkParms(paramJson);
            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);
            final Map<String,String> info = new HashMap<>();
            info.put("ct","user");
            info.put("ac","password");
            info.put("ts",ts);
            info.put("p",encryptData);
            String url = getUrl(info);
            FLogger.d("updatePassword url = " + url);
            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 充值限制
     */
    public void chargeLimit(int count, final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {
            paramJson.put("user_id",uid);
            // Sent under ct user, unlike getChargeLimit, which uses the same ac value charge_limit
            // under ct cfg and carries no count.
            paramJson.put("count",count);
            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            info.put("ct","user");
            info.put("ac","charge_limit");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("charge_limit url = " + url);

            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 实名认证
     */
    public void realName(String real_name, String id_number, int pos, final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {
            paramJson.put("user_id",uid);
            paramJson.put("real_name",real_name);
            paramJson.put("id_number",id_number);
            // pos is sent as a number, as it is in sendCode.
            paramJson.put("pos",pos);

            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            info.put("ct","user");
            info.put("ac","real_name");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("real_name url = " + url);

            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 充值限制检测
     */
    public void chargeCheck(final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {

            // Only user_id and the common fields are sent; the check's inputs are the user id
            // alone.
            paramJson.put("user_id",uid);
            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            info.put("ct","user");
            info.put("ac","charge_check");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("charge_check url = " + url);

            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 基本信息
     */
    public void userInfo(final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {
            // Same minimal payload as chargeCheck; only ac differs.
            paramJson.put("user_id",uid);
            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            info.put("ct","user");
            info.put("ac","user_info");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("user_info url = " + url);

            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 修改用户信息
     */
    public void updateInfo(String province, String city, String birthday, String sex, String occupation, final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {

            paramJson.put("user_id",uid);
            // All five profile values are strings; any that are null are dropped from the payload
            // by JSONObject.put rather than sent as null.
            paramJson.put("province",province);
            paramJson.put("city",city);
            paramJson.put("birthday",birthday);
            paramJson.put("sex",sex);
            paramJson.put("occupation",occupation);

            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            info.put("ct","user");
            info.put("ac","update_info");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            // Logs the plaintext payload, including the common fields, before the URL is logged.
            FLogger.d("update_info params = " + paramJson.toString());
            FLogger.d("update_info url = " + url);
            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 获取省份信息
     */
    public void getZone(final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {

            // No user fields are added: the payload holds only what getCommonsdkParms adds, so
            // this request does not depend on uid.
            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            // ct cfg is the configuration group that getOccupation and getChargeLimit also use.
            info.put("ct","cfg");
            info.put("ac","zone");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("zone url = " + url);

            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 获取职业信息
     */
    public void getOccupation(final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {
            // Same payload as getZone; only ac distinguishes the two.
            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            info.put("ct","cfg");
            info.put("ac","occupation");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("occupation url = " + url);

            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 充值限额配置获取
     */
    public void getChargeLimit(final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {

            // Unlike the other cfg requests, this one includes user_id.
            paramJson.put("user_id",uid);
            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            info.put("ct","cfg");
            info.put("ac","charge_limit");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("get_charge_limit url = " + url);

            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 获取话题列表
     */
    public void getTweet(int page, final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {
            paramJson.put("page",page);
            // Reads the session directly instead of uid. If DalvotorService.mSession is null, the
            // NullPointerException is caught by the outer handler, so nothing is sent and callBack
            // is not called.
            paramJson.put("user_id",DalvotorService.mSession.sessionId);
            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            // No ac is set: ct alone names the endpoint, as with send_code, gonglue and the gift
            // list.
            info.put("ct","tweet");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("tweet url = " + url);

            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 获取攻略列表接口
     */
    public void getGongLue(int page, int type, final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {
            paramJson.put("page",page);
            paramJson.put("type",type);
            // Reads mSession directly, as getTweet does, with the same outcome when the session is
            // null.
            paramJson.put("user_id",DalvotorService.mSession.sessionId);
            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            info.put("ct","gonglue");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("gonglue url = " + url);

            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 获取礼包列表接口
     */
    public void getGifts(final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {
            // The gift list carries no user id, only the common fields.
            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            info.put("ct","package");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("package url = " + url);

            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 领取礼包接口
     */
    public void getGift(String package_id, final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {

            paramJson.put("package_id",package_id);
            paramJson.put("user_id",uid);
            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            info.put("ct","package");
            // Same ct as getGifts; ac receive separates claiming one gift from listing them all,
            // and package_id selects which gift.
            info.put("ac","receive");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("package receive url = " + url);

            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     *  登录设备列表
     */
    public void loginDevice(final ApiCallBack callBack){

        JSONObject paramJson = new JSONObject();
        try
        {

            // Same minimal user_id payload as userInfo, under ac login_device.
            paramJson.put("user_id",uid);
            getCommonsdkParms(paramJson);

            String ts = "" + System.currentTimeMillis() / 1000;
            String tsMD5 = EncoderUtil.encodeByMD5(ts);
            String key = StrUtil.getEvenStr(tsMD5+tsMD5);
            String encryptData = Encryption.encrypt(paramJson.toString(),key);

            final Map<String,String> info = new HashMap<>();
            info.put("ct","user");
            info.put("ac","login_device");
            info.put("ts",ts);
            info.put("p",encryptData);

            String url = getUrl(info);
            FLogger.d("login_device url = " + url);

            try
            {
                runThread(url,info,callBack);
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Posts info to url on a worker thread and delivers the raw reply string to callBack. Must be
     * called on a thread that has a Looper, because the no-argument Handler constructor binds to
     * the current thread's Looper and throws if there is none.
     */
    public void runThread(final String url,final Map<String,String> info, final ApiCallBack callBack){

        // Offline short-circuit: callBack.onFinish runs synchronously with an empty string before
        // this method returns, and no request is made.
        if (!isNetworkConnected(mContext)) {
            if (callBack != null)
            {
                callBack.onFinish("");
            }
            return;
        }

        // Created on the calling thread so that handleMessage, and with it onFinish, runs on that
        // thread's Looper instead of on the worker.
        Handler handler = new Handler(){

            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);

                if (callBack != null)
                {
                    // msg.obj holds what httpPostForJson returned; the callback receives the raw
                    // reply text, which callers can pass to parseJsonData to decrypt.
                    callBack.onFinish(msg.obj.toString());
                }
            }
        };


        // The blocking HTTP call runs on the ThreadManager pool; the Runnable captures url, info
        // and handler.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                Message message = new Message();

                // Posts the same map that getUrl used to build url, so ct, ac, ts and p are sent
                // as request parameters.
                message.obj = HttpUtil.httpPostForJson(url,info);

                // Queues exactly one message per request back to the calling thread's Looper.
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Decrypts the d field of the reply's data object, using a key derived from data.ts the same
     * way requests derive theirs, and returns the plaintext. It returns null when the reply has no
     * data key, when data lacks d or ts, on malformed JSON, or on any other Throwable.
     */
    public String parseJsonData(String json) {
        String result = null;
        try {
            JSONObject resultJson = new JSONObject(json);
            // A reply without data, such as "{}", returns null without logging anything.
            if (resultJson.has("data"))
            {
                // getJSONObject and getString throw JSONException when data is not an object or
                // when d or ts is missing; the catch below turns that into a null result.
                String result_d = resultJson.getJSONObject("data").getString("d");
                String result_ts = resultJson.getJSONObject("data").getString("ts");

                // The key comes from the reply's ts rather than the device clock, so decryption
                // depends only on the reply's contents.
                String tsMD5 = EncoderUtil.encodeByMD5(result_ts);
                String decryptkey = StrUtil.getEvenStr(tsMD5+tsMD5);
                result = Encryption.decrypt(result_d,decryptkey);

                FLogger.d("parseJsonData = " + result);
            }
        } catch (JSONException e) {
            FLogger.d("parseJsonData exception ");
            e.printStackTrace();
        }catch(Throwable e){}
        return result;
    }



}
