/*
 * Sends order, charge, user-info, role and heartbeat requests. Each method builds a parameter map
 * with the inherited buildParams(), adds its own fields and passes the map to a ServerUrls
 * endpoint through sendRequest, sendPostRequest or sendUserRequest. Several methods read static
 * login and game data from CommonAppImpl and return without sending, and without calling back,
 * when no user id is present. Role create, level and login requests are followed by
 * sendSignedLog(), which posts an extra signed log for one channel. submitUserInfo() stores its
 * built map in cachedParams, and reportFromId() reuses that map later.
 */
package app.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.evvanor.framework.plugin.msg.commonsdk.ResultInfoCallBack;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonBackLoginInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonChargeInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonExtendData;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonResultInfo;
import com.evvanor.plugin.app.commonsdk.CommonAppImpl;

import java.util.HashMap;

import org.json.JSONObject;

import com.milevio.sdk.core.common.callback.MessageCallback;
import com.milevio.sdk.core.common.crypto.KeyUtil;
import com.milevio.sdk.core.common.log.Logger;
import com.milevio.sdk.core.common.log.ObjectLogger;
import app.net.urls.ServerUrls;
import sdk.channel.ChannelHelper;

/**
 * 下单,上传信息接口
 */
public class OrderApi extends ParamBuilder {

    /**
     * Created lazily by getInstance(); the context from the first call stays in the static
     * instance, and later contexts are ignored.
     */
    public static OrderApi instance;
    public Context appContext;

    /**
     * Set only by submitUserInfo(); until then reportFromId() sends nothing.
     */
    public HashMap<String, String> cachedParams;

    public OrderApi(Context context) {
        super(context);
        appContext = context;
    }

    public static OrderApi getInstance(Context context) {
        if (instance == null) {
            instance = new OrderApi(context);
        }
        return instance;
    }

    /**
     * 获取最新预订单信息
     */
    public void preOrder(ResultInfoCallBack callback) {
        HashMap<String, String> params = buildParams(null);
        sendRequest(ServerUrls.ORDER_PRE, params, callback);
    }

    public void chargeWithShell(HashMap<String, String> otherParams, ResultInfoCallBack callback) {
        HashMap<String, String> params = buildParams(otherParams);

        // Only when gameType is "weiduan" is shell_id=1 added; other games send the built
        // parameters unchanged.
        if (CommonAppImpl.gameConfigInfo.gameType.equals("weiduan")) {
            params.put("shell_id", "1");
        }
        sendRequest(ServerUrls.SHELL_CHARGE, params, callback);
    }

    /**
     * 创建订单
     */
    public void createOrder(CommonChargeInfo chargeInfo, JSONObject jsonObject, ResultInfoCallBack callback) {
        Logger.debug("order_create" + chargeInfo.toString());
        HashMap<String, String> params = buildParams(null);
        // A null result from checkChargeInfo ends the call without sending the order and without
        // invoking callback.
        if (checkChargeInfo(params, chargeInfo) == null) {
            return;
        }
        if (jsonObject != null) {
            params.put("ext", jsonObject.toString());
        }
        sendRequest(ServerUrls.ORDER_CREATE, params, callback);
    }

    @Deprecated
    public void reportFromId() {
        if (cachedParams == null) {
            return;
        }
        // from_id is put into the cached map itself, so it stays in cachedParams for later calls.
        cachedParams.put("from_id", ChannelHelper.getChannelId(appContext));
        sendRequest(ServerUrls.REPORT_FROM, cachedParams, null);
    }

    /**
     * 上传用户信息
     */
    public void submitUserInfo(HashMap<String, String> userInfo, ResultInfoCallBack callback) {
        // Missing fields get defaults (empty phone, flags "0") written into the caller's own map
        // before it is built.
        if (!userInfo.containsKey("phone")) {
            userInfo.put("phone", "");
        }
        if (!userInfo.containsKey("is_bind_phone")) {
            userInfo.put("is_bind_phone", "0");
        }
        if (!userInfo.containsKey("is_realname")) {
            userInfo.put("is_realname", "0");
        }
        HashMap<String, String> params = buildParams(userInfo);
        // A null build keeps the previous cachedParams, but the request is still sent with the
        // null map.
        if (params != null) {
            cachedParams = params;
        }
        sendRequest(ServerUrls.BIND_INFO, params, callback);
    }

    /**
     * 上报用户信息
     */
    public void reportUserInfo(HashMap<String, String> userInfo, ResultInfoCallBack callback) {
        HashMap<String, String> params = buildParams(userInfo);
        CommonBackLoginInfo backLoginInfo = CommonAppImpl.backLoginInfo;
        // The parameters are built before this check; with no logged-in user id the method returns
        // and callback is never called.
        if (backLoginInfo == null || TextUtils.isEmpty(backLoginInfo.userId)) {
            return;
        }
        params.put("game_id", CommonAppImpl.gameConfigInfo.gameId);
        params.put("user_id", CommonAppImpl.backLoginInfo.userId);
        sendUserRequest(ServerUrls.logUrl, params, callback);
    }

    /**
     * 向服务器上报订单通知
     */
    public void requestOrderNotice(String channel, HashMap<String, String> orderInfo, ResultInfoCallBack callback) {
        HashMap<String, String> params = buildParams(orderInfo);
        String orderUrl = null;
        // Five channels use ORDER_NOTICE, huawei and dalvotor get their own urls, and only those two
        // are posted. For any other channel the url stays null, which is only logged, and the
        // request is still sent.
        if (channel.equals("yaowanqq") || channel.equals("chmsdk") || channel.equals("qqgowan") || channel.equals("yybgowan")
                || channel.equals("qq")) {
            orderUrl = ServerUrls.ORDER_NOTICE;
        }
        if (channel.equals("huawei")) {
            orderUrl = ServerUrls.HUAWEI_NOTICE;
        }
        if (channel.equals("dalvotor")) {
            orderUrl = ServerUrls.DALVOTOR_NOTICE;
        }
        if (orderUrl == null) {
            ObjectLogger.printObject("orderNotice url is null");
        }
        if (channel.equals("dalvotor") || channel.equals("huawei")) {
            sendPostRequest(orderUrl, params, callback);
        } else {
            sendRequest(orderUrl, params, callback);
        }
    }

    /**
     * 向服务器查询订单状态
     */
    public void checkOrderState(JSONObject orderInfo, ResultInfoCallBack callback) {
        Logger.debug("order_state_check");
        HashMap<String, String> orderParmas = buildParams(new HashMap<String, String>());
        // optString gives an empty string for a missing key, so absent fields are sent empty; the
        // user id first passes through encodeUserId.
        orderParmas.put("user_id", encodeUserId(orderInfo.optString("user_id")));
        orderParmas.put("order_id", orderInfo.optString("order_id"));
        orderParmas.put("channel", orderInfo.optString("channel"));
        sendRequest(ServerUrls.ORDER_STATE, orderParmas, callback);
    }

    public void checkPackageInfo(HashMap<String, String> apkInfo, ResultInfoCallBack callback) {
        // Needs CommonAppImpl.backLoginInfo to be set, since its fields are read directly; the
        // caller's map is modified.
        apkInfo.put("user_id", CommonAppImpl.backLoginInfo.userId);
        apkInfo.put("guid", CommonAppImpl.backLoginInfo.guid);
        apkInfo.put("package_name", appContext.getPackageName());
        HashMap<String, String> params = buildParams(apkInfo);
        sendRequest(ServerUrls.PACKAGE_CHECK, params, callback);
    }


    /**
     * 创建角色
     */
    public void createRole(CommonExtendData extendData, HashMap<String, String> otherParams,
                           ResultInfoCallBack callBack) {
        // Only the user id is checked here, so backLoginInfo must already be non-null.
        if (TextUtils.isEmpty(CommonAppImpl.backLoginInfo.userId)) {
            return;
        }
        Logger.debug("role_create");
        HashMap<String, String> params = buildParams(otherParams);
        params = addExtendData(params, extendData);
        sendRequest(ServerUrls.ROLE_CREATE, params, callBack);
        // sendSignedLog adds ts, zjwl_gid, is_jsdk and sign to this same map, after sendRequest
        // has been handed it.
        sendSignedLog(ServerUrls.ROLE_LOG, params);
    }

    public void sendSignedLog(String url, HashMap<String, String> params) {
        // Only the szdiyibo channel gets the signed log; for any other channel this method does
        // nothing.
        if (getChannelName().equals("szdiyibo")) {
            String ts = System.currentTimeMillis() + "";
            // ts is the MD5 of the current milliseconds joined with KeyUtil.randomDigits(), so it
            // changes with every call.
            ts = KeyUtil.md5(ts + KeyUtil.randomDigits());
            params.put("ts", ts);
            params.put("zjwl_gid", CommonAppImpl.gameConfigInfo.gameId);
            params.put("is_jsdk", "0");
            // The sign is the MD5 of the channel name, game id, the is_jsdk value "0" and ts,
            // joined in that order.
            params.put("sign", KeyUtil.md5(getChannelName() + CommonAppImpl.gameConfigInfo.gameId + "0" + ts));
            sendPostRequest(url, params, null);
        }
    }

    /**
     * 退出角色
     */
    public void exitRole(CommonExtendData extendData, HashMap<String, String> otherParams) {
        if (TextUtils.isEmpty(CommonAppImpl.backLoginInfo.userId)) {
            return;
        }
        Logger.debug("role_exit");
        HashMap<String, String> params = buildParams(otherParams);
        params = addExtendData(params, extendData);
        // Role exit sends only the signed log, so for channels other than szdiyibo nothing goes
        // out.
        sendSignedLog(ServerUrls.ROLE_EXIT, params);
    }


    public void requestMessage(final ResultInfoCallBack callback) {
        // Each message string is wrapped in a CommonResultInfo with code 0 and the text as data,
        // so callback must be non-null.
        requestAsync(ServerUrls.MESSAGE_URL, new MessageCallback() {

            @Override
            public void onMessage(String msg) {
                CommonResultInfo resultInfo = new CommonResultInfo();
                resultInfo.code = 0;
                resultInfo.data = msg;
                callback.onFinish(resultInfo);
            }
        });

    }

    /**
     * 提交游戏等级
     */
    public void updateRoleLevel(CommonExtendData extendData, HashMap<String, String> otherParams) {
        CommonBackLoginInfo backLoginInfo = CommonAppImpl.backLoginInfo;
        if (backLoginInfo == null || TextUtils.isEmpty(backLoginInfo.userId)) {
            return;
        }
        Logger.debug("role_level_update");
        HashMap<String, String> params = buildParams(otherParams);
        params = addExtendData(params, extendData);
        // Sent with no callback, so the caller never learns the outcome; loginRole follows the
        // same pattern.
        sendRequest(ServerUrls.ROLE_LEVEL, params, null);
        sendSignedLog(ServerUrls.LEVEL_LOG, params);
    }

    /**
     * 角色登录
     */
    public void loginRole(CommonExtendData extendData, HashMap<String, String> otherParams) {
        CommonBackLoginInfo backLoginInfo = CommonAppImpl.backLoginInfo;
        if (backLoginInfo == null || TextUtils.isEmpty(backLoginInfo.userId)) {
            return;
        }
        Logger.debug("role_login");
        HashMap<String, String> params = buildParams(otherParams);
        params = addExtendData(params, extendData);
        sendRequest(ServerUrls.ROLE_LOGIN, params, null);
        sendSignedLog(ServerUrls.LOGIN_LOG, params);
    }

    public void sendHeartbeat(HashMap<String, String> otherParams, ResultInfoCallBack callback) {
        // The heartbeat has no login check and sends whatever buildParams returns.
        HashMap<String, String> params = buildParams(otherParams);
        sendRequest(ServerUrls.heartbeatUrl, params, callback);
    }
}
