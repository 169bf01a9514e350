package com.evvanor.plugin.app.sdk.api;

/**
 * Code is a String, unlike the int codes of InitCallBack and LoginCallBack, so compare it as text.
 */
public interface WxResultCallBack {
    /**
     * 微信相关接口回调
     * 
     * @param code 状态码
     * @param message 提示信息
     */
    void onFinish(String code, String message);
}
