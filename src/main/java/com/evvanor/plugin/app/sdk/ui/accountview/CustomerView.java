/*
 * Shows a customer-contact panel with two tappable rows inflated from the plugin's layout. Each
 * constructor runs init, which builds the web view before attaching the click handlers, so those
 * handlers can use the shared webView and loadingDialog fields. Tapping the qq row only reports an
 * action through PayManager. Tapping the wx row opens a cancelable loading dialog and starts a
 * page load. The web view client closes that dialog when the page finishes or when it hands a
 * weixin: link to another app.
 */
package com.evvanor.plugin.app.sdk.ui.accountview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import android.widget.RelativeLayout;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.ui.ProgressWebView;

import app.pay.guard.PayManager;
import app.account.storage2.DialogHelper;

public class CustomerView extends RelativeLayout {

	public Context context;
	public LayoutInflater inflater;
	public RelativeLayout wxLayout;
	public RelativeLayout qqLayout;
	public ProgressWebView webView;
	public Dialog loadingDialog;
	public int mode=0;

	public CustomerView(Context context) {
		super(context);
		init(context);
	}

	public CustomerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public final void init(Context context) {
		this.context = context;
		// Inflates with the plugin's context rather than this view's, so the layout and ids from
		// the plugin's R resolve against the plugin's own resources.
		inflater = LayoutInflater.from(PluginApi.getInstance().getContext());
		inflater.inflate(R.layout.qx_center_customer, this);

		qqLayout = (RelativeLayout) findViewById(R.id.qx_center_customer_qq);
		wxLayout = (RelativeLayout) findViewById(R.id.qx_center_customer_wx);

		// Runs before the click listeners are attached, so webView is already set when the wx
		// handler calls loadUrl.
		createWebView(context);

		qqLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PayManager.getInstance().reportAction(context, true, 4, 0,
						null);
			}
		});
		wxLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap stores a new dialog in the shared field, and the web view client
				// dismisses whichever dialog is current at that moment.
				loadingDialog = DialogHelper.showLoadingDialog(context, "加载中",
						false);
				loadingDialog.setCancelable(true);
				webView.loadUrl("https://wpa1.qq.com/jH0xd4Pu?_type=wpa&qidian=true");
			}
		});
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public final View createWebView(final Context ctx) {
		webView = new ProgressWebView(ctx, null);
		webView.setBackground(PluginApi.getInstance().getResource()
				.getDrawable(R.drawable.dalvotor_account_border));
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setAlpha(0.95f);
		webView.setProgressBarVisible(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.requestFocus();
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		webSettings.setAppCachePath(getContext().getDir("appcache", 0)
				.getPath());
		webSettings.setDatabasePath(getContext().getDir("databases", 0).getPath());
		webSettings.setGeolocationDatabasePath(getContext().getDir("geolocation", 0)
				.getPath());
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		// createInstance comes first because getInstance needs an existing instance to return.
		CookieSyncManager.createInstance(getContext());
		CookieSyncManager.getInstance().sync();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The wx tap is the only caller of loadUrl shown here, and it sets loadingDialog
				// just before loading.
				loadingDialog.dismiss();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 微信链接交给外部应用打开
				if (url.startsWith("weixin:")) {
					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse(url));
					getContext().startActivity(intent);
					loadingDialog.dismiss();
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					return super.shouldOverrideUrlLoading(view, url);
				} else{
					return true;
				}
				return true;
			}
		});
		// Returns the same object already stored in webView.
		return webView;
	}
}
