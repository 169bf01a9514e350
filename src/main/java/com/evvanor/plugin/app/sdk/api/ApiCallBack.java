/*
 * Callback interface that hands back one string message when an API call finishes.
 */
package com.evvanor.plugin.app.sdk.api;

public interface ApiCallBack {
    /**
     * 接口回调方法
     * 
     * @param message
     */
    void onFinish(String message);
}
