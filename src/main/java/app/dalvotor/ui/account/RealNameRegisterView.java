/*
 * Builds the registration screen that also asks for a real name and an ID number, on top of
 * LoginBaseView. initViews looks up every view by resource name through ResourceIdResolver. It
 * prefills a generated account name and, when the init config allows, a generated password, then
 * tags the clickable views for the shared click listener. register runs three checks in order:
 * credentials, real name, then agreement. Only when all three pass does it send the four fields to
 * ApiClient and hand the reply to handleLoginResponse with code 4 and the stored listener and
 * callback.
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
import com.evvanor.plugin.app.sdk.DalvotorService;

import app.account.callback.OnSessionCallback;
import app.account.callback.OnTextCallback;
import app.account.storage2.AppUtils;
import app.account.storage2.DialogHelper;
import app.account.storage2.PasswordMaskTransformation;
import app.account.storage2.ResourceIdResolver;
import app.sdk.api.ApiClient;

public class RealNameRegisterView extends LoginBaseView {

    public EditText usernameField;
    public EditText passwordField;
    public EditText realNameField;
    public EditText idNumberField;
    public CheckBox agreementCheckBox;

    public OnSessionCallback callback;
    public View.OnClickListener clickListener;

    /**
     * The listener and callback are stored before initViews so that register can later reach them
     * through the private getters.
     */
    public RealNameRegisterView(Activity activity, View.OnClickListener l, OnSessionCallback callback) {
        super(activity, R.layout.dalvotor_register_real_name_account);

        clickListener = l;
        this.callback = callback;
        initViews(activity, l);
    }

    public final void initViews(final Activity activity, View.OnClickListener l) {
        // Each view is found by resolving the type "id" and an entry name at runtime, instead of a
        // compiled R.id constant.
        usernameField = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_register_real_account_name_username"));
        usernameField.setTransformationMethod(new PasswordMaskTransformation());
        passwordField = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_register_real_name_account_password"));
        realNameField = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_register_real_name"));
        idNumberField = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_register_real_name_id_number"));
        agreementCheckBox = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_register_acceptAgreement"));

        // The account name is always generated. The password is generated with the same helper
        // only when the init response exists and its auto-password config is 1; otherwise the
        // field keeps its layout content.
        String account = AppUtils.generateAccount();
        usernameField.setText(account);
        if (DalvotorService.initResponse != null && DalvotorService.initResponse.getRegAutoPasswdCfg() == 1) {
            String pwd = AppUtils.generateAccount();
            passwordField.setText(pwd);
        }

        // The phone-register entry is handled only when phone login is enabled in the init
        // response. Otherwise it keeps its layout visibility and gets no tag or listener.
        if (DalvotorService.initResponse != null && DalvotorService.initResponse.getPhoneLoginCfg() == 1) {
            // 依赖于屏幕方向进行切换
            int ori = activity.getResources().getConfiguration().orientation;
            // Both branches look up the same id, make it visible, give it tag 16 and attach the
            // listener. They differ only in the declared type: TextView in portrait and Button
            // otherwise.
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                TextView phoneRegister = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_register_real_name_account_phone_register"));
                phoneRegister.setVisibility(View.VISIBLE);
                phoneRegister.setTag(16);
                phoneRegister.setOnClickListener(l);
            } else {
                Button phoneRegister = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_register_real_name_account_phone_register"));
                phoneRegister.setVisibility(View.VISIBLE);
                phoneRegister.setTag(16);
                phoneRegister.setOnClickListener(l);
            }
        }

        TextView help = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_register_real_name_help"));
        TextView agreement = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_register_real_name_agreement"));
        Button register = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_register_real_name_account_register"));
        Button login = rootView.findViewById(ResourceIdResolver.resolveId(activity, "id", "dalvotor_register_real_name_account_login"));

        // 标签值用于点击事件分发
        help.setTag(7);
        help.setOnClickListener(l);
        agreement.setTag(9);
        agreement.setOnClickListener(l);
        register.setTag(17);
        register.setOnClickListener(l);
        login.setTag(11);
        login.setOnClickListener(l);
    }

    /**
     * The checks are nested, so each one runs only after the earlier ones pass, and any failure
     * stops before the dialog opens or a request is sent.
     */
    public void register(final Activity activity) {
        if (checkCredentials(4, activity, usernameField.getText().toString(), passwordField.getText().toString())) {
            if (checkRealName(activity, realNameField.getText().toString(), idNumberField.getText().toString())) {
                if (checkAgreement(activity, agreementCheckBox)) {
                    final Dialog dialog = DialogHelper.showLoadingDialog(activity, "账号注册中", false);
                    ApiClient.getInstance(activity).registerWithRealName(usernameField.getText().toString(), passwordField.getText().toString(),
                            realNameField.getText().toString(), idNumberField.getText().toString(), new OnTextCallback() {
                                @Override
                                public void onText(String text) {
                                    // The dialog is closed before handleLoginResponse runs,
                                    // whether registration succeeded or not.
                                    dialog.dismiss();
                                    handleLoginResponse(4, activity, text, getClickListener(), getCallback());
                                }
                            });
                }
            }
        }
    }

    private View.OnClickListener getClickListener(){
        return clickListener;
    }

    private OnSessionCallback getCallback(){
        return callback;
    }
}
