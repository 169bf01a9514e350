/*
 * Handles the forgotten-password flow: requesting an SMS code, then resetting the password and
 * logging straight in. waitCode checks the phone number, shows a progress dialog, requests a code
 * with type 7 and hands the reply and the get-code view to dealSendCode. updatePwd checks the
 * phone number and code, then sends them with the new password and the inherited sign and timeout.
 * On a zero code it decrypts the reply, reads its password and logs in with the phone number and
 * that password. The login reply goes to the inherited handler with type 0, along with the
 * listener and callback from the constructor.
 */
package com.evvanor.plugin.app.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.api.ApiCallBack;
import com.evvanor.plugin.app.sdk.api.LoginCallBack;
import com.evvanor.plugin.app.sdk.module.httpdns.ApiClient;
import com.evvanor.plugin.app.sdk.util.DialogHelper;
import com.evvanor.plugin.app.sdk.util.ResIdManger;
import com.evvanor.plugin.app.sdk.util.ToastUitl;
import com.evvanor.plugin.app.util.logutils.FLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [忘记密码——更新密码页视图]
 */
public class PasswordForgetUpdateView extends BaseStackView {

    /**
     * Read again when the follow-up login starts, so that login uses the text in the field at that
     * moment.
     */
    private EditText phoneNumber;
    /*新密码输入*/
    private EditText etNewPwd;
    private EditText code;
    private View.OnClickListener listener;
    private TextView getCode;
    private LoginCallBack callBack;

    public PasswordForgetUpdateView(Activity context, View.OnClickListener listener, LoginCallBack callBack) {
        super(context, R.layout.dalvotor_password_forget);
        this.listener = listener;
        this.callBack = callBack;
        initView(context, listener);
    }

    private void initView(Context context, View.OnClickListener listener) {
        phoneNumber = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_login_phone_number"));
        code = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_login_phone_code"));
        etNewPwd = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_et_newpwd"));
        TextView phoneRegister = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_login_phone_phone_register"));
        // Shown unconditionally here; PhoneLoginView shows the same id only when the init config
        // asks for it.
        phoneRegister.setVisibility(View.VISIBLE);
        TextView help = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_login_phone_help"));
        getCode = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_password_forget_get_code"));
        Button pwdUpdateBtn = (Button) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_password_update_pwd"));

        // The four clickable views share one listener and carry tags 11, 7, 12 and 25; 7 and 12
        // are also the help and get-code tags in the other views.
        phoneRegister.setTag(Integer.valueOf(11));
        phoneRegister.setOnClickListener(listener);
        help.setTag(Integer.valueOf(7));
        help.setOnClickListener(listener);
        getCode.setTag(Integer.valueOf(12));
        getCode.setOnClickListener(listener);
        pwdUpdateBtn.setTag(Integer.valueOf(25));
        pwdUpdateBtn.setOnClickListener(listener);
    }

    public void waitCode(final Activity context) {
        if (phoneValidation(context, phoneNumber.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "", false);
            ApiClient.getInstance(context).sendCode(7, phoneNumber.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    // Dismissed before anything else, so the dialog closes whatever the reply
                    // holds.
                    dialog.dismiss();
                    dealSendCode(context, result, getCode);
                }
            });
        }
    }

    public void updatePwd(final Activity context) {
        if (phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "更改密码中", false);
            // Both timeout fields are logged, but only timeout is sent.
            FLogger.d("timeout:" + timeout + " timeout_new:" + timeout2);
            ApiClient.getInstance(context).forgetPasswordUpdate(phoneNumber.getText().toString(), etNewPwd.getText().toString(), code.getText().toString(), sign, timeout, new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    dialog.dismiss();
                    // A null or empty reply ends here after the dialog is dismissed, with no
                    // message shown.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // This local shadows the code field inside the callback. optInt gives
                            // 0 when the key is missing, so such a reply takes the success branch.
                            int code = object.optInt("code");
                            if (code != 0) {
                                ToastUitl.ToastMessage(context, object.optString("msg"));
                            } else {
                                // Only the success reply is decrypted; the error branch reads msg
                                // straight from the plain JSON.
                                String decryptResponse = decryptResponseResult(result);
                                JSONObject jsonObject = new JSONObject(decryptResponse);
                                String newPwd = jsonObject.optString("password");
                                /*更改成功后执行登录操作*/
                                final Dialog dialog = DialogHelper.showProgress(context, "登录中", false);
                                ApiClient.getInstance(context).login(phoneNumber.getText().toString(), newPwd, new ApiCallBack() {
                                    @Override
                                    public void onFinish(String result) {
                                        dialog.dismiss();
                                        // The boolean the handler returns is ignored here.
                                        dealLoginOrRegisterResult(0, context, result, listener, callBack);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A parse failure is printed and shown to the user. The progress
                            // dialog is already gone.
                            e.printStackTrace();
                            ToastUitl.ToastMessage(context, "数据解析失败");
                        }
                    }
                }
            });
        }
    }

}
