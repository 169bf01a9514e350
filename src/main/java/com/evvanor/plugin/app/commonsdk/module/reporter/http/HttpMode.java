/*
 * Request method for report HTTP calls with codes 1 and 2. toString gives the method name: "GET"
 * for Get and "POST" otherwise.
 */
package com.evvanor.plugin.app.commonsdk.module.reporter.http;

public enum HttpMode {
    Get(1),
    Post(2);

    private int Code;

    HttpMode(int code) {
        Code = code;
    }

    public int getCode() {
        return Code;
    }

    @Override
    public String toString() {
        return getCode() == Get.getCode() ? "GET" : "POST";
    }
}
