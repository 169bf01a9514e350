/*
 * Shows an untitled dialog with a clear window background over an 80% dimmed screen, holding a
 * text message and a frame-animated image from the plugin's layout. The constructor wires the
 * views and keeps the image's AnimationDrawable. Callers set the text and start or stop the
 * animation while the dialog is shown.
 */
package com.evvanor.plugin.app.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;

class MyProgressDialog extends Dialog {
	private TextView mMessage;
	private AnimationDrawable animationDrawable;
	public MyProgressDialog(Context context) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setDimAmount(0.8f);
		// requestWindowFeature has to run before setContentView at the end of the constructor, or
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PluginApi.getInstance().getResource();
		// The layout is inflated with the plugin's context so its resources resolve from the
		// plugin, not from the context the dialog was built with.
		View layout = LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(R.layout.dalvotor_loading, null);
		mMessage = ((TextView)layout.findViewById(GetResouesId.getPluginId("dalvotor_loading_message", "id")));		
		ImageView m = ((ImageView)layout.findViewById(GetResouesId.getPluginId("dalvotor_loading_img", "id")));
		// The cast needs the image's drawable to be an animation list; the null checks below cover
		// an image with no drawable.
		animationDrawable = (AnimationDrawable) m.getDrawable();
		setContentView(layout);

	}

	void setMessage(String message) {
		mMessage.setText(message);
	}
	void startAnimation(){
		// Both toggles check isRunning first, so a repeated start or stop does nothing.
		if (animationDrawable != null) {
			if (!animationDrawable.isRunning()) {
				animationDrawable.start();

			}
		}
	}
	void stopAnimation(){
		if(animationDrawable!=null){
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
				
			}
		}
	}

}
