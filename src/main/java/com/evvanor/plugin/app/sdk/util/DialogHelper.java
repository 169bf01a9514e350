/*
 * Static helpers that build, configure and show the SDK's dialogs, returning each one so that
 * callers can dismiss it later. The four public showTips variants differ only in the cancelable
 * and cancel-button flags they pass to one private builder. showProgress wraps MyProgressDialog
 * and ties its animation to showing and dismissing. showNoticeAdDialog shows a NoticeAdDialog that
 * cannot be closed by touching outside it.
 */
package com.evvanor.plugin.app.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evvanor.plugin.app.sdk.ui.dialog.TipsDialog;

public class DialogHelper {

	private static TipsDialog showTips(Activity context, boolean isCancelable,
			boolean hasCancelButton, String title, String content,
			String actionButtonTitle, String cancelButtonTitle) {
		// For a null or finishing activity, it returns a dialog that is neither configured nor
		// shown. Callers still get a non-null object, and nothing is shown on a dead window.
		if (context == null || context.isFinishing()) {
			return new TipsDialog(context, isCancelable, hasCancelButton);
		}
		TipsDialog dialog = new TipsDialog(context, isCancelable,
				hasCancelButton);

		dialog.setTitleText(title);
		dialog.setContentText(content);
		dialog.setActionText(actionButtonTitle);
		dialog.setCancelText(cancelButtonTitle);
		dialog.show();

		return dialog;
	}

	public static TipsDialog showTipsOnlyNoClose(Activity context,
			String title, String content, String actionButtonTitle,
			String cancelButtonTitle) {
		return showTips(context, false, true, title, content,
				actionButtonTitle, cancelButtonTitle);
	}

	public static TipsDialog showTipsOnlyNoCancel(Activity context,
			String title, String content, String actionButtonTitle) {
		// The cancel text is empty because this variant has no cancel button.
		return showTips(context, true, false, title, content,
				actionButtonTitle, "");
	}
	
	public static TipsDialog showTipsNoCloseAndNoCancel(Activity context,
			String title, String content, String actionButtonTitle) {
		return showTips(context, false, false, title, content,
				actionButtonTitle, "");
	}


	public static TipsDialog showTips(Activity context, String title,
			String content, String actionButtonTitle, String cancelButtonTitle) {
		return showTips(context, true, true, title, content,
				actionButtonTitle, cancelButtonTitle);
	}

	public static Dialog showProgress(Context context, String message,
			boolean cancelable) {
		final MyProgressDialog progressDialog = new MyProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		// Touching outside never closes the dialog. The cancelable flag only governs the back key.
		progressDialog.setCanceledOnTouchOutside(false);
		// The animation stops whenever the dialog goes away, whether through dismiss() or through
		// cancel by the back key.
		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						progressDialog.stopAnimation();
					}
				});
		progressDialog.show();
		// The animation starts only after show(), once the dialog's window exists.
		progressDialog.startAnimation();
		return progressDialog;
	}

	public static Dialog showNoticeAdDialog(Context context,
			String noticeImageUrl, String noticeJumpUrl, String adTitle) {

		NoticeAdDialog dialog = new NoticeAdDialog(context, noticeImageUrl,
				noticeJumpUrl, adTitle);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

}
