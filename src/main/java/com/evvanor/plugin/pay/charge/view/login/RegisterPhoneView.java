/*
 * Builds the phone-number registration screen. initViews finds the views by resource name and tags
 * the clickable ones so the one shared listener can tell them apart. requestCode validates the
 * number, asks AccountApi.sendSmsCode for a code and passes the reply, together with
 * getCodeButton, to handleCodeResponse. register validates the number and code, checks the
 * agreement box and calls registerPhone with the codeSign and timeout values inherited from
 * LoginHelper. The response goes to handleLoginResponse.
 */
package com.evvanor.plugin.pay.charge.view.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.pay.charge.callback.ChargeResultCallback;
import com.evvanor.plugin.pay.charge.callback.LoginCallback;
import plugin.pay.sdk.core.charge.api.account.AccountApi;
import com.evvanor.plugin.pay.charge.util.AccountManager;
import com.evvanor.plugin.pay.charge.util.ResourceLookupImpl;
import com.milevio.sdk.core.common.log.Logger;

public class RegisterPhoneView extends LoginHelper {

    public EditText phoneInput;
    public EditText codeInput;
    public TextView getCodeButton;
    public CheckBox agreeCheckBox;
    public View.OnClickListener listener;
    public LoginCallback callback;


    public RegisterPhoneView(Activity activity, View.OnClickListener listener, LoginCallback callback) {
        super(activity, R.layout.dalvotor_register_phone);
        this.listener = listener;
        this.callback = callback;
        // initViews needs the rootView that the super constructor inflates from the
        // phone-registration layout.
        initViews(activity, listener);
    }

    public final void initViews(Activity activity, View.OnClickListener listener) {
        phoneInput = (EditText) rootView.findViewById(ResourceLookupImpl.getIdentifier(activity,"id","dalvotor_register_phone_number"));
        codeInput = (EditText) rootView.findViewById(ResourceLookupImpl.getIdentifier(activity,"id","dalvotor_register_phone_code"));
        agreeCheckBox = (CheckBox) rootView.findViewById(ResourceLookupImpl.getIdentifier(activity,"id","dalvotor_register_acceptAgreement"));
        TextView login = (TextView) rootView.findViewById(ResourceLookupImpl.getIdentifier(activity,"id","dalvotor_register_phone_login"));
        TextView help = (TextView) rootView.findViewById(ResourceLookupImpl.getIdentifier(activity,"id","dalvotor_register_phone_help"));
        TextView agreement = (TextView) rootView.findViewById(ResourceLookupImpl.getIdentifier(activity,"id","dalvotor_register_phone_agreement"));
        getCodeButton = (TextView) rootView.findViewById(ResourceLookupImpl.getIdentifier(activity,"id","dalvotor_register_phone_get_code"));
        Button register = (Button) rootView.findViewById(ResourceLookupImpl.getIdentifier(activity,"id","dalvotor_register_phone_register"));

        //配置监听事件
        login.setTag(2);
        login.setOnClickListener(listener);
        help.setTag(7);
        help.setOnClickListener(listener);
        agreement.setTag(9);
        agreement.setOnClickListener(listener);
        // getCodeButton is kept in a field because requestCode later hands it to
        // handleCodeResponse along with the SMS reply.
        getCodeButton.setTag(12);
        getCodeButton.setOnClickListener(listener);
        register.setTag(14);
        register.setOnClickListener(listener);
    }


    public void register(final Activity activity){
        // Validation of number and code comes first, then the agreement box; if either fails, no
        // dialog appears and no request is sent.
        if(validateRegister(activity, phoneInput.getText().toString(), codeInput.getText().toString())) {
            if(checkAgreement(activity,agreeCheckBox)) {
                final Dialog loadingDialog = AccountManager.showLoadingDialog(activity, "账号注册中", false);
                // Logs both timeout and lastTimeout, but only timeout is passed to registerPhone
                // below.
                Logger.debug("timeout:" + timeout + " timeout_new:" + lastTimeout);
                // codeSign and timeout are LoginHelper state read at call time, together with the
                // number and code typed now.
                AccountApi.forActivity(activity).registerPhone(phoneInput.getText().toString(), codeInput.getText().toString(), codeSign, timeout, new ChargeResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The dialog is closed before the response is handed to
                        // handleLoginResponse.
                        loadingDialog.dismiss();
                        handleLoginResponse(3,activity,data,listener,callback);
                    }
                });
            }
        }
    }

    /**
     * 注册时获取验证码
     */
    public void requestCode(final Activity activity) {
        // An invalid number stops here, before any dialog or request.
        if (validatePhone(activity,phoneInput.getText().toString())) {
            // The loading dialog is shown with an empty message while the code request is in
            // flight.
            final Dialog loadingDialog = AccountManager.showLoadingDialog(activity, "", false);
            AccountApi.forActivity(activity).sendSmsCode(2, phoneInput.getText().toString(), new ChargeResultCallback() {
                @Override
                public void onSuccess(String data) {
                    loadingDialog.dismiss();
                    // The button goes along with the reply so that handleCodeResponse can act on
                    // it directly.
                    handleCodeResponse(activity,data, getCodeButton);
                }
            });
        }
    }


}
