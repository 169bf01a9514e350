/*
 * Runs when the automatic login after a password reset replies: it closes that login's loading
 * dialog and passes the reply, with 0 as the first argument, to the panel's handleLoginResponse
 * along with the panel's listener and session callback.
 */
package app.dalvotor.ui.account;

import android.app.Dialog;

import app.account.callback.OnTextCallback;

class LoginAfterResetCallback implements OnTextCallback {
    
    private final PasswordResetCallback resetCallback; // 外部类引用
    private final Dialog dialog;
    
    public LoginAfterResetCallback(PasswordResetCallback resetCallback, Dialog dialog) {
        this.resetCallback = resetCallback;
        this.dialog = dialog;
    }
    
    @Override
    public void onText(String response) {
        dialog.dismiss();
        PasswordResetCallback outer = resetCallback;
        outer.panel.handleLoginResponse(
            0,
            outer.activity,
            response,
            outer.panel.getListener(),
            outer.panel.getCallback()
        );
    }
}
