/*
 * Builds a tips dialog with a title, up to three content lines, a confirm action, an optional
 * cancel button and an optional close icon. Every style, layout and view id is looked up by name
 * through ResIdManger. Each of the three buttons first cancels the dialog if it is showing and
 * then calls its own listener interface, so listeners run after the dialog has been cancelled. The
 * text setters ignore null or empty values and keep the layout's existing text. The back key and
 * outside touches do not close the dialog.
 */
package com.evvanor.plugin.app.sdk.ui.dialog;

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
import com.evvanor.plugin.app.sdk.util.ResIdManger;

public class TipsDialog extends Dialog {
    private static final String CUSTOM_DIALOG_STYLE = "dalvotorDialog";

    private TextView title;
    private TextView content, content1, content2;
    private TextView action;
    private TextView cancel;
    private ImageView close;

    private TipsActionListener actionListener;
    private TipsCancelListener cancelListener;
    private TipsCloseListener closeListener;

    public interface TipsActionListener {
        public void onConfirm();
    }

    public interface TipsCancelListener {
        public void onCancel();
    }

    public interface TipsCloseListener {
        public void onClose();
    }

    /**
     * The layout is inflated with the PluginApi context, while ids are resolved with the passed
     * context. showClose and showCancel are Boolean objects that get unboxed in the if tests, so
     * passing null throws NullPointerException.
     */
    public TipsDialog(Context context, Boolean showClose, Boolean showCancel) {
        super(context, ResIdManger.getResId(context, "style", CUSTOM_DIALOG_STYLE));
        setCanceledOnTouchOutside(false);
        // Android requires requestWindowFeature to be called before setContentView, so this call
        // must stay ahead of the inflation and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = null;
        view = LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(
                ResIdManger.getResId(context, "layout", "dalvotor_dialog_tips"), null);

        setContentView(view);

        close = (ImageView) findViewById(ResIdManger.getResId(context, "id", "dalvotor_dialog_close"));
        title = (TextView) findViewById(ResIdManger.getResId(context, "id",
                "dalvotor_dialog_title"));
        content = (TextView) findViewById(ResIdManger.getResId(context, "id",
                "dalvotor_dialog_content"));
        content1 = (TextView) findViewById(ResIdManger.getResId(context, "id",
                "dalvotor_dialog_content1"));
        content2 = (TextView) findViewById(ResIdManger.getResId(context, "id",
                "dalvotor_dialog_content2"));
        action = (TextView) findViewById(ResIdManger.getResId(context, "id",
                "dalvotor_dialog_action"));
        // The divider between the action and cancel buttons is not kept as a field. It is only
        // used below, where it is hidden together with the cancel button.
        ImageView line = (ImageView) findViewById(ResIdManger.getResId(context, "id", "dalvotor_dialog_action_line"));
        cancel = (TextView) findViewById(ResIdManger.getResId(context, "id",
                "dalvotor_dialog_cancel"));

        if (!showClose) {
            close.setVisibility(View.GONE);
        }

        if (!showCancel) {
            cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing guard means cancel is only called on a visible dialog. The dialog
                // is cancelled before the listener is notified, and the confirm and cancel buttons
                // follow the same order.
                if (isShowing()) {
                    cancel();
                }
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    cancel();
                }

                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    cancel();
                }
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

    }

    public void setCancelText(String cancelText) {
        if (!TextUtils.isEmpty(cancelText)) {
            cancel.setText(cancelText);
        }
    }

    public void setActionText(String actionText) {
        if (!TextUtils.isEmpty(actionText)) {
            action.setText(actionText);
        }
    }

    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title.setText(title);
        }
    }

    /**
     * Html.fromHtml(...).toString() turns the markup into plain text and drops any styling. trim
     * then removes the leading and trailing whitespace and line breaks that block tags can leave.
     */
    public void setContentText(String cont) {
        if (!TextUtils.isEmpty(cont)) {
            this.content.setText(Html.fromHtml(cont).toString().trim());
        }
    }

    /**
     * The extra content line is made visible only when text is given. An empty value leaves both
     * its visibility and its text as they were.
     */
    public void setContent1Text(String cont1) {
        if (!TextUtils.isEmpty(cont1)) {
            this.content1.setVisibility(View.VISIBLE);
            this.content1.setText(Html.fromHtml(cont1).toString().trim());
        }
    }

    public void setContent2Text(String cont2) {
        if (!TextUtils.isEmpty(cont2)) {
            this.content2.setVisibility(View.VISIBLE);
            this.content2.setText(Html.fromHtml(cont2).toString().trim());
        }
    }

    public void setOnConfirmListener(TipsActionListener listener) {
        this.actionListener = listener;
    }


    /**
     * The parameter type differs from Dialog's
     * setOnCancelListener(DialogInterface.OnCancelListener), so this is an overload. It only sets
     * the cancel-button listener and does not set the dialog's own cancel callback.
     */
    public void setOnCancelListener(TipsCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnCloseListener(TipsCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Consuming the back key here stops the default back handling, which would otherwise cancel
     * the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
