/*
 * Receives a network request's finished result as an object.
 */
package com.evvanor.plugin.app.util.httpdns;

/***
 * 网络请求回调
 */
public interface HttpObjCallBack {

    void onFinish(Object obj);
}
