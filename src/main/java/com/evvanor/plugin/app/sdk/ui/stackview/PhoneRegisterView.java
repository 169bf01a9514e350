/*
 * Registers an account with a phone number and SMS code once the agreement box is accepted.
 * initView binds the inputs and tags each clickable view for the shared listener. waitCode checks
 * the number, requests a code with type 2 and passes the reply and get-code view to dealSendCode.
 * phoneRegister checks phone and code, then the agreement, and sends them with the inherited sign
 * and timeout. It gives the reply to the inherited handler with type 3.
 */
package com.evvanor.plugin.app.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.api.ApiCallBack;
import com.evvanor.plugin.app.sdk.api.LoginCallBack;
import com.evvanor.plugin.app.sdk.module.httpdns.ApiClient;
import com.evvanor.plugin.app.sdk.util.DialogHelper;
import com.evvanor.plugin.app.sdk.util.ResIdManger;
import com.evvanor.plugin.app.util.logutils.FLogger;

/**
 * [手机注册页视图]
 */
public class PhoneRegisterView extends BaseStackView {

    private EditText phoneNumber;
    private EditText code;
    private View.OnClickListener listener;
    private TextView getCode;
    private CheckBox acceptAgreement;
    private LoginCallBack callBack;

    public PhoneRegisterView(Activity context, View.OnClickListener listener, LoginCallBack callBack) {
        super(context, R.layout.dalvotor_register_phone);
        this.listener = listener;
        this.callBack = callBack;
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        phoneNumber = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_phone_number"));
        code = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_phone_code"));
        // Same id name as the checkbox in the real-name register layout, looked up here in this
        // view's own layout.
        acceptAgreement = (CheckBox) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_acceptAgreement"));
        TextView phoneLogin = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_phone_login"));
        TextView help = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_phone_help"));
        TextView agreement = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_phone_agreement"));
        getCode = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_phone_get_code"));
        Button phoneRegisterBtn = (Button) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_phone_register"));

        // Tag 2 is also what the real-name view gives its phone-login control.
        phoneLogin.setTag(Integer.valueOf(2));
        phoneLogin.setOnClickListener(listener);
        help.setTag(Integer.valueOf(7));
        help.setOnClickListener(listener);
        agreement.setTag(Integer.valueOf(9));
        agreement.setOnClickListener(listener);
        getCode.setTag(Integer.valueOf(12));
        getCode.setOnClickListener(listener);
        // The submit button's tag 14 differs from the real-name view's 18.
        phoneRegisterBtn.setTag(Integer.valueOf(14));
        phoneRegisterBtn.setOnClickListener(listener);
    }

    public void waitCode(final Activity context) {
        // An invalid number returns without a dialog or a request.
        if (phoneValidation(context, phoneNumber.getText().toString())) {
            // Dismissed first in the callback, so it closes whatever the reply is.
            final Dialog dialog = DialogHelper.showProgress(context, "", false);
            ApiClient.getInstance(context).sendCode(2, phoneNumber.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    dialog.dismiss();
                    dealSendCode(context, result, getCode);
                }
            });
        }
    }

    public void phoneRegister(final Activity context) {
        // The agreement is checked only after phone and code pass; any failure stops the request.
        if (phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())
                && acceptAgreementValidation(context, acceptAgreement)) {
            final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
            // Only timeout is sent; timeout2 is just logged.
            FLogger.d("timeout:" + timeout + " timeout_new:" + timeout2);
            // sign and timeout are inherited and read as they stand when this method runs.
            ApiClient.getInstance(context).register(phoneNumber.getText().toString(), code.getText().toString(), sign, timeout, new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    dialog.dismiss();
                    // Type 3 is passed for this register path; the boolean the handler returns is
                    // not used.
                    dealLoginOrRegisterResult(3, context, result, listener, callBack);
                }
            });
        }
    }

}
