// Billing stand-in (the Alipay H5 pay SDK is not on Maven Central): result of an intercepted H5 pay.
package app.pay.wap.result;

public class WapPayResult {
    public String resultCode;
    public String returnUrl;

    public WapPayResult(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
