package com.milevio.sdk.core.common.callback;

public interface MessageCallback {
    /**
     * 回调消息
     *
     * @param messageData 消息内容
     */
    void onMessage(String messageData);
}
