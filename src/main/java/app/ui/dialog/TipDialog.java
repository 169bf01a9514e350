/*
 * Shows a modal tip dialog with a title, up to three content lines, and action, cancel and close
 * buttons, with its theme and ids resolved by name through ResourceIdResolver. Each button cancels
 * the dialog if it is showing and then calls its own optional listener interface, which is set
 * through the matching setter. The text setters skip null or empty strings so the layout's
 * defaults stay in place, and the content setters reduce HTML to plain text. Back key presses and
 * outside touches never close it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;

import app.account.storage2.ResourceIdResolver;

public class TipDialog extends Dialog {
	public ActionListener actionListener;
	public CancelListener cancelListener;
	public CloseListener closeListener;
	public ImageView closeView;
	public TextView titleView,contentView,content1View,content2View,actionView;
	public TextView cancelView;

	public interface ActionListener {
		void onAction();
	}
	public interface CloseListener {
		void onClose();
	}
	public interface CancelListener {
		void onCancel();
	}

	/**
	 * showClose and showCancel are unboxed, so they must be non-null. Hiding cancel also hides the
	 * action divider line.
	 */
	public TipDialog(Context context,Boolean showClose,Boolean showCancel){
		super(context,ResourceIdResolver.resolveId(context, "style", "dalvotorDialog"));

		setCanceledOnTouchOutside(false);  //触屏不可取消

		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		LayoutInflater inflate = LayoutInflater.from(PluginApi.getInstance().getContext());
		View d = inflate.inflate(ResourceIdResolver.resolveId(context, "layout", "dalvotor_dialog_tips"), null);
		setContentView(d);//setContentView方法加载自定义样式
		closeView = (ImageView)findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_dialog_close"));
		titleView = (TextView)findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_dialog_title"));
		contentView = (TextView)findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_dialog_content"));
		content1View = (TextView)findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_dialog_content1"));
		content2View = (TextView)findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_dialog_content2"));
		actionView = (TextView)findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_dialog_action"));
		ImageView actionLine = (ImageView)findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_dialog_action_line"));
		cancelView = (TextView)findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_dialog_cancel"));



		if(!showClose){
			closeView.setVisibility(View.GONE);
		}
		if(!showCancel){
			cancelView.setVisibility(View.GONE);
			actionLine.setVisibility(View.GONE);
		}

		// The dialog is cancelled before the listener runs, and cancel() also fires any
		// OnCancelListener set on this Dialog before dismissing.
		closeView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(isShowing()){
					cancel(); 
				}
				if(closeListener != null){
					closeListener.onClose();
				}

			}

		});
		actionView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(isShowing()){
					cancel(); 
				}
				if(actionListener != null){
					actionListener.onAction();
				} 
			} 
		});
		cancelView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isShowing()){
					cancel(); 
				}
				if(cancelListener != null){
					cancelListener.onCancel();
				} 
			} 
		});
	}

	public void setActionText(String str){
		if(!TextUtils.isEmpty(str)){
			actionView.setText(str);
		}
	}
	public void setCancelText(String str){
		if(!TextUtils.isEmpty(str)){
			cancelView.setText(str);
		}
	}

	/**
	 * The view is made visible only when text is given. Html.fromHtml plus toString drops tags and
	 * spans, and trim removes the newline a trailing break adds, so "<b>Hi</b><br>" becomes "Hi".
	 */
	public void setContent1Text(String str){
		if(!TextUtils.isEmpty(str)){
			content1View.setVisibility(View.VISIBLE);
			content1View.setText(Html.fromHtml(str).toString().trim());
		}
	}

	public void setContent2Text(String str){
		if(!TextUtils.isEmpty(str)){
			content2View.setVisibility(View.VISIBLE);
			content2View.setText(Html.fromHtml(str).toString().trim());
		}
	} 
	public void setContentText(String str){
		if(!TextUtils.isEmpty(str)){
			contentView.setText(Html.fromHtml(str).toString().trim());
		}
	} 

	public void setCancelListener(CancelListener cancelListener){
		this.cancelListener = cancelListener;
	}

	public void setCloseListener(CloseListener closeListener){
		this.closeListener = closeListener;
	}

	public void setActionListener(ActionListener actionListener){
		this.actionListener = actionListener;
	}
	public void setTitleText(String title) {
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title); 
		}
	} 

	/**
	 * Consuming KEYCODE_BACK stops the back key from cancelling; other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){  //禁止返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	 
 
}
