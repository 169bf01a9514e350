/*
 * Hosts a payment page in a web view and decides where each navigation goes. Wallet URLs are sent
 * to external apps and the activity finishes. Other URLs go through H5PayInterceptor, whose result
 * listener can finish the activity, and are otherwise sent on with a Referer header. PayJsBridge
 * lets page scripts query support, trigger an order lookup or show a QR dialog that closes the
 * activity when dismissed. The static payResultCode and payReturnUrl hold the last result until
 * destroy or an end-page URL clears them.
 */
package com.evvanor.plugin.app.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.ui.MyWebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import lib.pay.alipay.h5.H5PayInterceptor;
import lib.pay.alipay.h5.H5PayResultListener;
import lib.pay.alipay.result.H5PayResult;
import app.ui.dialog.QrCodeDialog;
import app.account.storage2.DialogHelper;
import lib.sdk.core.main.account.util.Logger2;
import app.account.storage2.MessageDialogs;
import lib.sdk.core.main.common.log.SdkLog;
import lib.web.core.base.export.js.JsDialogResult;
import lib.web.core.client.BaseWebChromeClient;
import lib.web.core.client.BaseWebViewClient;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BlankPayActivity extends Activity {

	public String logTag = "sdk_common";
	public Dialog loadingDialog;

	/**
	 * Set from the interceptor result code; it is cleared in onDestroy and when an end-page URL is
	 * reached.
	 */
	public static String payResultCode = "";
	public static String payReturnUrl = "";
	public String amount;
	public MyWebView webView;
	public Activity activity;
	public Boolean landscape = false;

	public Map<String, String> headers = new HashMap<String, String>();

	public class PayJsBridge {
		public Activity activity;

		public PayJsBridge(Activity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public int hasAliPaySdk() {
			// Always reports 1, whatever is installed.
			SdkLog.logInfo("hasAliPaySdk");
			return 1;
		}

		@JavascriptInterface
		public void getSDKOrderInfo(String orderNo) {
			// Calls a static queryOrder(Context) found by class name through reflection; orderNo
			// is not passed, and any failure, such as a missing class, is only printed.
			try {
				Class<?> clazz = Class.forName("cn.dalvotor.commonsdk.module.advert.AdvertOrderApi");
				Method method = clazz.getDeclaredMethod("queryOrder", Context.class);
				method.invoke(null, activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void nativeMethod(String method, String type) {
			// Logs type only when method is "1"; other values are ignored.
			if ("1".equals(method)) {
				Logger2.logObject("nativeMethodData: " + type);
			}
		}

		@JavascriptInterface
		public void qrcodePay(String data) {
			// Expects JSON with "code_url" and "type"; the dialog cannot be cancelled, so
			// dismissing it, which finishes the activity, is the only way out.
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = jsonObject.optString("code_url");
			String type = jsonObject.optString("type");
			QrCodeDialog qrCodeDialog = new QrCodeDialog(getActivity(BlankPayActivity.this), url, type, getAmount(BlankPayActivity.this));
			qrCodeDialog.setCancelable(false);
			qrCodeDialog.setCanceledOnTouchOutside(false);
			qrCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					getActivity(BlankPayActivity.this).finish();
				}
			});
			qrCodeDialog.show();
		}
	};

	/**
	 * These static accessors give the anonymous clients below access to the activity fields;
	 * setLoadingDialog returns the dialog it stores.
	 */
	public static String getAmount(BlankPayActivity activity) {
		return activity.amount;
	}

	public static Activity getActivity(BlankPayActivity activity) {
		return activity.activity;
	}

	public static Dialog getLoadingDialog(BlankPayActivity activity) {
		return activity.loadingDialog;
	}

	public static String getLogTag(BlankPayActivity activity) {
		return activity.logTag;
	}

	public static Dialog setLoadingDialog(BlankPayActivity activity, Dialog dialog) {
		activity.loadingDialog = dialog;
		return dialog;
	}

	public boolean isAlipayUrl(String url) {
		if (url.startsWith("alipays:") || url.startsWith("alipay")) {
			return true;
		} else {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
				return url.contains("platformapi") && url.contains("startapp");
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		activity = this;
		// The extra key is read with exactly this spelling.
		landscape = getIntent().getBooleanExtra("Lanscape", false);
		amount = getIntent().getStringExtra("amount");
		setContentView(R.layout.dalvotor_pay_native);
		webView = new MyWebView(activity);

		headers.put("Referer", "http://pay.shop-one.example");
		webView.setWebViewClient(new BaseWebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				getLoadingDialog(BlankPayActivity.this).dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Any open loading dialog is dismissed before a new one is shown, so each page
				// start leaves only one on screen.
				if (getLoadingDialog(BlankPayActivity.this) != null) {
					getLoadingDialog(BlankPayActivity.this).dismiss();
				}
				setLoadingDialog(BlankPayActivity.this, DialogHelper.showLoadingDialog(getActivity(BlankPayActivity.this), "正在加载支付界面", false));
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String tag = "weixin://w" + "ap/p" + "ay?";
				Logger2.logObject("paysdk web 准备加载:" + url);
				// On a launch failure whose message has "No Activity found", a not-installed
				// notice is shown and execution falls through to the finish below; any other
				// failure shows an error and finishes at once.
				if (url.startsWith(tag)) {
					try {
						Logger2.logWithTag(getLogTag(BlankPayActivity.this), "准备调起微信..");
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						getActivity(BlankPayActivity.this).startActivity(intent);
						getActivity(BlankPayActivity.this).finish();
						return true;
					} catch (Exception e) {
						if (e.getMessage().contains("No Activity found")) {
							// 未找到可处理的应用
							MessageDialogs.showMessage(getActivity(BlankPayActivity.this), "微信未安装或者版本太低.");
						} else {
							MessageDialogs.showMessage(getActivity(BlankPayActivity.this), "支付异常");
							getActivity(BlankPayActivity.this).finish();
							Logger2.logWithTag(getLogTag(BlankPayActivity.this), e.toString());
							return true;
						}
					}
					getActivity(BlankPayActivity.this).finish();
					return true;
				} else {
					// Success and every failure here finish the activity, then control falls
					// through to the end-page check and returns true.
					if (isAlipayUrl(url)) {
						Logger2.logWithTag(getLogTag(BlankPayActivity.this), "准备调起支付宝..");
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							getActivity(BlankPayActivity.this).startActivity(intent);
							getActivity(BlankPayActivity.this).finish();
						} catch (Exception e) {
							if (e.getMessage().contains("No Activity found")) {
								MessageDialogs.showMessage(getActivity(BlankPayActivity.this), "支付宝未安装或者版本太低.");
								getActivity(BlankPayActivity.this).finish();
								return true;
							}
							Logger2.logWithTag(getLogTag(BlankPayActivity.this), e.toString());
							MessageDialogs.showMessage(getActivity(BlankPayActivity.this), "支付异常");
							getActivity(BlankPayActivity.this).finish();
							return true;
						}
					} else {
						H5PayInterceptor payTask = new H5PayInterceptor(getActivity(BlankPayActivity.this));
						// The listener records the result code and finishes on codes 6001, 4000 or
						// 9000, or on a return URL containing "wap_return".
						boolean isIntercepted = payTask.interceptPayUrl(url, true, new H5PayResultListener() {

							@Override
							public void onPayResult(H5PayResult result) {
								String getReturnUrl = result.getReturnUrl();
								Logger2.logObject("getReturnUrl:" + getReturnUrl + " resultCode:" + result.getResultCode());
								payResultCode = result.getResultCode();
								if (result.getResultCode().equals("6001")) {
									getActivity(BlankPayActivity.this).finish();
								}
								if (result.getResultCode().equals("4000")) {
									getActivity(BlankPayActivity.this).finish();
								}
								if (result.getResultCode().equals("9000")) {
									getActivity(BlankPayActivity.this).finish();
								}
								if (getReturnUrl.contains("wap_return")) {
									getActivity(BlankPayActivity.this).finish();
								}
							}
						});

						// Only URLs the interceptor declines take this path, with the Referer
						// header put back into the map first.
						if (!isIntercepted) {
							headers.put("Referer", "http://pay.shop-one.example");
							view.C(url, headers);

						}
					}
					// End-page URLs clear both static results before finishing. Every non-WeChat
					// URL returns true, so the web view never loads a URL by itself.
					if (url.equals("http://pay.shop-two.example/%E8%8B%B1%E9%9B%84%E8%AE%AD%E7%BB%83%E5%B8%88")
							|| url.contains("http://pay.shop-one.example/%E8%8B%B1%E9%9B%84%E8%AE%AD%E7%BB%83%E5%B8%88")) {
						payResultCode = "";
						payReturnUrl = "";
						getActivity(BlankPayActivity.this).finish();
					}
					return true;
				}
			}
		});

		webView.setWebChromeClient(new BaseWebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsDialogResult result) {
				Logger2.logObject("setWebChromeClient");
				return super.onJsAlert(view, url, message, result);
			}
		});

		com.tencent.smtt.sdk.WebSettings webSetting = webView.getSettings();
		webSetting.b(true);
		webSetting.g(true);
		webSetting.o(true);
		webSetting.n(true);
		webSetting.w(true);
		webSetting.k(true);
		webSetting.f(2);
		webSetting.p(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSetting.j(false);
		webSetting.a(true);
		webSetting.e(true);
		webSetting.v(true);
		webSetting.q(true);
		webSetting.i("utf-8");
		webSetting.a(true);

		PayJsBridge jsInterface = new PayJsBridge(activity);
		webView.h(jsInterface, "dalvotorWapPay");
		headers.put("Referer", "http://pay.shop-one.example");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		payReturnUrl = "";
		payResultCode = "";
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}

		if (webView != null) {
			webView.removeAllViews();
			try {
				webView.q();

			} catch (Throwable e) {
			}
			webView = null;
		}
	}

}
