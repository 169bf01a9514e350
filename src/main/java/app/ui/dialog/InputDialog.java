/*
 * Shows a titled input dialog whose text field is read back with getInputText, using the theme,
 * layout and ids compiled into the plugin's R class. The back key is consumed, outside touches are
 * ignored and the close icon starts hidden.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanor.plugin.app.R;

public class InputDialog extends Dialog {
	public TextView titleView;
	public EditText inputView;
	public TextView actionView;
	public ImageView closeView;
	public LinearLayout actionLayout;
	public TextView leftView,rightView;


	public InputDialog(Context context) {
		super(context, R.style.dalvotor_gift_dialog);
		initView(context);
	}

	/**
	 * Returns the field's current text as a String; empty input gives an empty string.
	 */
	public String getInputText(){
		return inputView.getText().toString();
	}

	public void initView(Context context) {
		setContentView(R.layout.dalvotor_set_limit_dialog);

		titleView = (TextView) findViewById(R.id.tv_title);
		// The EditText is looked up under the tv_content id, so the layout must declare an
		// EditText there or the cast fails.
		inputView = (EditText) findViewById(R.id.tv_content);
		actionView = (TextView) findViewById(R.id.tv_action);
		closeView = (ImageView) findViewById(R.id.iv_close);
		actionLayout = (LinearLayout) findViewById(R.id.ll_action);
		leftView = (TextView) findViewById(R.id.tv_left);
		rightView = (TextView) findViewById(R.id.tv_right);

		closeView.setVisibility(View.GONE);

		setCanceledOnTouchOutside(false);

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
	}

	public void setActionText(String str) {
		actionView.setText(str);
	}


	public void setActionClickListener(View.OnClickListener listener) {
		actionView.setOnClickListener(listener);
	}


	public void setTitleText(String str) {
		titleView.setText(str);
	}

}
