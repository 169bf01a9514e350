/*
 * Exposes static login and charge calls that forward their arguments to the ApiClient obtained for
 * the given Activity and pass each string result, unchanged, to the caller's ApiExposeCallBack.
 */
package com.evvanor.plugin.app.sdk;

import android.app.Activity;

import com.evvanor.plugin.app.sdk.api.ApiCallBack;
import com.evvanor.plugin.app.sdk.api.ApiExposeCallBack;
import com.evvanor.plugin.app.sdk.module.httpdns.ApiClient;

import org.json.JSONObject;

public class SdkExposeApi {

    /**
     * The result comes back only through the callback, so the callback is final to let the inner
     * ApiCallBack capture it.
     */
    public static void sdkLogin(Activity mActivity,String openid,String unionid,String fromId,final ApiExposeCallBack apiExposeCallBack){
        ApiClient.getInstance(mActivity).platformlogin(openid, unionid, fromId, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                // A null apiExposeCallBack fails here, when ApiClient reports, not when sdkLogin
                // is called.
                apiExposeCallBack.onFinish(result);
            }
        });
    }

    public static void sdkCharge(Activity mActivity,JSONObject chargeJson,final ApiExposeCallBack apiExposeCallBack){
        // chargeJson is handed over as is; ApiClient.charge decides which fields it reads.
        ApiClient.getInstance(mActivity).charge(chargeJson, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                apiExposeCallBack.onFinish(result);
            }
        });
    }


}
