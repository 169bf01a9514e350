/*
 * Drives the forgotten-password screen. It binds the inputs and four clickable controls to the
 * caller's click listener, requests an SMS code, and submits the reset. The reset reply goes to
 * PasswordResetCallback, which reads this panel's phone input, listener and callback through the
 * package-private getters and then logs in with the returned password. resetPassword sends the
 * inherited codeSign and smsTimeout values alongside the typed code.
 */
package app.dalvotor.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanor.plugin.app.R;

import app.account.callback.OnSessionCallback;
import app.account.callback.OnTextCallback;
import app.account.storage2.DialogHelper;
import app.account.storage2.ResourceIdResolver;
import app.sdk.api.ApiClient;
import app.util.log.Logger2;

public class PasswordForgetPanel extends LoginBaseView {
    
    private EditText phoneInput;
    private EditText codeInput;
    private EditText newPasswordInput;
    private TextView codeView;
    private View.OnClickListener listener;
    private OnSessionCallback callback;
    
    public PasswordForgetPanel(Activity activity, View.OnClickListener listener, OnSessionCallback callback) {
        super(activity, R.layout.dalvotor_password_forget);
        
        this.listener = listener;
        this.callback = callback;
        bindViews(activity, listener);
    }
    
    /**
     * Package-private so the reset callbacks can read the typed phone number for the follow-up
     * login.
     */
    EditText getPhoneInput() {
        return phoneInput;
    }
    
    View.OnClickListener getListener() {
        return listener;
    }
    
    OnSessionCallback getCallback() {
        return callback;
    }
    
    /**
     * Views are looked up by resource name at runtime through ResourceIdResolver rather than
     * through R.id constants.
     */
    private void bindViews(Context context, View.OnClickListener listener) {
        phoneInput = rootView.findViewById(ResourceIdResolver.resolveId(context,
            "id", "dalvotor_login_phone_number"));
        codeInput = rootView.findViewById(ResourceIdResolver.resolveId(context,
            "id", "dalvotor_login_phone_code"));
        newPasswordInput = rootView.findViewById(ResourceIdResolver.resolveId(context,
            "id", "dalvotor_et_newpwd"));
        TextView registerView = rootView.findViewById(ResourceIdResolver.resolveId(context,
            "id", "dalvotor_login_phone_phone_register"));
        
        // Unlike PhoneLoginPanel, this panel always shows the register entry, whatever the init
        // configuration says.
        registerView.setVisibility(View.VISIBLE);
        TextView helpView = rootView.findViewById(ResourceIdResolver.resolveId(context,
            "id", "dalvotor_login_phone_help"));
        codeView = rootView.findViewById(ResourceIdResolver.resolveId(context,
            "id", "dalvotor_password_forget_get_code"));
        Button updatePasswordButton = rootView.findViewById(ResourceIdResolver.resolveId(context,
            "id", "dalvotor_password_update_pwd"));
        
        // All four controls share one listener, and the integer tag is the only value that differs
        // between them. This control gets 11, the same tag PhoneLoginPanel gives its account-login
        // button.
        registerView.setTag(11);
        registerView.setOnClickListener(listener);
        
        helpView.setTag(7);
        helpView.setOnClickListener(listener);
        
        codeView.setTag(12);
        codeView.setOnClickListener(listener);
        
        updatePasswordButton.setTag(25);
        updatePasswordButton.setOnClickListener(listener);
    }
    
    /**
     * 忘记密码
     */
    public void resetPassword(final Activity activity) {
        // Only the phone number and code go through the inherited check; the new password is
        // forwarded as typed. A failed check returns before any dialog appears.
        if(!checkPhoneAndCode(activity, phoneInput.getText().toString(),
            codeInput.getText().toString())) return;
        
        final Dialog dialog = DialogHelper.showLoadingDialog(activity, "更改密码中", false);
        Logger2.log("timeout:" + smsTimeout + " timeout_new:" + smsTimeoutCopy);
        // The arguments go in the order phone, new password, code, codeSign, smsTimeout. The
        // callback keeps the dialog so it can dismiss it when the reply arrives.
        ApiClient.getInstance(activity).forgetPassword(phoneInput.getText().toString(),
            newPasswordInput.getText().toString(), codeInput.getText().toString(), codeSign,
            smsTimeout, new PasswordResetCallback(this, dialog, activity));
    }
    
    /**
     * 发送验证码
     */
    public void sendCode(final Activity activity) {
        if(!checkPhone(activity, phoneInput.getText().toString())) return;
        
        final Dialog dialog = DialogHelper.showLoadingDialog(activity, "", false);
        // This uses request type 7, against 1 in PhoneLoginPanel and 2 in both register panels.
        // The dialog is dismissed and the reply is forwarded to onSmsCodeReceived with codeView.
        ApiClient.getInstance(activity).sendVerifyCode(7,
            phoneInput.getText().toString(), new OnTextCallback() {
                @Override
                public void onText(String response) {
                    dialog.dismiss();
                    onSmsCodeReceived(activity, response, codeView);
                }
            });
    }
}
