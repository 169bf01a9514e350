/*
 * Routes numbered requests from a Messenger-based caller to the OrderApi singleton obtained for
 * the activity. Most cases pass a callback from getResultCallBack, which wraps the outcome in an
 * ApiResult tagged with the request's seq and code and sends it back through the messenger. Some
 * cases (8007, 8009, 8011, 8021, 9001) send nothing back. Static fields hold the login info, the
 * game config and the package id taken from a login response. Request 9002 resets that id and
 * fetches the OAID before replying.
 */
package com.evvanor.plugin.app.commonsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evvanor.framework.plugin.msg.commonsdk.ResultInfoCallBack;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonBackLoginInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonChargeInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonExtendData;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonResultInfo;
import com.evvanor.framework.plugin.msg.model.ApiResult;
import com.evvanor.framework.plugin.msg.model.BaseGameConfigInfo;

import app.net.request.OrderApi;
import plugin.sdk.internal.core.util.OaidHolder;
import plugin.sdk.internal.core.util.StringCallback;
import com.milevio.sdk.core.common.log.Logger;
import com.milevio.sdk.core.common.log.ObjectLogger;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonAppImpl {

    /**
     * 登录后返回的包id
     */
    public static String fromId = "";
    /**
     * 登录回调信息
     */
    public static CommonBackLoginInfo backLoginInfo;

    /**
     * 游戏配置渠道等
     */
    public static BaseGameConfigInfo gameConfigInfo ;

    /**
     * The payload arrives in serializable, extendData or jsonData, depending on requestCode. Each
     * case casts the one it expects, so a mismatched type throws ClassCastException. seq and
     * messenger are only passed through to identify and deliver the reply.
     */
    public void apiDistribute(final Context context, final Activity activity, final long seq,
                              final Messenger messenger, final int requestCode, Serializable serializable,
                              Parcelable extendData, String jsonData, String str) {
        // 分发请求
        switch (requestCode) {
            // Init replies through the shared callback, as do the refresh, logout, role,
            // enter-game, real-name, announcement and common-report requests.
            case 8001:
                // 调用渠道初始化
                OrderApi.getInstance(activity).init(getResultCallBack(seq, requestCode, messenger));
                break;
            case 8002:
                // 调用渠道登录
                OrderApi.getInstance(activity).login((HashMap) serializable,
                        new ResultInfoCallBack() {

                            @Override
                            public void onFinish(CommonResultInfo result) {
                                // The login data is parsed as JSON only when it is non-empty. A
                                // from_id key updates the static fromId, and a parse failure is
                                // only printed, so the result is still forwarded below.
                                if (!TextUtils.isEmpty(result.data)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result.data);
                                        if (jsonObject.has("from_id")) {
                                            fromId = jsonObject.optString("from_id");
                                            ObjectLogger.printObject("登录后包id:" + fromId);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                sendResult(seq, requestCode, messenger, result);
                            }
                        });
                break;
            case 8005:
                // 刷新token
                OrderApi.getInstance(activity).refreshToken((HashMap) serializable,
                        getResultCallBack(seq, requestCode, messenger));
                break;
            case 8006:
                // 调用渠道登出接口
                OrderApi.getInstance(activity).logout(getResultCallBack(seq, requestCode, messenger));
                break;
            case 8007:
                OrderApi.getInstance(activity).exit();
                break;
            case 8009:
                // 防沉迷单次查询时间
                OrderApi.getInstance(activity).queryAntiAddictionOnce((CommonExtendData) extendData, null);
                break;
            case 8010:
                // 调用渠道角色登出接口
                OrderApi.getInstance(activity).reportRoleLogout((CommonExtendData) extendData, null,
                        getResultCallBack(seq, requestCode, messenger));
                break;
            case 8011:
                // 防沉迷循环上报时间
                OrderApi.getInstance(activity).reportAntiAddiction((CommonExtendData) extendData, null);
                break;
            case 8012:
                // 防沉迷信息提交接口
                OrderApi.getInstance(activity).checkRealName(OrderApi.getInstance(activity).getCurrentAccount(), (HashMap) serializable, getResultCallBack(seq, requestCode, messenger));
                break;
            case 8014:
                // 调用渠道角色提交接口
                OrderApi.getInstance(activity).reportRole((HashMap) serializable,
                        getResultCallBack(seq, requestCode, messenger));
                break;
            case 8015:
                // 调用渠道角色进入游戏接口
                OrderApi.getInstance(activity).reportEnterGame((HashMap) serializable,
                        getResultCallBack(seq, requestCode, messenger));
                break;
            case 8016:
                // 调用渠道支付
                try {
                    JSONObject jsonObject = null;
                    // A null or empty jsonData passes a null JSONObject to charge. Malformed JSON
                    // is caught and charge is skipped, so the caller gets no reply.
                    if (jsonData != null && !TextUtils.isEmpty(jsonData)) {
                        jsonObject = new JSONObject(jsonData);
                    }
                    OrderApi.getInstance(activity).charge((CommonChargeInfo) extendData, jsonObject,
                            getResultCallBack(seq, requestCode, messenger));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 8018:
                //获取公告信息
                try {
                    JSONObject jsonObject = null;
                    // TextUtils.isEmpty also covers null. As with charge, malformed JSON skips the
                    // call and no reply is sent.
                    if (!TextUtils.isEmpty(jsonData)) {
                        jsonObject = new JSONObject(jsonData);
                    }
                    OrderApi.getInstance(activity).getAnnouncements(jsonObject, getResultCallBack(seq, requestCode, messenger));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 8020:
                OrderApi.getInstance(activity).commonReport((HashMap) serializable, getResultCallBack(seq, requestCode, messenger));
                break;
            case 8021:
                OrderApi.getInstance(activity).reportExtendData((CommonExtendData) extendData, null);
                break;
            case 9001:
                // This assigns the static field through this, so the value is shared by every
                // instance.
                this.backLoginInfo = (CommonBackLoginInfo) extendData;
                break;
            case 9002:
                this.gameConfigInfo = (BaseGameConfigInfo) extendData;
                // A new game config clears the package id from any previous login.
                fromId = "";
                Logger.debug("插件包id配置：" + gameConfigInfo.channelId);
                Logger.debug("插件包游戏名：" + gameConfigInfo.gameName);
                Logger.debug("插件测试环境：" + gameConfigInfo.testEnvironment);
                // Failures from OAID initialisation are ignored and fetch still runs. Its callback
                // replies with a null result, so the reply carries only the result code.
                try {
                    OaidHolder.getInstance().init(activity);
                } catch (Exception e) {

                }
                OaidHolder.getInstance().fetch(activity, new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        sendResult(seq, requestCode, messenger, null);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Builds an ApiResult whose resultCode is always 1001, whatever result carries, and leaves
     * resultMsg unset when result is null. The ApiResult goes into a Bundle under "result" as
     * msg.obj. A null messenger means no reply is sent, and a RemoteException from send is only
     * printed.
     */
    private void sendResult(long seq, int requestCode, Messenger messenger,
                            Object result) {
        if (null != messenger) {
            ApiResult apiResult = new ApiResult();
            apiResult.seq = seq;
            apiResult.requestCode = requestCode;

            apiResult.resultCode = 1001;
            if (result != null) {
                apiResult.resultMsg = result;
            }

            try {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", apiResult);
                msg.obj = bundle;
                Logger.debug("发送信息");
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Captures the request's seq, code and messenger, so that an asynchronous OrderApi result can
     * be routed back as the reply to that request.
     */
    public ResultInfoCallBack getResultCallBack(final long seq, final int requestCode, final Messenger messenger) {
        return new ResultInfoCallBack() {
            @Override
            public void onFinish(CommonResultInfo result) {
                sendResult(seq, requestCode, messenger, result);
            }
        };
    }
}
