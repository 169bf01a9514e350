/*
 * Builds a notice dialog whose views come from a NoticeDialogView kept in a static field. The
 * factory has to create that view before constructing the dialog, because init inflates from the
 * static field. It then fills in title and content, and picks either a "view details" link action
 * or a plain acknowledge action that dismisses. Every setter writes to the view stored by the most
 * recent factory call.
 */
package com.evvanor.plugin.app.commonsdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.evvanor.plugin.app.commonsdk.ui.view.NoticeDialogView;

/**
 * 通用GUI控件
 */
public class NoticeDialog extends Dialog {
	/**
	 * Shared by every instance and replaced on each newNoticeDialog call.
	 */
	static NoticeDialogView noticeDialogView;

	public static Dialog newNoticeDialog(Context context, String noticeImageUrl, String title, String content,
			String align, View.OnClickListener linListener, String url_type) {
		noticeDialogView = new NoticeDialogView(context);

		// Must come after the assignment above, because the constructor's init calls initView on
		// this static view.
		NoticeDialog dialog = new NoticeDialog(context);
		// The BACK key listener in init consumes the key, so this flag does not let the back key
		// close the dialog.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);

		dialog.setTitle(title);
		dialog.setContent(content, align);

		// A non-empty noticeImageUrl is passed to setUrl as the link target and turns the action
		// into "view details". Otherwise the action becomes an acknowledge label that uses the
		// caller's listener, or one that only dismisses.
		if (!TextUtils.isEmpty(noticeImageUrl)) {
			dialog.setUrl(context, noticeImageUrl, url_type);
		} else {
			dialog.setAction("我知道了");
			if (linListener == null) {
				linListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				};
			}
			dialog.setActionClick(linListener);

		}
		return dialog;
	}

	public NoticeDialog(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {

		getWindow().setBackgroundDrawable(new BitmapDrawable());
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(noticeDialogView.initView());
		setCanceledOnTouchOutside(false);

		// 拦截返回键，防止弹窗被关闭。
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Returning true consumes every BACK key event, so the dialog stays open.
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * An overload of Dialog.setTitle(CharSequence) that writes into the custom title view.
	 */
	public void setTitle(String s) {
		noticeDialogView.tv_title.setText(s);
	}

	public void setContent(String s, String align) {
		noticeDialogView.tv_content.setText(s);
		// Only "left", "right" and "center" change the gravity; any other value keeps the view's
		// existing gravity.
		if (align.equals("left")) {
			noticeDialogView.tv_content.setGravity(Gravity.LEFT);
		} else if (align.equals("right")) {
			noticeDialogView.tv_content.setGravity(Gravity.RIGHT);
		} else if (align.equals("center")) {
			noticeDialogView.tv_content.setGravity(Gravity.CENTER);
		}
	}

	public void setAction(String s) {
		noticeDialogView.tv_action.setText(s);
	}

	public void setActionClick(View.OnClickListener linListener) {
		noticeDialogView.tv_action.setOnClickListener(linListener);
	}

	/**
	 * Replaces any earlier action listener. A click always dismisses, then opens the link through
	 * ACTION_VIEW only when it is non-empty and url_type is "1".
	 */
	public void setUrl(final Context context, final String noticeJumpUrl, final String url_type) {
		setAction("查看详情");
		setActionClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NoticeDialog.this.isShowing()) {
					NoticeDialog.this.dismiss();
				}
				if (TextUtils.isEmpty(noticeJumpUrl)) {
					return;
				}
				if (url_type.equals("1")) {
					Uri uri = Uri.parse(noticeJumpUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				}
			}
		});

	}
}
