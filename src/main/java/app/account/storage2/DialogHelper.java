/*
 * Builds and shows the SDK's dialogs. showLoadingDialog ties the LoadingDialog frame animation to
 * the dialog's lifetime: it starts after show and stops on dismiss. The three show* helpers differ
 * only in the flags and cancel text they pass to createMessageDialog. createMessageDialog fills
 * and shows a TipDialog only while the activity is usable.
 */
package app.account.storage2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.ui.dialog.TipDialog;

public class DialogHelper {
    
    public static Dialog showLoadingDialog(Context context, String message, boolean cancelable) {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // Stopping the frames in the dismiss listener covers every way the dialog closes: a
        // dismiss from code, and a back press when cancelable is true.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialog.stopFrames();
                }
            });
        dialog.show();
        // The frames start only after show(). startFrames does nothing if the animation is already
        // running or absent.
        dialog.startFrames();
        return dialog;
    }
    
    public static TipDialog createMessageDialog(Activity activity, boolean tapOutsideToDismiss,
                                                 boolean showCancelButton, String title, 
                                                 String content, String confirmText, String cancelText) {
        // A null or finishing activity gets a TipDialog that is neither filled nor shown, so
        // callers still receive an object.
        if (activity != null && !activity.isFinishing()) {
            TipDialog dialog = new TipDialog(activity, tapOutsideToDismiss, showCancelButton);
            dialog.setTitleText(title);
            dialog.setContentText(content);
            dialog.setActionText(confirmText);
            dialog.setCancelText(cancelText);
            dialog.show();
            return dialog;
        } else {
            return new TipDialog(activity, tapOutsideToDismiss, showCancelButton);
        }
    }
    
    public static TipDialog showSimpleDialog(Activity activity, String title, String content, String confirmText) {
        // No outside-tap flag and no cancel button; the cancel text is empty.
        return createMessageDialog(activity, false, false, title, content, confirmText, "");
    }
    
    public static TipDialog showHighlightDialog(Activity activity, String title, String content, String confirmText) {
        // Same as showSimpleDialog except that tapOutsideToDismiss is passed as true.
        return createMessageDialog(activity, true, false, title, content, confirmText, "");
    }
    
    public static TipDialog showDialogWithButtons(Activity activity, String title, String content, 
                                                   String confirmText, String cancelText) {
        // The only variant that passes showCancelButton as true together with a cancel label.
        return createMessageDialog(activity, false, true, title, content, confirmText, cancelText);
    }
}
