// Billing stand-in (the Alipay H5 pay SDK is not on Maven Central): callback of WapPayInterceptor.
package app.pay.wap.task;

import app.pay.wap.result.WapPayResult;

public interface WapPayCallback {
    void onPayResult(WapPayResult payResult);
}
