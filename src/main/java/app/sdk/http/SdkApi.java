/*
 * Sends the game's lifecycle events to backend endpoints: init, settings, user login, role create,
 * role login and level-up, orders, order notices, payment records and the notice text. Each call
 * builds its map with the inherited addCommonParams, adds event-specific keys on top, and then
 * sends it to an ApiUrls address through postEncrypted, postSigned, getWithParams or getString.
 * Several calls return early without sending when no user is logged in, and in those cases the
 * callback is never invoked. A single shared instance also keeps the map from the last login
 * submission so that submitCachedParams can resend it later.
 */
package app.sdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.evvanor.framework.plugin.msg.commonsdk.ResultInfoCallBack;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonBackLoginInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonChargeInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonExtendData;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonResultInfo;

import java.util.HashMap;

import org.json.JSONObject;

import plugin.message.MessageDispatcher;
import app.channel.ChannelIdHelper;
import app.config.ApiUrls;
import app.oaid.device.GameInfo;
import app.util.log.DebugLog;
import app.util.log.Logger2;
import app.net.http.StringCallback;

public class SdkApi extends CommonParamsApi {

    public Context context2;
    /**
     * Shared instance created on the first getInstance call; later calls return it and ignore
     * their context argument.
     */
    public static SdkApi instance;
    /**
     * Map built by the most recent submitBindPhone; it stays null until that call, so
     * submitCachedParams does nothing before login.
     */
    public HashMap<String, String> cachedParams;

    public static SdkApi getInstance(Context appContext) {
        if (instance == null) {
            instance = new SdkApi(appContext);
        }
        return instance;
    }

    public SdkApi(Context context) {
        super(context);
        this.context2 = context;
    }





    /**
     * 提交用户信息
     */
    public void submitUserInfo(HashMap<String, String> extraParams, final ResultInfoCallBack back) {
        // extraParams must not be null here, because keys are put into it before addCommonParams
        // could replace a null map.
        extraParams.put("user_id", MessageDispatcher.backLoginInfo.userId);
        extraParams.put("guid", MessageDispatcher.backLoginInfo.guid);
        extraParams.put("package_name", context2.getPackageName());
        HashMap<String, String> params = addCommonParams(extraParams);
        postEncrypted(ApiUrls.realNameUrl, params, back);
    }

    /**
     * 提交角色创建
     */
    public void submitRoleCreate(CommonExtendData data, HashMap<String, String> extraParams, final ResultInfoCallBack back) {
        // Without a user id nothing is sent and back is never called.
        if (TextUtils.isEmpty(MessageDispatcher.backLoginInfo.userId)) {
            return;
        }
        Logger2.logInfo("role_create");
        HashMap<String, String> params = addCommonParams(extraParams);
        // Common parameters go in first and role parameters second, so any shared key ends up with
        // the role value.
        params = addRoleParams(params, data);
        postEncrypted(ApiUrls.roleAddUrl, params, back);
    }

    /**
     * 提交角色等级
     */
    public void submitRoleLevelUpdate(CommonExtendData data, HashMap<String, String> extraParams) {
        CommonBackLoginInfo loginInfo = MessageDispatcher.backLoginInfo;
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.userId)) {
            return;
        }
        Logger2.logInfo("role_level_update");
        HashMap<String, String> params = addCommonParams(extraParams);
        params = addRoleParams(params, data);
        // Passes a null callback, so the result of this report is not delivered to the caller.
        postEncrypted(ApiUrls.roleLevelUrl, params, null);
    }

    /**
     * 提交角色登录
     */
    public void submitRoleLogin(CommonExtendData data, HashMap<String, String> extraParams) {
        CommonBackLoginInfo loginInfo = MessageDispatcher.backLoginInfo;
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.userId)) {
            return;
        }
        Logger2.logInfo("role_login");
        HashMap<String, String> params = addCommonParams(extraParams);
        params = addRoleParams(params, data);
        postEncrypted(ApiUrls.roleLoginUrl, params, null);
    }

    /**
     * 上报活跃用户
     */
    public void requestInitInfo(final ResultInfoCallBack back) {
        HashMap<String, String> params = addCommonParams(null);
        postEncrypted(ApiUrls.activeLogUrl, params, back);
    }

    /**
     * 请求sdk配置
     */
    public void requestShellInfo(HashMap<String, String> extraParams, final ResultInfoCallBack back) {
        HashMap<String, String> params = addCommonParams(extraParams);
        // When the client-type metadata is "weiduan" the request also carries shell_id "1"; any
        // other value leaves the key out.
        if (GameInfo.getMetaData(context2, "DALVOTOR_CLIENTTYPE").equals("weiduan")) {
            params.put("shell_id", "1");
        }
        postEncrypted(ApiUrls.initUrl, params, back);
    }

    public void requestSettings(final ResultInfoCallBack back) {
        HashMap<String, String> params = addCommonParams(null);
        // Unlike most calls here, this one goes through postSigned and not postEncrypted.
        postSigned(ApiUrls.updateUrl, params, back);
    }

    /**
     * 提交登录数据
     */
    public void submitCachedParams() {
        if (cachedParams == null) {
            return;
        }
        // Only from_id is refreshed before resending; every other value is still the one captured
        // at login time.
        cachedParams.put("from_id", ChannelIdHelper.getChannelId(context2));
        postEncrypted(ApiUrls.onlineUrl, cachedParams, null);
    }

    /**
     * 绑定手机号
     */
    public void submitBindPhone(HashMap<String, String> extraParams, final ResultInfoCallBack back) {
        // The same defaults as in addRoleParams are applied before the common parameters, so the
        // cached map always has these three keys.
        if (!extraParams.containsKey("phone")) {
            extraParams.put("phone", "");
        }
        if (!extraParams.containsKey("is_bind_phone")) {
            extraParams.put("is_bind_phone", "0");
        }

        if (!extraParams.containsKey("is_realname")) {
            extraParams.put("is_realname", "0");
        }
        //缓存参数，给提交登录数据使用
        HashMap<String, String> params = addCommonParams(extraParams);
        // The map is kept so that submitCachedParams can resend the same login parameters to the
        // online endpoint.
        if (params != null) {
            cachedParams = params;
        }
        postEncrypted(ApiUrls.userLoginUrl, params, back);
    }

    /**提交充值记录*/
    public void requestPayRecords(HashMap<String, String> extraParams, final ResultInfoCallBack back){
        HashMap<String, String> params = addCommonParams(extraParams);
        // game_id is set after addCommonParams, so the configured game id is replaced by "2" for
        // this request.
        params.put("game_id", "2");
        params.put("user_id", MessageDispatcher.backLoginInfo.userId);
        postSigned(ApiUrls.logUrl, params, back);
    }
    /**
     * 请求原始数据
     * */
    public void requestRawData(final ResultInfoCallBack back) {
        getString(ApiUrls.noticeUrl, new StringCallback() {
            @Override
            public void onResult(String returnStr) {
                // Any reply text is wrapped with code 0, so this method never reports a failure
                // through the code field.
                CommonResultInfo resultInfo = new CommonResultInfo();
                resultInfo.code = 0;
                resultInfo.data = returnStr;
                back.onFinish(resultInfo);
            }
        });
    }

    /**
     * 提交登录数据
     */
    public void requestAccountInfo(HashMap<String, String> extraParams, final ResultInfoCallBack back) {

        HashMap<String, String> params = addCommonParams(extraParams);
        postEncrypted(ApiUrls.heartbeatUrl, params, back);
    }

    /**
     * 创建订单
     */
    public void createOrder(final CommonChargeInfo chargeInfo, JSONObject attachObj, final ResultInfoCallBack back) {
        // chargeInfo must not be null, because toString is called on it before any check.
        Logger2.logInfo("order_create" + chargeInfo.toString());
        HashMap<String, String> extraParams = addCommonParams(null);
        extraParams = fillOrderParams(extraParams, chargeInfo);
        // A null here means fillOrderParams found no user id; the order is dropped and back is not
        // called.
        if (extraParams == null) {
            return;
        }
        if (attachObj != null) {
            // Extra order data is sent as the JSON text of attachObj under "ext", and only when it
            // is given.
            extraParams.put("ext", attachObj.toString());
        }

        postEncrypted(ApiUrls.makeOrderUrl, extraParams, back);
    }

    /**
     * 上报订单状态
     */
    public void submitOrderNotice(String channel, HashMap<String, String> extraParams, final ResultInfoCallBack back) {
        // Common parameters are filled before the channel is checked, so this work is done even
        // when no URL matches.
        HashMap<String, String> paramStr = addCommonParams(extraParams);
        String url = null;
        // Channel names map to notify endpoints: the five listed names share payNotifyUrl,
        // "huawei" and "dalvotor" have their own endpoints, and any other name leaves url null.
        if (channel.equals("yaowanqq") || channel.equals("chmsdk") || channel.equals("qqgowan") || channel.equals("yybgowan") || channel.equals("qq")) {
            url = ApiUrls.payNotifyUrl;
        }
        if (channel.equals("huawei")) {
            url = ApiUrls.huaweiNotifyUrl;
        }
        if (channel.equals("dalvotor")) {
            url = ApiUrls.midasNotifyUrl;
        }
        if (url == null) {
            DebugLog.log("orderNotice url is null");
            return;
        }
        // The two channels with their own endpoints are sent as GET with parameters; the others
        // are posted encrypted. For example "huawei" goes out by GET and "qq" by postEncrypted.
        if (channel.equals("dalvotor") || channel.equals("huawei")) {
            getWithParams(url, paramStr, back);
        } else {
            postEncrypted(url, paramStr, back);
        }
    }

    /**
     * 检查订单状态
     */
    public void checkOrderState(JSONObject attachObj, final ResultInfoCallBack back) {
        Logger2.logInfo("order_state_check");
        HashMap<String, String> extraParams = new HashMap<String, String>();
        extraParams = addCommonParams(extraParams);
        // optString gives "" for a missing key, and valueOrEmpty also turns "无" into "".
        extraParams.put("user_id", valueOrEmpty(attachObj.optString("user_id")));
        extraParams.put("order_id", attachObj.optString("order_id"));
        // Written after addCommonParams, so the channel from attachObj replaces the one found by
        // reflection.
        extraParams.put("channel", attachObj.optString("channel"));
        postEncrypted(ApiUrls.rechargeStatusUrl, extraParams, back);
    }
}
