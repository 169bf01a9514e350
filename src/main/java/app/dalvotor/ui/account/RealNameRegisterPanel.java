/*
 * Registers with phone, SMS code, real name and ID number in a single request. bindViews attaches
 * the caller's click listener to five controls by tag, choosing the view type of the login entry
 * from the current orientation. sendCode asks for a code of the same type as PhoneRegisterPanel
 * and passes the reply to onSmsCodeReceived. registerRealName checks the phone and code, then the
 * real-name fields, then the agreement box, and sends everything with the inherited codeSign and
 * smsTimeout. It hands the reply to handleLoginResponse.
 */
package app.dalvotor.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanor.plugin.app.R;

import app.account.callback.OnSessionCallback;
import app.account.callback.OnTextCallback;
import app.account.storage2.DialogHelper;
import app.account.storage2.ResourceIdResolver;
import app.sdk.api.ApiClient;

/**
 * 实名+手机验证码面板实现。
 */
public class RealNameRegisterPanel extends LoginBaseView {
    
    private EditText phoneInput;
    private EditText codeInput;
    private EditText nameInput;
    private EditText idNumberInput;
    /**
     * Resolved by the same resource name PhoneRegisterPanel uses for its agreement check box.
     */
    private CheckBox agreementCheckBox;
    private TextView codeView;
    private View.OnClickListener listener;
    private OnSessionCallback callback;
    
    public RealNameRegisterPanel(Activity activity, View.OnClickListener listener, final OnSessionCallback callback) {
        super(activity, R.layout.dalvotor_register_real_name_phone);
        
        this.listener = listener;
        this.callback = callback;
        bindViews(activity, listener);
    }
    
    private void bindViews(Activity activity, View.OnClickListener listener) {
        phoneInput = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_real_name_phone_number"));
        codeInput = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_real_name_phone_code"));
        nameInput = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_real_name"));
        idNumberInput = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_real_name_id_number"));
        agreementCheckBox = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_acceptAgreement"));
        // 竖屏布局中登录入口是 TextView，横屏布局中是 Button
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            TextView loginView = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                    "id", "dalvotor_register_real_name_phone_login"));
            loginView.setTag(2);
            loginView.setOnClickListener(listener);
        } else {
            Button loginButton = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                    "id", "dalvotor_register_real_name_phone_login"));
            loginButton.setTag(2);
            loginButton.setOnClickListener(listener);
        }
        TextView helpView = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_real_name_help"));
        TextView agreementView = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_real_name_agreement"));
        codeView = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_real_name_phone_get_code"));
        Button registerButton = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_real_name_phone_register"));
        
        // Help, agreement and get-code carry the same tags, 7, 9 and 12, as in PhoneRegisterPanel.
        // Only the register button differs, with 18 instead of 14.
        helpView.setTag(7);
        helpView.setOnClickListener(listener);
        
        agreementView.setTag(9);
        agreementView.setOnClickListener(listener);
        
        codeView.setTag(12);
        codeView.setOnClickListener(listener);
        
        registerButton.setTag(18);
        registerButton.setOnClickListener(listener);
    }
    
    /**
     * Same as PhoneRegisterPanel.sendCode: type 2, empty loading text, and the dialog dismissed
     * before the reply is forwarded with codeView.
     */
    public void sendCode(final Activity activity) {
        if(!checkPhone(activity, phoneInput.getText().toString())) return;
        
        final Dialog dialog = DialogHelper.showLoadingDialog(activity, "", false);
        ApiClient.getInstance(activity).sendVerifyCode(2,
            phoneInput.getText().toString(), new OnTextCallback() {
                @Override
                public void onText(String response) {
                    dialog.dismiss();
                    onSmsCodeReceived(activity, response, codeView);
                }
            });
    }

    public void registerRealName(final Activity activity) {
        // The checks short-circuit in order, so a failed phone or code check returns before the
        // name, ID number or agreement box is looked at.
        if(!(checkPhoneAndCode(activity, phoneInput.getText().toString(),
                codeInput.getText().toString()) && checkRealName(activity, nameInput.getText().toString(),
                idNumberInput.getText().toString()) && checkAgreement(activity, agreementCheckBox))) return;
        
        final Dialog dialog = DialogHelper.showLoadingDialog(activity, "账号注册中", false);
        // The argument order is phone, code, codeSign, smsTimeout, name, ID number; the two
        // real-name fields come after the SMS values.
        ApiClient.getInstance(activity).registerByPhoneWithRealName(
                phoneInput.getText().toString(), codeInput.getText().toString(),
                codeSign, smsTimeout, nameInput.getText().toString(),
                idNumberInput.getText().toString(), new OnTextCallback() {
            @Override
            public void onText(String response) {
                dialog.dismiss();
                // 5 is this panel's first argument to handleLoginResponse, next to 2 for phone
                // login and 3 for phone registration.
                handleLoginResponse(5, activity, response, listener, callback);
            }
        });
    }

}
