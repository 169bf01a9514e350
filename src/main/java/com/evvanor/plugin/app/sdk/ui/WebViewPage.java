/*
 * Wraps a single ProgressWebView in a LinearLayout, created in the constructor with JavaScript on,
 * zoom off, form data and passwords saved, and UTF-8 as the default text encoding. The activity
 * and title view are only stored through setters, for other code to read.
 */
package com.evvanor.plugin.app.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebViewPage extends LinearLayout {

    public ProgressWebView webView;
    public Activity activity;
    public TextView titleView;

    public WebViewPage(Context paramContext) {
        super(paramContext);
        initWebView(paramContext);
    }

    public void initWebView(Context context) {
        this.webView = new ProgressWebView(context);

        webView.requestFocus(View.FOCUS_DOWN);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(true);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.getSettings().setJavaScriptEnabled(true);

        // Weight 1 with a wrap-content height lets the web view take the layout's remaining space.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        addView(this.webView, params);

    }

    public void setActivity(Activity paramActivity) {
        this.activity = paramActivity;
    }

    public void setTitleTextView(TextView paramTextView) {
        this.titleView = paramTextView;
    }
}
