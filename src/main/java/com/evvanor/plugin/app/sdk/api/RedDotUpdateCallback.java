package com.evvanor.plugin.app.sdk.api;

/**
 * Both flags arrive in one call, so charge and coupon markers update together.
 */
public interface RedDotUpdateCallback {

    /**
     * 浮窗处理完成时进行重设的回调
     * 
     * @param isCharge 是否可领取
     * @param isCoupon 是否有新优惠券
     */
    void onFinish(boolean isCharge, boolean isCoupon);
}
