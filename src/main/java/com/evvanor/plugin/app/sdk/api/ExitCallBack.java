package com.evvanor.plugin.app.sdk.api;

/**
 * Message and type arrive together in one call.
 */
public interface ExitCallBack {
    /**
     * 游戏退出回调
     * 
     * @param message 提示信息
     * @param type 是否调用sdk退出启动弹框
     */
    void onFinish(String message, int type);
}
