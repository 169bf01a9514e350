/*
 * Shows the online customer service web view inside a DialogFragment whose dialog is an
 * AlertDialog. The caller must set the public context, width, height and landscape fields before
 * the fragment is created, because onCreate builds the CustomerServiceView from them.
 * onCreateDialog then uses that view's web view as the dialog content, and onCreateView binds the
 * listeners. The back key and the view's imageView both route through onExitRequested to a
 * non-cancelable confirmation dialog. "继续聊天" keeps the chat open, and "退出联系客服" dismisses the
 * fragment.
 */
package com.evvanor.plugin.app.sdk.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvanor.plugin.app.sdk.ui.CustomerServiceView;

import app.account.storage2.Logger2;

/**
 * 在线客服界面
 */
@Deprecated
public class CustomerServiceDialog extends DialogFragment {

	public Dialog dialog;
	public CustomerServiceView customerServiceView;
	public View progressWebView;
	public AlertDialog alertDialog;
	public int height;
	public int width;
	public boolean landscape;
	/**
	 * Used by both the web view and the AlertDialog builders, so it must be assigned before show.
	 */
	public Context context;

	public CustomerServiceDialog() {
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		Logger2.logWithTag("dialog","onActivityCreated");
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// onCreate runs before onCreateDialog, so this view exists when onCreateDialog reads its
		// web view.
		customerServiceView = new CustomerServiceView(context);

		customerServiceView.setWidth(width);
		customerServiceView.setHeight(height);
		customerServiceView.setLanscp(landscape);

	}

	@Override
	public Dialog onCreateDialog(Bundle savedState) {
		Logger2.logWithTag("dialog","onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
		progressWebView = customerServiceView.getprogressWebView();

		builder.setView(progressWebView);
		return builder.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The dialog exists at this point because DialogFragment creates it before calling
		// onCreateView.
		getDialog().setCanceledOnTouchOutside(false);

		dialog = getDialog();
		Logger2.logWithTag("dialog", "dialog===" + dialog);

		setStyle(android.app.DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Holo_Light_Dialog_MinWidth);

	    // Lets the web view take focus in touch mode as well.
	    progressWebView.setFocusable(true);
		progressWebView.setFocusableInTouchMode(true);

		bindListeners();
		// The dialog's content remains the web view set in onCreateDialog.
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	@Override
	public void show(FragmentManager fragmentManager, String string) {
		super.show(fragmentManager, string);
		Logger2.logWithTag("dialog", "show dialog");
	}

	// 监听返回按钮事件
	public final void bindListeners() {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent event) {
				// Acting only on ACTION_DOWN means one press opens one confirmation, and the
				// matching UP event is ignored. Returning true consumes the key, so back does not
				// cancel the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {

					onExitRequested(CustomerServiceDialog.this);
					return true;
				}
				return false;
			}
		});
		customerServiceView.imageView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						onExitRequested(CustomerServiceDialog.this);
						return;
					}
				});
	}

    public final void showExitConfirmDialog() {
		AlertDialog.Builder builder = null;
		// Uses the Material light alert theme on API 21 and later, and the Holo light theme below
		// that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(context,
					android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT);
		}

		builder.setMessage("确定退出联系客服?");
		// With no way to cancel it, the user must choose one of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("继续聊天", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog = null;
			}
		});
		builder.setNeutralButton("退出联系客服", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses the whole fragment, closing the customer service dialog along with the
				// confirmation.
				dismiss();
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}

	public static void onExitRequested(CustomerServiceDialog customerServiceDialog) {
		customerServiceDialog.showExitConfirmDialog();

	}
}
