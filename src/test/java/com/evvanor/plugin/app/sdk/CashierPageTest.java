package com.evvanor.plugin.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.evvanor.framework.plugin.PluginApi;
import com.tencent.smtt.sdk.WebViewClient;

import app.pay.guard.PayManager;
import app.sdk.api.ApiClient;
import app.sdk.api.ServerUrls;
import app.ui.dialog.QrCodeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashierPageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DalvotorH5PActivity cashier;

    @Before
    public void setUp() {
        PayManager.instance = null;
        ApiClient.instance = null;
    }

    private void open(String url) {
        PluginApi.getInstance().pluginApkInit(app);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("amount", "6");
        cashier = Robolectric.buildActivity(DalvotorH5PActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
    }

    /** Without an X5 core, tbssdk's WebView runs on the system WebView, whose shadow records the loads. */
    private android.webkit.WebView page() {
        return (android.webkit.WebView) cashier.webView.getView();
    }

    private boolean follow(String url) {
        WebViewClient client = cashier.webView.getWebViewClient();
        return client.shouldOverrideUrlLoading(cashier.webView, url);
    }

    @Test
    public void testPageButtonOpensTheCashierOnTheOrderUrl() {
        TestMainActivity testPage = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        PluginApi.getInstance().pluginApkInit(testPage);
        // As after the game's first request (PayManager.dispatchMessage keeps its activity).
        PayManager.getInstance().activity = testPage;
        testPage.findViewById(1).performClick();

        Intent started = shadowOf(testPage).getNextStartedActivity();
        assertEquals(DalvotorH5PActivity.class.getName(), started.getComponent().getClassName());
        Bundle bundle = started.getBundleExtra("bundle");
        assertEquals("6", bundle.getString("amount"));
        assertTrue(bundle.getString("url").startsWith(ServerUrls.payUrl));

        cashier = Robolectric.buildActivity(DalvotorH5PActivity.class, started).setup().get();
        assertEquals(bundle.getString("url"), shadowOf(page()).getLastLoadedUrl());
        assertEquals("http://pay.vendor-one.example", shadowOf(page()).getLastAdditionalHttpHeaders().get("Referer"));
        assertFalse(cashier.isFinishing());
    }

    @Test
    public void payAppSchemesAreHandedToTheAppsAndCloseTheCashier() {
        open("http://pay.sdk-main.example/order");
        assertTrue(follow("weixin://wap/pay?prepayid=1"));
        Intent wechat = shadowOf(cashier).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=1"), wechat.getData());
        assertTrue(cashier.isFinishing());

        open("http://pay.sdk-main.example/order");
        follow("alipays://platformapi/startapp?appId=1");
        assertEquals(Uri.parse("alipays://platformapi/startapp?appId=1"), shadowOf(cashier).getNextStartedActivity().getData());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void webPagesLoadInPlaceAndTheReturnPageOrAnUnpaidAlipayOrderCloses() {
        open("http://pay.sdk-main.example/order");
        assertTrue(follow("http://pay.sdk-main.example/step2"));
        assertEquals("http://pay.sdk-main.example/step2", shadowOf(page()).getLastLoadedUrl());
        assertFalse(cashier.isFinishing());

        follow("http://pay.vendor-one.example/%E8%8B%B1%E9%9B%84%E8%AE%AD%E7%BB%83%E5%B8%88?id=1");
        assertTrue(cashier.isFinishing());

        open("http://pay.sdk-main.example/order");
        follow("https://mclient.alipay.com/cashier/mobilepay.htm?id=1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4000", DalvotorH5PActivity.resultCode);
        assertTrue(cashier.isFinishing());
        assertEquals("http://pay.sdk-main.example/order", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void loadingDialogShowsWhileAPageLoads() {
        open("http://pay.sdk-main.example/order");
        WebViewClient client = cashier.webView.getWebViewClient();
        client.onPageStarted(cashier.webView, "http://pay.sdk-main.example/order", null);
        assertTrue(cashier.pd.isShowing());
        client.onPageFinished(cashier.webView, "http://pay.sdk-main.example/order");
        assertFalse(cashier.pd.isShowing());
    }

    @Test
    public void qrcodePayFromThePageShowsTheCodeAndClosingItClosesTheCashier() {
        open("http://pay.sdk-main.example/order");
        DalvotorH5PActivity.JsBridge bridge = (DalvotorH5PActivity.JsBridge) shadowOf(page()).getJavascriptInterface("dalvotorWapPay");
        bridge.qrcodePay("{\"code_url\":\"weixin://wxpay/bizpayurl?pr=abc\",\"type\":\"2\"}");

        QrCodeDialog dialog = (QrCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("￥6", dialog.amountView.getText().toString());
        dialog.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void emptyUrlClosesTheCashier() {
        open("");
        assertEquals("跳转url为空", ShadowToast.getTextOfLatestToast());
        assertTrue(cashier.isFinishing());
    }
}
