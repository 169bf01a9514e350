/*
 * Shows the customer service page in a Tencent X5 WebView and gives that page the player's role
 * and session data. The page address is read from the session when the view is built.
 * createWebView configures the WebView, loads the page or an offline notice, and installs a client
 * that records each page's URL. The JsBridge, registered as "KKKSDK", returns role data with the
 * user id and name only when the recorded page is on the same host as the service address.
 */
package com.evvanor.plugin.app.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.account.storage2.Logger2;
import app.sdk.api.ApiClient;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceView extends BaseAccountView {

    public ImageView imageView;
    /**
     * Read when the view is constructed, so DalvotorService.session must be set before then.
     */
    public String url = DalvotorService.session.gmUrl;
    public ProgressWebView webView;
    public int height;
    public boolean landscape;
    public int width;
    /**
     * Volatile because onPageStarted writes it on the UI thread while JsBridge reads it on the
     * JavaScript bridge thread.
     */
    private volatile String currentPageUrl;

    public CustomerServiceView(Context context) {
        super(context);
    }

    /**
     * Each call builds a new WebView and replaces the webView field.
     */
    public View getprogressWebView() {
        return  createWebView(getContext());
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLanscp(boolean landscape) {
        this.landscape = landscape;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public final View createWebView(Context context) {
        webView = new ProgressWebView(context,null);
        webView.setBackground(PluginApi.getInstance().getResource().getDrawable(R.drawable.dalvotor_account_border));
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setAlpha(0.95f);

        webView.setProgressBarVisible(false);
        webView.setVerticalScrollBarEnabled(false);
        // Registered before any load, so the first page can call getUserInfo.
        webView.addJavascriptInterface(new JsBridge(), "KKKSDK");

        webView.requestFocus();

        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);

        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getContext().getDir("appcache", 0).getPath());
        settings.setDatabasePath(getContext().getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(getContext().getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().sync();
        // Without a network the address is not requested, and a short HTML notice is shown
        // instead.
        if (ApiClient.isNetworkAvailable(getContext())) {
            webView.loadUrl(url);
        } else {
            webView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger2.logObject("onPageFinished");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded before anything else, so the bridge checks the host of the page now
                // loading.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
                Logger2.logObject("onPageStarted");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.logObject("hitTestResult = " + view.getHitTestResult());
                // tel: links open through ACTION_VIEW, and returning true keeps the WebView from
                // loading them.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
        return webView;
    }

    /**
     * Compares only hosts, ignoring case, so hosts that differ only in letter case match, but a
     * different subdomain does not. A null page or service address always fails.
     */
    private boolean isServicePage(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        String serviceHost = Uri.parse(url).getHost();
        String pageHost = Uri.parse(pageUrl).getHost();
        return serviceHost != null && serviceHost.equalsIgnoreCase(pageHost);
    }

    public class JsBridge {
        @JavascriptInterface
        public String getUserInfo() {
            String value = "";
            // An empty string is returned unless role data exists and the current page is on the
            // service host.
            if (DalvotorService.roleData != null && isServicePage(currentPageUrl)) {
                try {
                    // Parsing the text form builds a separate object, so the added user fields
                    // never change DalvotorService.roleData.
                    JSONObject jsonObject = new JSONObject(DalvotorService.roleData.toString());
                    if (DalvotorService.session != null) {
                        jsonObject.put("userId", DalvotorService.session.sessionId);
                        jsonObject.put("userName", DalvotorService.session.userName);
                    }
                    value = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // the value carries the session id, so only its length is logged
            Logger2.logObject("android to js value length :" + value.length());
            return value;
        }
    }
}
