// Billing stand-in (the Alipay H5 pay SDK is not on Maven Central): takes Alipay's H5 cashier pages and answers unpaid.
package app.pay.wap.task;

import android.app.Activity;
import android.net.Uri;

import app.pay.wap.result.WapPayResult;

/**
 * interceptUrl takes a page on an alipay.com host (the cashier the SDK would hand to the Alipay app)
 * and reports "4000" (not paid) with no return URL; any other page is left to the WebView.
 */
public class WapPayInterceptor {
    public static final String UNPAID = "4000";
    public Activity activity;

    public WapPayInterceptor(Activity activity) {
        this.activity = activity;
    }

    public boolean interceptUrl(String url, boolean showLoading, final WapPayCallback callback) {
        String host = Uri.parse(url).getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(new WapPayResult(UNPAID, ""));
            }
        });
        return true;
    }
}
