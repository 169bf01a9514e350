/*
 * Extends the imported WebView with a thin horizontal progress bar kept at the top of the visible
 * area, optional title updates to a separate TextView, and download hand-off. Page progress from
 * the chrome client drives the bar, which hides at 100, and received titles are cut short and
 * written to the TextView given through setTitle(TextView). Downloads are passed to the system as
 * a view intent instead of being handled in the page.
 */
package com.evvanor.plugin.app.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import app.account.storage2.Logger2;
import app.ui.progress.DensityUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebViewClient;

public class ProgressWebView extends WebView {
	public ProgressBar progressBar;
	public TextView titleView;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.requestFocus();
		// The bar is a child of the web view placed with absolute layout params: full width, 6
		// pixels high (6 dp in the single-argument constructor), at position 0,0.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 6, 0, 0));
		addView(progressBar);
		setWebViewClient(new ProgressViewClient());
		setWebChromeClient(new ProgressChromeClient());
		
		setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads open the URL in an ACTION_VIEW intent so another app on the device
				// handles the file.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});

	}

	public ProgressWebView(Context context) {
		super(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 6),0, 0));
		addView(progressBar);
		setWebViewClient(new ProgressViewClient());
		setWebChromeClient(new ProgressChromeClient());
		
		setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * This constructor adds only the progress bar; it installs no view client, chrome client or
	 * download listener.
	 */
	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 6, 0, 0));
		addView(progressBar);
	}

	// Loads the URL in this view itself only when it has history to go back to
	public boolean shouldOverrideUrl(WebView view, String url) {
		// Always returns false, so loading is never cancelled here; any exception is printed and
		// ignored.
		try {
			WebView.HitTestResult hitResult = view.getHitTestResult();
			if (!view.canGoBack() || hitResult == null) {
				Logger2.logObject("!view.canGoBack()");
				return false;

			}
			Logger2.logWithTag("ProgressWebView", "shouldOverrideUrlLoading url=" + url);
			view.loadUrl(url);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	public class ProgressViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Delegates to shouldOverrideUrl so the override rule lives in the outer class.
			return ProgressWebView.this.shouldOverrideUrl(view, url);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			Logger2.logWithTag("ProgressWebView", "doUpdateVisitedHistory url=" + url);

			super.doUpdateVisitedHistory(view, url, isReload);
		}
	}

	public class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			setProgressBarProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The title is read back from the view rather than taken from the title parameter.
			setTitle(view.getTitle());
		}
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Moves the bar to the current scroll offset so it stays at the top-left of the visible
		// area while the page scrolls.
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
		layoutParams.x = l;
		layoutParams.y = t;
		progressBar.setLayoutParams(layoutParams);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setProgressBarProgress(int progress) {
		Logger2.logObject(" onProgressChanged  + newProgress" + progress);
		// At 100 the bar is hidden; any other value shows it again if hidden and sets it, on the
		// bar's default scale.
		if(progress == 100){
			progressBar.setVisibility(GONE);
		} else{
			if (progressBar.getVisibility() == GONE){
				progressBar.setVisibility(VISIBLE);
			}
			progressBar.setProgress(progress);
		}
	}
	public void setProgressBarVisible(boolean visible){
		if(progressBar!=null){
			progressBar.setVisibility(visible? VISIBLE : GONE);
		}
	}

	public void setTitle(TextView title){
		this.titleView = title;
	}
	public void setTitle(String title){
		Logger2.logObject("webview title:" + title);
		// Only applied when a title view has been set and the title is non-empty. Titles over 10
		// characters keep the first 10 plus "...", so a 14-character title becomes 13 characters.
		if(titleView != null && !TextUtils.isEmpty(title)){
			if(title.length() > 10){
				title = title.substring(0, 10) + "...";
			}
			titleView.setText(title);
		}
	}
	
}
