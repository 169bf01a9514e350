/*
 * Builds a borderless, centered, wrap-content dialog with a transparent window background and
 * half-strength dimming behind it, then inflates one layout and keeps its title, content, action,
 * close and left/right button views in public fields. The two constructors share the same window
 * setup. They differ only in the theme passed to Dialog and in how initViews resolves layout and
 * view ids. After construction, callers fill in text and click listeners through the setters, and
 * may switch from the single action button to the left/right pair or reveal the close icon. The
 * back key and outside touches never close it, so it closes through the close icon or through a
 * dismiss call from the caller.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import app.account.storage2.ResourceHelper;

public class GiftDialog extends Dialog {
	public TextView titleView;
	public TextView contentView;
	public TextView actionView;
	public ImageView closeView;
	public LinearLayout actionLayout;
	public TextView leftView,rightView;
	public RelativeLayout rootLayout;

	public GiftDialog(Context context) {
		// The theme is looked up by name at runtime through ResourceHelper, and this constructor
		// makes initViews use name-based ids (inner = false).
		super(context, ResourceHelper.getResourceId("dalvotor_gift_dialog", "style"));
		LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = LayoutParams.WRAP_CONTENT;
		p.width = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p); // 设置生效

		ColorDrawable dw = new ColorDrawable();
		// Color 0 is fully transparent ARGB, so only the inflated layout draws; dim amount 0.5
		// with FLAG_DIM_BEHIND darkens whatever is behind by half.
		dw.setColor(0);
		getWindow().setBackgroundDrawable(dw);
		getWindow().setDimAmount(Float.valueOf("0.5")); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setGravity(Gravity.CENTER);
		// Must run before initViews calls setContentView, because requesting a window feature
		// after content has been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		initViews(context,false);
	}
	/**
	 * Uses the default dialog theme instead of the named style; inner chooses how initViews
	 * resolves ids.
	 */
	public GiftDialog(Context context, boolean inner) {
		super(context);
		LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = LayoutParams.WRAP_CONTENT;
		p.width = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p); // 设置生效

		ColorDrawable dw = new ColorDrawable();
		dw.setColor(0);
		getWindow().setBackgroundDrawable(dw);
		getWindow().setDimAmount(Float.valueOf("0.5")); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setGravity(Gravity.CENTER);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		initViews(context,inner);
	}


	/**
	 * Both branches inflate from the plugin's context and fill the same fields. inner = true uses
	 * the compiled R ids; otherwise each id is resolved by name through ResourceHelper, so those
	 * names must match the ids in the layout.
	 */
	public void initViews(final Context context,boolean inner) {
		if(inner){
			LayoutInflater inflate = LayoutInflater.from(PluginApi.getInstance().getContext());
			View dialogView = inflate.inflate(R.layout.dalvotor_base_dialog, null);
			setContentView(dialogView);//setContentView方法加载自定义样式
			titleView = (TextView)findViewById(R.id.tv_title);
			contentView = (TextView)findViewById(R.id.tv_content);
			actionView = (TextView)findViewById(R.id.tv_action);
			closeView = (ImageView)findViewById(R.id.iv_close);
			actionLayout = (LinearLayout)findViewById(R.id.ll_action);
			leftView = (TextView)findViewById(R.id.tv_left);
			rightView = (TextView)findViewById(R.id.tv_right);
			rootLayout = (RelativeLayout)findViewById(R.id.dalvotor_base_dialog_parent);

		}else{
			LayoutInflater inflate = LayoutInflater.from(PluginApi.getInstance().getContext());
			View dialogView = inflate.inflate(ResourceHelper.getResourceId("dalvotor_base_dialog", "layout"), null);
			setContentView(dialogView);//setContentView方法加载自定义样式
			titleView = (TextView)findViewById(ResourceHelper.getResourceId("tv_title", "id"));
			contentView = (TextView)findViewById(ResourceHelper.getResourceId("tv_content", "id"));
			actionView = (TextView)findViewById(ResourceHelper.getResourceId("tv_action", "id"));
			closeView = (ImageView)findViewById(ResourceHelper.getResourceId("iv_close", "id"));
			actionLayout = (LinearLayout)findViewById(ResourceHelper.getResourceId("ll_action", "id"));
			leftView = (TextView)findViewById(ResourceHelper.getResourceId("tv_left", "id"));
			rightView = (TextView)findViewById(ResourceHelper.getResourceId("tv_right", "id"));
			rootLayout = (RelativeLayout)findViewById(ResourceHelper.getResourceId("dalvotor_base_dialog_parent", "id"));
		}

		// The close icon starts hidden; showCloseButton reveals it, and its click listener below
		// dismisses the dialog.
		closeView.setVisibility(View.GONE);

		setCanceledOnTouchOutside(false);

		// Returning true for KEYCODE_BACK consumes the key, so back never dismisses; every other
		// key is reported as unhandled.
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false; //默认返回 false
				}
			}
		});
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	
	
	public void setActionText(String str){
		actionView.setText(str);
	}
	public void setLeftRightText(String left,String right){
		leftView.setText(left);
		rightView.setText(right);
	}
	public void setActionClickListener(View.OnClickListener listener){
		 actionView.setOnClickListener(listener); 
	}
	public void setLeftRightClickListeners(View.OnClickListener leftListener,View.OnClickListener rightListener) {
		leftView.setOnClickListener(leftListener); 
		rightView.setOnClickListener(rightListener); 
	}
	public void setContentText(String str){
		contentView.setText(str);
	}
	/**
	 * A null params leaves the root layout as inflated; otherwise setRootLayoutParams applies it
	 * and centers the root horizontally. The listener replaces any listener set earlier by
	 * setActionClickListener.
	 */
	public void setContentAndAction(LinearLayout.LayoutParams params,String title,String content,String action,View.OnClickListener listener){
		if(params!=null){
			setRootLayoutParams(params);
		}
		titleView.setText(title);
		contentView.setText(content);
		actionView.setText(action);
		actionView.setOnClickListener(listener); 
	}
	public void setRootLayoutParams(LinearLayout.LayoutParams param){
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		rootLayout.setLayoutParams(param); 
	}
	public void setTitleText(String str){
		titleView.setText(str);
	}
	/**
	 * Swaps the single action button for the left/right pair inside actionLayout; no method here
	 * swaps back.
	 */
	public void showLeftRightButtons(){
		actionView.setVisibility(View.GONE);
		actionLayout.setVisibility(View.VISIBLE); 
	}
	public void showCloseButton() {
		closeView.setVisibility(View.VISIBLE); 
	}
}
