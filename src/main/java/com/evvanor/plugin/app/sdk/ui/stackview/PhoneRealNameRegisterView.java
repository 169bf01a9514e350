/*
 * Registers an account from a phone number, SMS code, real name and ID number, after the user
 * accepts the agreement. initView binds the inputs and tags the clickable views. The phone-login
 * control is looked up as a TextView in portrait and as a Button otherwise, both with tag 2.
 * realNameRegister runs its three checks in order and only then sends everything with the
 * inherited sign and timeout, passing the reply to the inherited handler with type 5. waitCode
 * requests a code with type 2.
 */
package com.evvanor.plugin.app.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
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

/**
 * [手机号直接实名注册视图]
 */
public class PhoneRealNameRegisterView extends BaseStackView {

    private EditText phoneNumber;
    private EditText code;
    private EditText realName;
    /**
     * realName and idNumber are read only by realNameRegister, which passes their text both to the
     * check and to the request.
     */
    private EditText idNumber;
    /**
     * Read only by acceptAgreementValidation during realNameRegister.
     */
    private CheckBox acceptAgreement;
    private View.OnClickListener listener;
    private TextView getCode;
    private LoginCallBack callBack;

    public PhoneRealNameRegisterView(Activity context, View.OnClickListener listener, LoginCallBack callBack) {
        super(context, R.layout.dalvotor_register_real_name_phone);
        this.listener = listener;
        this.callBack = callBack;
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        phoneNumber = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_real_name_phone_number"));
        code = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_real_name_phone_code"));
        realName = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_real_name"));
        idNumber = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_real_name_id_number"));
        acceptAgreement = (CheckBox) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_acceptAgreement"));
        /*竖屏布局中为文本，其余为按钮*/
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Both branches set the same tag 2, so the listener receives the same value in either
            // orientation.
            TextView phoneLogins = (TextView) contentView.findViewById(ResIdManger
                    .getResId(context, "id", "dalvotor_register_real_name_phone_login"));
            phoneLogins.setTag(Integer.valueOf(2));
            phoneLogins.setOnClickListener(listener);
        } else {
            // This branch covers landscape and an undefined orientation alike; the cast throws if
            // the view under this id is not a Button.
            Button phoneLogin = (Button) contentView.findViewById(ResIdManger
                    .getResId(context, "id", "dalvotor_register_real_name_phone_login"));
            phoneLogin.setTag(Integer.valueOf(2));
            phoneLogin.setOnClickListener(listener);
        }
        TextView help = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_real_name_help"));
        TextView agreement = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_real_name_agreement"));
        getCode = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_real_name_phone_get_code"));
        Button phoneRegisterBtn = (Button) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_real_name_phone_register"));
        // Help keeps tag 7, agreement 9 and get-code 12, matching PhoneRegisterView.
        help.setTag(Integer.valueOf(7));
        help.setOnClickListener(listener);
        agreement.setTag(Integer.valueOf(9));
        agreement.setOnClickListener(listener);
        getCode.setTag(Integer.valueOf(12));
        getCode.setOnClickListener(listener);
        // Tag 18 sets this submit apart from PhoneRegisterView's 14.
        phoneRegisterBtn.setTag(Integer.valueOf(18));
        phoneRegisterBtn.setOnClickListener(listener);
    }

    public void realNameRegister(final Activity context) {
        // The && chain stops at the first failed check, so the name and ID are checked only after
        // phone and code pass, and the agreement comes last.
        if (phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())
                && realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString())
                && acceptAgreementValidation(context, acceptAgreement)) {
            final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
            // Arguments go as phone, code, sign, timeout, then real name and ID number; swapping
            // any of them would send the wrong field.
            ApiClient.getInstance(context).registerRealName(phoneNumber.getText().toString(),
                    code.getText().toString(), sign, timeout,
                    realName.getText().toString(),
                    idNumber.getText().toString(),
                    new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            // Dismissed before the reply is handled, so it closes on any result.
                            dialog.dismiss();
                            dealLoginOrRegisterResult(5, context, result, listener, callBack);
                        }
                    }
            );
        }
    }

    public void waitCode(final Activity context) {
        if (phoneValidation(context, phoneNumber.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "", false);
            // Type 2 matches the plain phone register view.
            ApiClient.getInstance(context).sendCode(2, phoneNumber.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    dialog.dismiss();
                    dealSendCode(context, result, getCode);
                }
            });
        }
    }

}
