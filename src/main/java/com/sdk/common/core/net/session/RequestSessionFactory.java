package com.sdk.common.core.net.session;

/**
 * 记录一次请求的地址、请求体和返回内容
 */
public class RequestSessionFactory {
    public String requestUrl;
    public String requestBody;
    public String response;

    public static RequestSessionFactory createSession() {
        return new RequestSessionFactory();
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
