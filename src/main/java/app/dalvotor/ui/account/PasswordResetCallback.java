/*
 * Handles the server reply to a password reset. On success it decrypts the reply, takes the new
 * password from it, and logs in at once with the panel's phone number, chaining
 * LoginAfterResetCallback for that login's reply. Otherwise it shows the server's message or a
 * parse-failure message.
 */
package app.dalvotor.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import app.account.callback.OnTextCallback;
import app.account.storage2.DialogHelper;
import app.account.storage2.MessageDialogs;
import app.sdk.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordResetCallback implements OnTextCallback {
    
    final PasswordForgetPanel panel; // 外部类引用
    final Dialog dialog;
    final Activity activity;
    
    public PasswordResetCallback(PasswordForgetPanel panel, Dialog dialog, Activity activity) {
        this.panel = panel;
        this.dialog = dialog;
        this.activity = activity;
    }
    
    @Override
    public void onText(String response) {
        dialog.dismiss();
        // An empty reply closes the dialog and shows nothing.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                // optInt returns 0 when "code" is missing or not numeric, so such a reply takes
                // the success branch.
                if (object.optInt("code") != 0) {
                    MessageDialogs.showMessage(activity, object.optString("msg"));
                } else {
                    // The whole reply string is decrypted, not one field of it. A missing
                    // "password" key gives an empty string from optString.
                    String msg = panel.decryptData(response);
                    JSONObject resObject = new JSONObject(msg);
                    String password = resObject.optString("password");
                    
                    Dialog loginDialog = DialogHelper.showLoadingDialog(activity, "登录中", false);
                    ApiClient.getInstance(activity).loginByAccount(
                        panel.getPhoneInput().getText().toString(), password,
                        new LoginAfterResetCallback(this, loginDialog)
                    );
                }
            } catch (JSONException e) {
                // A JSON failure in either parse ends up here, after the loading dialog has
                // already been dismissed.
                e.printStackTrace();
                MessageDialogs.showMessage(activity, "数据解析失败");
            }
        }
    }
}
