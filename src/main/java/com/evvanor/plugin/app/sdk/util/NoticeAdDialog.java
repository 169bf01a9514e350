/*
 * Builds an untitled dialog that shows a notice image loaded from a URL, with a close button.
 * Tapping the image dismisses the dialog and logs the click through ApiClient. It then opens the
 * notice target, either through any app that handles ACTION_VIEW or in the plugin's webview
 * activity with the URL in a bundle. The image URL comes from the constructor, while the click
 * path reads DalvotorService.initResponse.
 */
package com.evvanor.plugin.app.sdk.util;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.WebviewPageActivity;

import app.sdk.api.ApiClient;

class NoticeAdDialog extends Dialog {

	public NoticeAdDialog(final Context context, String noticeImageUrl, final String noticeJumpUrl, final String adTitle) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(R.layout.dalvotor_notice_ad, null);
		ImageView close = (ImageView) layout.findViewById(R.id.dalvotor_notice_ad_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The isShowing guard keeps dismiss from running on a dialog that is not on
				// screen.
				if(isShowing()){
					dismiss();
				}
			}
		});
		ImageView m = ((ImageView)layout.findViewById(R.id.dalvotor_notice_ad_img));
		m.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShowing()){
					dismiss();					
				}
				// The click log and the jump target both read the notice from
				// DalvotorService.initResponse, not from the constructor arguments, so it must be set
				// before the image is clicked.
				ApiClient
				.getInstance(context).sendNoticeLog(1,
						DalvotorService.initResponse.initNotice.id,
						0);
				// Only urlType "1" goes to an outside viewer; any other value, including null,
				// opens the webview activity.
				if("1".equals(DalvotorService.initResponse.initNotice.urlType)){
					Uri uri = Uri.parse(DalvotorService.initResponse.initNotice.url);
					Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(mIntent);
				}else{
					Intent intent = new Intent();
					// An explicit component in package "com.evvanor.plugin.app" targets the webview
					// activity directly.
					ComponentName componentName = new ComponentName("com.evvanor.plugin.app",
							WebviewPageActivity.class.getName());
					intent.setComponent(componentName);
					Bundle bundle = new Bundle();
					// The URL and a flag of 1 travel inside a nested Bundle stored under the
					// "bundle" extra, so the receiving side has to unpack that bundle first.
					bundle.putString("webview_url", DalvotorService.initResponse.initNotice.url);
					bundle.putInt("flag", 1);
					intent.putExtra("bundle", bundle);
					context.startActivity(intent);
				}
			}
		});
		// A failure to load the image is only printed; the dialog is still built and can still be
		// shown.
		try {
			ApiClient.getInstance(context).getNetBitmap(noticeImageUrl, m);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setContentView(layout);
	}
}
