package com.evvanor.plugin.app.sdk.api;

/**
 * SDK登录相关接口回调
 * 
 */
public interface LoginCallBack {
    /**
     * 登录回调
     * 
     * @param returnCode 状态码
     * @param message 提示信息
     * @param uid 玩家登录UID
     * @param token 服务器令牌
     * @param time 时间
     */
    void callback(int returnCode, String message, String uid, String token, String time);
}
