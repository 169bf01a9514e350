/*
 * Registers an account with a phone number and SMS code. The caller's click listener is attached
 * to five controls that differ by tag, and the panel's own work happens in sendCode and
 * registerAccount. Both validate input, show a loading dialog, call ApiClient, and dismiss the
 * dialog when the text reply arrives. A code reply goes to onSmsCodeReceived with codeView.
 * Registration sends the typed code with the inherited codeSign and smsTimeout and hands the reply
 * to handleLoginResponse.
 */
package app.dalvotor.ui.account;

import android.app.Activity;
import android.app.Dialog;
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
import app.util.log.Logger2;

/**
 * 手机验证码注册面板（仅验证码）
 * 
 * 说明：
 * - 发送验证码：调用父类 onSmsCodeReceived 处理服务端返回结果
 * - 注册按钮：将用户输入的手机号与验证码提交到服务端
 * 
 * 资源：
 * - 通过 ResourceIdResolver 按名称解析资源 ID
 */
public class PhoneRegisterPanel extends LoginBaseView {
    
    private EditText phoneInput;
    private EditText codeInput;
    /**
     * Read only by registerAccount through checkAgreement; registration stops unless that check
     * passes.
     */
    private CheckBox agreementCheckBox;
    private TextView codeView;
    private View.OnClickListener listener;
    private OnSessionCallback callback;
    
    public PhoneRegisterPanel(Activity activity, View.OnClickListener listener,
                                     final OnSessionCallback callback) {
        super(activity, R.layout.dalvotor_register_phone);
        
        this.listener = listener;
        this.callback = callback;
        bindViews(activity, listener);
    }
    
    /**
     * Resource names here use the dalvotor_register_phone_ prefix, except the agreement check box.
     * Its name, dalvotor_register_acceptAgreement, is shared with RealNameRegisterPanel.
     */
    private void bindViews(Activity activity, View.OnClickListener listener) {
        phoneInput = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_phone_number"));
        codeInput = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_phone_code"));
        agreementCheckBox = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_acceptAgreement"));
        TextView loginView = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_phone_login"));
        TextView helpView = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_phone_help"));
        TextView agreementView = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_phone_agreement"));
        codeView = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_phone_get_code"));
        Button registerButton = rootView.findViewById(ResourceIdResolver.resolveId(activity,
                "id", "dalvotor_register_phone_register"));
        
        // Tag 2 on the login link is the value RealNameRegisterPanel also uses for its login
        // entry. From this panel the listener receives 2, 7, 9, 12 or 14.
        loginView.setTag(2);
        loginView.setOnClickListener(listener);
        
        helpView.setTag(7);
        helpView.setOnClickListener(listener);
        
        agreementView.setTag(9);
        agreementView.setOnClickListener(listener);
        
        codeView.setTag(12);
        codeView.setOnClickListener(listener);
        
        registerButton.setTag(14);
        registerButton.setOnClickListener(listener);
    }

    /**
     * 请求发送注册验证码
     * 返回字符串交由 {@link #onSmsCodeReceived(Activity, String, TextView)} 统一处理
     */
    public void sendCode(final Activity activity) {
        if(!checkPhone(activity, phoneInput.getText().toString())) return;
        
        final Dialog dialog = DialogHelper.showLoadingDialog(activity, "", false);
        // Type 2 is the same request type RealNameRegisterPanel uses when it asks for a code.
        ApiClient.getInstance(activity).sendVerifyCode(2,
            phoneInput.getText().toString(), new OnTextCallback() {
                @Override
                public void onText(String response) {
                    dialog.dismiss();
                    onSmsCodeReceived(activity, response, codeView);
                }
            });
    }

    /**
     * 手机验证码注册
     * 
     * 流程：
     * 1) 校验手机号、验证码以及协议是否勾选
     * 2) 显示加载框，调用 ApiClient.registerPhone
     * 3) 返回结果交由 handleLoginResponse 处理
     */
    public void registerAccount(final Activity activity) {
        // The && short-circuits, so checkAgreement runs only after the phone and code pass. Any
        // failure returns before the dialog is shown.
        if(!(checkPhoneAndCode(activity, phoneInput.getText().toString(),
                codeInput.getText().toString()) && checkAgreement(activity, agreementCheckBox))) return;
        
        final Dialog dialog = DialogHelper.showLoadingDialog(activity, "账号注册中", false);
        Logger2.log("timeout:" + smsTimeout + " timeout_new:" + smsTimeoutCopy);
        // The arguments are phone, code, codeSign and smsTimeout; unlike the real-name variant, no
        // name or ID number is sent.
        ApiClient.getInstance(activity).registerPhone(phoneInput.getText().toString(),
            codeInput.getText().toString(), codeSign, smsTimeout, new OnTextCallback() {
                @Override
                public void onText(String response) {
                    dialog.dismiss();
                    // 3 is this panel's first argument to the shared handler, between the login
                    // panel's 2 and the real-name panel's 5.
                    handleLoginResponse(3, activity, response, listener, callback);
                }
            });
    }
}
