/*
 * Routes numbered requests from a host to SDK calls and sends the outcome back. Each request
 * carries a sequence number and an optional reply Messenger. Payloads arrive as a map, a
 * parcelable model or a JSON string, and each request code reads only the one it needs. Most codes
 * pass a callback from createCallback; when the SDK finishes, replyStatic forwards to sendResult,
 * which wraps the result in an ApiResult with the same seq and requestCode so the host can match
 * replies. Game configuration and login info are kept in static fields shared across instances.
 */
package plugin.message;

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
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonGameConfigInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonResultInfo;
import com.evvanor.framework.plugin.msg.model.ApiResult;

import app.sdk.http.SdkApi;
import com.evvanor.plugin.app.commonsdk.module.update.UpdateSdkApi;
import app.oaid.OaidHelper;
import app.oaid.OaidListener;
import app.util.log.DebugLog;
import app.util.log.Logger2;
import sdk.report.db.ReportDao;
import sdk.report.upload.ReportUploader;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatcher {
    public static CommonBackLoginInfo backLoginInfo;
    public static CommonGameConfigInfo gameConfig;//游戏后台配置参数信息
    public static String tag = "";

    /**
     * Request codes not listed in the switch fall through and get no reply.
     */
    public void dispatch(final Context pluginContext,
                         final Activity activity,
                         final long seq,
                         final Messenger replyTo,
                         final int requestCode,
                         Serializable mapData,
                         Parcelable modelData,
                         String jsonStr,
                         String keyValue) {
        switch (requestCode) {
            case 7002: {//参数为CommonGameConfigInfo，初始化后回复结果
                // modelData must be a CommonGameConfigInfo. A null value throws at the log call.
                gameConfig = (CommonGameConfigInfo) modelData;
                Logger2.log("包id配置：" + gameConfig.getChannelId());
                Logger2.log("环境配置：" + gameConfig.isTestEnvironment());
                // The report store gets its context and uploading is switched on before the OAID
                // request starts.
                ReportDao.appContext = activity.getApplicationContext();
                ReportUploader.enabled = true;
                // OAID init errors are swallowed so the request below still runs; the 7002 reply
                // is sent only from the OAID listener, whatever status it reports, and carries no
                // result payload.
                try {
                    OaidHelper.getInstance().init(activity);
                } catch (Exception e) {
                }
                OaidHelper.getInstance().requestOaid(activity, new OaidListener() {
                    @Override
                    public void onOaid(String status) {
                        replyStatic(MessageDispatcher.this, seq, requestCode, replyTo, null);
                    }
                });
                break;
            }
            case 7001: {//参数为CommonBackLoginInfo，并检查更新
                // A null model sets backLoginInfo to null but leaves CommonBackLoginInfo.instance
                // as it was.
                backLoginInfo = (CommonBackLoginInfo) modelData;
                if (backLoginInfo != null) {
                    CommonBackLoginInfo.instance = backLoginInfo;
                }

                // An update check failure is only logged, and 7001 sends no reply in either case.
                try {
                    UpdateSdkApi m_pluginUpdater = new UpdateSdkApi();
                    m_pluginUpdater.checkUpdate(activity);
                }catch (Exception e){
                    DebugLog.log("sdk无线上更新");
                }

                break;
            }
            case 8016: {//创建订单
                try{
                    JSONObject jsonObject = null;
                    // A null or empty JSON string passes a null JSONObject to the SDK; malformed
                    // JSON is printed and the request is dropped, so the host never gets a reply.
                    if (!TextUtils.isEmpty(jsonStr)) {
                        jsonObject = new JSONObject(jsonStr);
                    }
                    SdkApi.getInstance(activity).createOrder(
                            (CommonChargeInfo) modelData,jsonObject,createCallback(seq, requestCode, replyTo));
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            }
            case 8018: {//查询订单接口
                try {
                    JSONObject jsonObject = null;
                    // Same JSON handling as 8016: malformed input means no reply reaches the host.
                    if(!TextUtils.isEmpty(jsonStr)) {
                        jsonObject = new JSONObject(jsonStr);
                    }
                    SdkApi.getInstance(activity).checkOrderState(jsonObject, createCallback(seq, requestCode, replyTo));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 8001: {
                SdkApi.getInstance(activity).requestInitInfo(createCallback(seq, requestCode, replyTo));
                break;
            }
            case 8007: {
                // Reads no payload and sends no reply.
                SdkApi.getInstance(activity).submitCachedParams();
                break;
            }
            case 8002: {
                // mapData is cast unchecked to HashMap. Any other type throws ClassCastException.
                SdkApi.getInstance(activity).submitBindPhone((HashMap) mapData, createCallback(seq, requestCode, replyTo));
                break;
            }
            case 8012: {
                // The channel name comes from the host SDK by reflection, not from the message.
                SdkApi.getInstance(activity).submitOrderNotice(
                        SdkApi.getInstance(activity).getChannelName(), (HashMap) mapData, createCallback(seq, requestCode, replyTo));
                break;
            }
            case 8005: {
                SdkApi.getInstance(activity).requestShellInfo((HashMap) mapData, createCallback(seq, requestCode, replyTo));
                break;
            }
            case 8014: {
                SdkApi.getInstance(activity).requestAccountInfo((HashMap) mapData, createCallback(seq, requestCode, replyTo));
                break;
            }
            case 8015: {
                SdkApi.getInstance(activity).requestPayRecords((HashMap) mapData, createCallback(seq, requestCode, replyTo));
                break;

            }
            case 8006: {
                SdkApi.getInstance(activity).requestRawData(createCallback(seq, requestCode, replyTo));
                break;
            }
            case 8009: {
                // Role login (8009) and level update (8011) send no reply, while role creation
                // (8010) does.
                SdkApi.getInstance(activity).submitRoleLogin((CommonExtendData) modelData, null);
                break;
            }
            case 8010: {
                SdkApi.getInstance(activity).submitRoleCreate((CommonExtendData) modelData, null, createCallback(seq, requestCode, replyTo));
                break;
            }
            case 8011: {
                SdkApi.getInstance(activity).submitRoleLevelUpdate((CommonExtendData) modelData, null);
                break;
            }
            case 8020: {
                SdkApi.getInstance(activity).submitUserInfo((HashMap) mapData, createCallback(seq, requestCode, replyTo));
                break;
            }
        }
    }

    /**
     * Captures seq, requestCode and replyTo so a reply that arrives later still names the request
     * it answers.
     */
    public ResultInfoCallBack createCallback(final long seq, final int requestCode, final Messenger replyTo) {
        return new ResultInfoCallBack() {
            @Override
            public void onFinish(CommonResultInfo infor) {
                replyStatic(MessageDispatcher.this, seq, requestCode, replyTo, infor);
            }
        };
    }

    /**
     * Static entry used by the callbacks; it delegates to the given dispatcher's sendResult.
     */
    public static void replyStatic(
            final MessageDispatcher handler,
            final long seq,
            final int requestCode,
            final Messenger replyTo,
            final Object result) {
        handler.sendResult(seq, requestCode, replyTo, result);
    }

    public final void sendResult(long seq, int requestCode, Messenger replyTo, Object result) {
        // Without a reply Messenger there is nowhere to send, so the result is dropped before
        // anything is built.
        if (replyTo == null) {
            return;
        }
        ApiResult apiResult = new ApiResult();
        apiResult.seq = seq;
        apiResult.requestCode = requestCode;
        // resultCode is set to 1001 for every reply regardless of the result, and a null result
        // leaves resultMsg at its default.
        apiResult.resultCode = 1001;
        if (result != null) {
            apiResult.resultMsg = result;
        }
        try {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // The ApiResult travels as a Serializable under the key result inside a Bundle set as
            // msg.obj.
            bundle.putSerializable("result", apiResult);
            msg.obj = bundle;
            Logger2.log("发送信息");
            replyTo.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
