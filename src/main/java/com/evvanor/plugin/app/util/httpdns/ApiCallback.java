/*
 * Delivers an API request's result: data, or message and code.
 */
package com.evvanor.plugin.app.util.httpdns;

/**
 *
 *Api请求回调
 */
public interface ApiCallback {
    public void onSuccess(String data);

    public void onFailure(String msg, int code);
}
