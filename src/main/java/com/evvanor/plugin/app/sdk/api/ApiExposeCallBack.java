package com.evvanor.plugin.app.sdk.api;

/**
 * Single-method callback that delivers the event as one string.
 */
public interface ApiExposeCallBack {
    /**
     * 接口回调方法
     * 
     * @param event 事件
     */
    void onFinish(String event);
}
