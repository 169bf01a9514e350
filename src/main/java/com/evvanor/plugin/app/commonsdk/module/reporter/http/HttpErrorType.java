/*
 * Report HTTP error kinds, each with a fixed int code read through getCode. HTTP_ERR_NONE uses -1,
 * so every real error has a code of zero or more.
 */
package com.evvanor.plugin.app.commonsdk.module.reporter.http;

public enum HttpErrorType {
    HTTP_ERR_NONE(-1), //无错误
    HTTP_ERR_OTHERS(0), //其他错误
    HTTP_ERR_TIMEOUT(1), //请求超时
    HTTP_ERR_IO(2), //IO错误
    HTTP_ERR_URL(3), //错误地址
    HTTP_ERR_SOCKET(4);//Socket错误

    private int mCode;

    HttpErrorType(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
