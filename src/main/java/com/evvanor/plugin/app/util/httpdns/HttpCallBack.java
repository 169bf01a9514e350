/*
 * Receives a network request's finished result as a string.
 */
package com.evvanor.plugin.app.util.httpdns;

/***
 * 网络请求回调
 */
public interface HttpCallBack {

    void onFinish(String info);
}
