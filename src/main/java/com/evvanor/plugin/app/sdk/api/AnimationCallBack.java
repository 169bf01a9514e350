package com.evvanor.plugin.app.sdk.api;

/**
 * 点击浮标浮窗，展开的动画
 * 
 */
public interface AnimationCallBack {
    /**
     * 动画播放完成回调
     */
    void onFinish();
}
