package com.evvanor.plugin.app.sdk.api;

/**
 * Reports only the real-name state, as a plain int.
 */
public interface CommonDalvotorCallBack {
    /**
     * 获取玩家是否实名
     * 
     * @param state 实名状态
     */
    void realNameOnFinish(int state);
}
