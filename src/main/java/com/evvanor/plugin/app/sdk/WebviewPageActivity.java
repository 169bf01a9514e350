/*
 * Shows the page named by the "webview_url" entry of the intent's "bundle" extra in a
 * ProgressWebView. A back button walks web history before closing, and a close icon finishes at
 * once. Page scripts reach a JsBridge under the name KKKSDK, which returns role and session data
 * only while the current page shares the opening URL's host. File chooser requests from the page
 * go to a system chooser, and the picked Uri is returned through onActivityResult. A missing
 * bundle or empty URL finishes the activity with a toast.
 */
package com.evvanor.plugin.app.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.ui.ProgressWebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.sdk.api.ApiClient;
import app.account.storage2.Logger2;
import app.account.storage2.MessageDialogs;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("SetJavaScriptEnabled")
public class WebviewPageActivity extends Activity {
	public String url;
	/**
	 * Written in onPageStarted and read inside JsBridge, which page scripts call on a thread other
	 * than the UI thread, so writes must be visible across threads.
	 */
	public volatile String currentPageUrl;
	public ProgressWebView webView;
	public TextView titleView;
	/**
	 * Pending chooser callbacks, each cleared after one value is delivered. Only the array form is
	 * set by startFileChooser; the single-Uri form is only read in onActivityResult under request
	 * code 1.
	 */
	public ValueCallback<Uri> uriValueCallback;
	public ValueCallback<Uri[]> uriArrayValueCallback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			url = bundle.getString("webview_url");
			// Returning here skips inflating the layout, so no views or WebView exist for the
			// finishing activity.
			if (TextUtils.isEmpty(url)) {
				MessageDialogs.toast(this, "url为空");
				finish();
				return;
			}
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					//设置硬件加速
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Inflated through PluginApi's context rather than this activity's, and the views
			// below are looked up only after this call.
			setContentView(LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(R.layout.dalvotor_webview_page, null));
			Button backButton = (Button) findViewById(R.id.dalvotor_webview_back);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBackOrFinish();
				}
			});
			titleView = (TextView)findViewById(R.id.dalvotor_webview_title);
			ImageView close = (ImageView) findViewById(R.id.dalvotor_close);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// Must run after setContentView, because it adds the WebView into the layout's
			// container.
			setupWebView(this);
		} else {
			MessageDialogs.toast(this, "url为空");
			finish();
		}
	}

	public final void goBackOrFinish(){
		if(webView != null && webView.canGoBack()){
			webView.goBack();
		} else {
			finish();
		}
	}

	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	public final void setupWebView(Context context) {
		webView = new ProgressWebView(this);
		//设置progress
		webView.setProgressBarVisible(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Page scripts reach JsBridge as KKKSDK. JavaScript is enabled below, before loadUrl is
		// called.
		webView.addJavascriptInterface(new JsBridge(), "KKKSDK");
		FrameLayout mContainerView = (FrameLayout) findViewById(R.id.dalvotor_webview_container);
		mContainerView.addView(webView);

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

		// The app cache has no size cap; the cache, database and geolocation stores all live in
		// directories of PluginApi's context.
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		webSettings.setAppCachePath(PluginApi.getInstance().getContext().getDir("appcache", 0).getPath());
		webSettings.setDatabasePath(PluginApi.getInstance().getContext().getDir("databases", 0).getPath());
		webSettings.setGeolocationDatabasePath(PluginApi.getInstance().getContext().getDir("geolocation", 0).getPath());
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();

		// 判断网络
		if(ApiClient.isNetworkAvailable(this)) {
			Log.d("examplesdk","134:   "+url);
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
				super.onPageStarted(view, url, favicon);
				// Records each started URL so JsBridge can compare its host with the opening URL.
				currentPageUrl = url;
				Logger2.logObject("onPageStarted");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebView.HitTestResult hitTestResult = view.getHitTestResult();
				Logger2.logObject("hitTestResult = " + hitTestResult);
				Logger2.logObject("url = " + url);
				// tel: links go to the system through ACTION_VIEW and are consumed. Schemes other
				// than http and https are blocked by returning true.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else if(url.startsWith("http:") || url.startsWith("https:")) {
					// With no history, or a null hit result, the WebView loads the link itself.
					// The same happens for hit type 0 or a hit extra containing
					// "gm.portal.example". Otherwise the URL is loaded explicitly and the original
					// navigation is cancelled.
					if (view.canGoBack() && hitTestResult != null) {
						if (hitTestResult.getType() == 0) {
							return false;
						}
						if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("gm.portal.example")) {
							return false;
						}
						view.loadUrl(url);
						return true;
					} else {
						Logger2.logObject("!view.canGoBack()");
						return false;
					}
				} else {
					return true;
				}
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView, int i) {
				super.onProgressChanged(webView, i);
			}

			@Override
			public void onReceivedTitle(WebView webView, String str) {
				super.onReceivedTitle(webView, str);
				Logger2.logObject("webview title:" + webView.getTitle());
				// Offline, the title shows a network error and the page title is ignored.
				if(!ApiClient.isNetworkAvailable(webView.getContext())){
					titleView.setText("网络异常");
					return;
				}
				if(titleView != null && !TextUtils.isEmpty(webView.getTitle())) {
					String title = webView.getTitle();
					// Long titles are cut to 10 characters plus "...", so a 14-character title
					// shows its first 10 characters and the dots.
					if (title.length() > 10) {
						title = title.substring(0, 10) + "...";
					}
					titleView.setText(title);
				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uriWebValueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning true tells the WebView the chooser is handled; onActivityResult later
				// completes the callback.
				startFileChooser(uriWebValueCallback);
				return true;
			}
		});
	}

	/**
	 * Keeps the WebView's callback and opens a chooser over any openable file type. Request code 2
	 * is what onActivityResult maps back to that callback.
	 */
	public final void startFileChooser(ValueCallback<Uri[]> uriWebValueCallback) {
		Logger2.logObject("open FileChooser For Android5");
		uriArrayValueCallback = uriWebValueCallback;
		// Create a chooser intent to select a file.
		Intent chooserIntent;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		startActivityForResult(chooserIntent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger2.logObject("webview onActivityResult");
		if (webView != null && (requestCode == 1)){
			Logger2.logObject("onActivityResult FILECHOOSER_RESULTCODE");
			if (null == uriValueCallback) return;
			// A cancelled pick or missing data yields null for the single-Uri callback.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
			uriValueCallback.onReceiveValue(result);
			uriValueCallback = null;
		} else if(webView != null && requestCode == 2){
			Logger2.logObject("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
			if (null == uriArrayValueCallback) return;
			// For request code 2 a null result becomes an empty array, so the page's pending
			// chooser is still completed.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
			if (result != null) {
				uriArrayValueCallback.onReceiveValue(new Uri[]{result});
			} else {
				uriArrayValueCallback.onReceiveValue(new Uri[]{});
			}
			uriArrayValueCallback = null;
		}
	}

	@Override
	public void onBackPressed() {
		goBackOrFinish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed only if setupWebView ran, since early finishes leave it null.
		if (webView != null)webView.destroy();
	}

	
	public class JsBridge {
		public JsBridge() {
		}

		@JavascriptInterface
		public String getUserInfo() {
			// Stays empty when the host check fails, role data is absent or JSON parsing fails.
			// The empty string is still returned to the page.
			String value = "";
			// Only a page on the host that this activity was opened with gets the user's data.
			if (DalvotorService.roleData != null && currentPageUrl != null
					&& Uri.parse(url).getHost() != null && Uri.parse(url).getHost().equalsIgnoreCase(Uri.parse(currentPageUrl).getHost())) {
				try {
					// Parsing roleData's text gives a new object, so the added user fields do not
					// change roleData itself.
					JSONObject object = new JSONObject(DalvotorService.roleData.toString());
					if (DalvotorService.session != null) {
						object.put("userId", DalvotorService.session.sessionId);
						object.put("userName", DalvotorService.session.userName);
					}
					value = object.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Logger2.logObject("android to js value :" + value);
			return value;
		}

	}
}
