/*
 * Builds the real-name registration screen, looking up every widget by resource name through
 * ResIdManger. Setup prefills a random username, adds a random password only when regAutoPwdCfg is
 * 1, and reveals a phone-registration entry when phoneLoginCfg is 1. Tagged views all share one
 * click listener. realNameRegister() runs three validations in order, then submits name, password,
 * real name and ID number through ApiClient behind a progress dialog, and passes the result to
 * dealLoginOrRegisterResult with mode 4.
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
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.api.ApiCallBack;
import com.evvanor.plugin.app.sdk.api.LoginCallBack;
import com.evvanor.plugin.app.sdk.module.httpdns.ApiClient;
import com.evvanor.plugin.app.sdk.util.AllCapTransformationMethod;
import com.evvanor.plugin.app.sdk.util.DialogHelper;
import com.evvanor.plugin.app.sdk.util.ResIdManger;
import com.evvanor.plugin.app.sdk.util.Utils;

public class AccountRealNameRegisterView extends BaseStackView {

    private View.OnClickListener listener;
    private EditText userName;
    private EditText password;
    private EditText realName;
    private EditText idNumber;
    private CheckBox acceptAgreement;
    private LoginCallBack callBack;

    /**
     * The layout id goes to the super constructor before initView searches contentView for the
     * fields.
     */
    public AccountRealNameRegisterView(Activity context, View.OnClickListener listener, LoginCallBack callBack) {
        super(context, R.layout.dalvotor_register_real_name_account);
        this.listener = listener;
        this.callBack = callBack;
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        userName = (EditText) contentView
                .findViewById(ResIdManger.getResId(context, "id",
                        "dalvotor_register_real_account_name_username"));
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = (EditText) contentView.findViewById(ResIdManger.getResId(
                context, "id", "dalvotor_register_real_name_account_password"));
        realName = (EditText) contentView.findViewById(ResIdManger.getResId(
                context, "id", "dalvotor_register_real_name"));
        idNumber = (EditText) contentView.findViewById(ResIdManger.getResId(
                context, "id", "dalvotor_register_real_name_id_number"));
        acceptAgreement = (CheckBox) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_register_acceptAgreement"));

        // A random username is always placed in the field; the user may overwrite it before
        // registering.
        String autoUserName = Utils.getRandomUserNameOrPassword();
        userName.setText(autoUserName);
        // Without init data, or with regAutoPwdCfg other than 1, the password field is left as the
        // layout provides it.
        if (DalvotorService.initResult != null && DalvotorService.initResult.getRegAutoPwdCfg() == 1) {
            String autoPassword = Utils.getRandomUserNameOrPassword();
            password.setText(autoPassword);
        }

        if (DalvotorService.initResult != null && DalvotorService.initResult.getPhoneLoginCfg() == 1) {
            // The same id is cast to TextView in portrait and to Button otherwise, so each
            // orientation's layout must declare that widget type under it; both get tag 16 and are
            // made visible only here.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                TextView phoneRealNameRegister = (TextView) contentView
                        .findViewById(ResIdManger
                                .getResId(context, "id",
                                        "dalvotor_register_real_name_account_phone_register"));
                phoneRealNameRegister.setVisibility(View.VISIBLE);
                phoneRealNameRegister.setTag(Integer
                        .valueOf(16));
                phoneRealNameRegister.setOnClickListener(listener);
            } else {
                Button phoneRealNameRegister = (Button) contentView.findViewById(ResIdManger.getResId(context, "id",
                        "dalvotor_register_real_name_account_phone_register"));
                phoneRealNameRegister.setVisibility(View.VISIBLE);
                phoneRealNameRegister.setTag(Integer
                        .valueOf(16));
                phoneRealNameRegister.setOnClickListener(listener);
            }
        }


        TextView help = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id",
                        "dalvotor_register_real_name_help"));
        TextView agreement = (TextView) contentView
                .findViewById(ResIdManger.getResId(context, "id",
                        "dalvotor_register_real_name_agreement"));
        Button registerBtn = (Button) contentView
                .findViewById(ResIdManger.getResId(
                        context, "id",
                        "dalvotor_register_real_name_account_register"));
        Button loginBtn = (Button) contentView.findViewById(ResIdManger
                .getResId(context, "id",
                        "dalvotor_register_real_name_account_login"));

        // Shared-listener tags: 7 help, 9 agreement, 17 register, 11 login button.
        help.setTag(Integer.valueOf(7));
        help.setOnClickListener(listener);
        agreement.setTag(Integer.valueOf(9));
        agreement.setOnClickListener(listener);
        registerBtn.setTag(Integer
                .valueOf(17));
        registerBtn.setOnClickListener(listener);
        loginBtn.setTag(Integer
                .valueOf(11));
        loginBtn.setOnClickListener(listener);
    }

    public void realNameRegister(final Activity context) {
        // The && chain short-circuits: username and password are checked first (mode 4), then real
        // name and ID number, then the agreement box; the first failing check stops the rest and
        // no request is made.
        if (userNameAndPasswordValidation(4,
                context, userName.getText().toString(), password.getText()
                        .toString())
                && realNameAndIdNumberValidation(context, realName
                .getText().toString(), idNumber.getText().toString())
                && acceptAgreementValidation(context, acceptAgreement)) {

            // The progress dialog opens only after all three checks pass, and in this code only
            // the callback dismisses it.
            final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
            // Field text is read again here rather than cached, so the request carries exactly
            // what passed validation.
            ApiClient.getInstance(context).registerRealName(
                    userName.getText().toString(),
                    password.getText().toString(), realName.getText()
                            .toString(), idNumber.getText().toString(),
                    new ApiCallBack() {

                        @Override
                        public void onFinish(String result) {
                            dialog.dismiss();
                            // Mode 4 is the same value used in validation above; the shared
                            // listener and callback travel with the result.
                            dealLoginOrRegisterResult(
                                    4, context,
                                    result, listener, callBack);
                        }
                    });
        }
    }
}
