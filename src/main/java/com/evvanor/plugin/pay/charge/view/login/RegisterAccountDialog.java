/*
 * Registers a new account together with its real-name details in one request. bindViews prefills a
 * random user name, and also a random password when the init result asks for it. It tags the links
 * and buttons so one shared click listener can tell them apart. register runs the inherited
 * account, real-name and agreement checks in that order and stops at the first one that fails. It
 * then shows a loading dialog, sends the four fields through AccountApi and passes the reply to
 * the inherited login-response handler with kind 4.
 */
package com.evvanor.plugin.pay.charge.view.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;

import sdk.app.plugin.core.account.callback.ChargeResultCallback;
import sdk.app.plugin.core.account.callback.LoginCallback;
import plugin.pay.sdk.core.charge.api.account.AccountApi;
import sdk.app.plugin.core.account.util.AccountManager;
import sdk.app.plugin.core.account.util.PasswordMaskTransformation;
import sdk.app.plugin.core.account.util.RandomText;
import sdk.app.plugin.core.account.util.ResourceLookupImpl;

/**
 * Desc: 账号注册
 */
public class RegisterAccountDialog extends LoginHelper {
    public EditText usernameInput;
    public EditText passwordInput;
    public EditText realNameInput;
    public EditText idNumberInput;
    public CheckBox agreementCheckBox;
    public View.OnClickListener clickListener;
    public LoginCallback loginCallback;

    public RegisterAccountDialog(Activity activity, View.OnClickListener clickListener, LoginCallback loginCallback) {
        super(activity, R.layout.dalvotor_register_real_name_account);
        this.clickListener = clickListener;
        this.loginCallback = loginCallback;
        bindViews(activity, clickListener);
    }

    public void register(final Activity activity) {
        // Kind 4 is the same kind passed to handleLoginResponse when the reply arrives.
        if (!checkAccountInput(4, activity, usernameInput.getText().toString(), passwordInput.getText().toString())) {
            return;
        }

        if (!checkRealNameInput(activity, realNameInput.getText().toString(), idNumberInput.getText().toString())) {
            return;
        }

        //用户协议
        if (!checkAgreement(activity, agreementCheckBox)) {
            return;
        }

        // The loading dialog stays up until the reply arrives and is dismissed before the reply is
        // handled.
        final Dialog dialog = AccountManager.showLoading(activity, "账号注册中", false);
        AccountApi.getInstance(activity).registerRealName(
                usernameInput.getText().toString(),
                passwordInput.getText().toString(),
                realNameInput.getText().toString(),
                idNumberInput.getText().toString(),
                new ChargeResultCallback() {
                    @Override
                    public void onResult(String data) {
                        dialog.dismiss();
                        // The boolean returned by the handler is ignored here, whereas
                        // AutoLoginDialog acts on it.
                        handleLoginResponse(4, activity, data, clickListener, loginCallback);
                    }
                });
    }

    public final void bindViews(final Activity activity, View.OnClickListener clickListener) {
        //注册账号
        usernameInput = (EditText) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_register_real_account_name_username"));
        // Text in the user name field is displayed through PasswordMaskTransformation.
        usernameInput.setTransformationMethod(new PasswordMaskTransformation());
        passwordInput = (EditText) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_register_real_name_account_password"));
        //实名
        realNameInput = (EditText) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_register_real_name"));
        idNumberInput = (EditText) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_register_real_name_id_number"));
        agreementCheckBox = (CheckBox) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_register_acceptAgreement"));

        // A generated user name is always prefilled, and the user may edit it before registering.
        String username = RandomText.generate();
        usernameInput.setText(username);

        //自动输入密码
        if (DalvotorService.initResult != null && DalvotorService.initResult.getAutoPassword() == 1) {
            String password = RandomText.generate();
            passwordInput.setText(password);
        }


        //手机注册
        if (DalvotorService.initResult != null && DalvotorService.initResult.getPhoneRegister() == 1) {
            // The landscape branch casts this view to Button, so the landscape layout must declare
            // a Button for this id; in both orientations the view is made visible and given tag
            // 16.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                TextView phone = (TextView) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_register_real_name_account_phone_register"));
                phone.setVisibility(View.VISIBLE);
                phone.setTag(16);
                phone.setOnClickListener(clickListener);
            } else {
                Button phone = (Button) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_register_real_name_account_phone_register"));
                phone.setVisibility(View.VISIBLE);
                phone.setTag(16);
                phone.setOnClickListener(clickListener);
            }
        }


        //注册协议
        TextView textView = (TextView) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_register_real_name_help"));
        TextView textView1 = (TextView) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_register_real_name_agreement"));
        Button registerButton = (Button) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_register_real_name_account_register"));
        Button loginButton = (Button) rootView.findViewById(ResourceLookupImpl.getId(activity, "id", "dalvotor_register_real_name_account_login"));
        // Tags 7 and 9 mark the help and agreement links, 17 the register button and 11 the login
        // button; 11 is also the tag AutoLoginDialog.switchAccount clicks.
        textView.setTag(7);
        textView.setOnClickListener(clickListener);
        textView1.setTag(9);
        textView1.setOnClickListener(clickListener);
        registerButton.setTag(17);
        registerButton.setOnClickListener(clickListener);
        loginButton.setTag(11);
        loginButton.setOnClickListener(clickListener);
    }
}
