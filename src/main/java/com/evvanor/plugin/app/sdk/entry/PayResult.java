/*
 * Has no methods; callers read and write these public fields directly.
 */
package com.evvanor.plugin.app.sdk.entry;

/**
 * 支付结果参数实体类。
 */
public class PayResult {


    public String resultCode;//订单的状态码
    public int paymentId;

    public String orderId;
    public String desc;//结果错误描述
    public String statusCode;// 渠道错误结果码
    public String attach;// 透传游戏的参数

}
