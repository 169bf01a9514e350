package com.evvanor.plugin.app.sdk.api;

/**
 * SDK初始化接口回调
 * 
 */
public interface InitCallBack {
    /**
     * SDK初始化完成回调
     * 
     * @param returnCode 状态码
     * @param message 提示信息
     */
    void callback(int returnCode, String message);
}
