/*
 * Lets a player log in with a phone number and an SMS code. initView binds the inputs and gives
 * each clickable view a tag for the shared listener. It uses the global init result to decide
 * whether the register link shows and which tag it carries. waitCode requests a code with type 1
 * and passes the reply to dealSendCode with the get-code view. phoneLogin checks phone and code,
 * logs in with them and the inherited sign and timeout, and passes the reply to the inherited
 * handler with type 2.
 */
package com.evvanor.plugin.app.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.api.ApiCallBack;
import com.evvanor.plugin.app.sdk.api.LoginCallBack;
import com.evvanor.plugin.app.sdk.module.httpdns.ApiClient;
import com.evvanor.plugin.app.sdk.util.DialogHelper;
import com.evvanor.plugin.app.sdk.util.ResIdManger;
import com.evvanor.plugin.app.util.logutils.FLogger;

/**
 * [手机登录页视图]
 */
public class PhoneLoginView extends BaseStackView {

    private EditText phoneNumber;
    private EditText code;
    /**
     * Receives every click on this screen and is also handed to the result handler after login.
     */
    private View.OnClickListener listener;
    private TextView getCode;
    private LoginCallBack callBack;

    public PhoneLoginView(Activity context, View.OnClickListener listener, LoginCallBack callBack) {
        super(context, R.layout.dalvotor_login_phone);
        this.listener = listener;
        this.callBack = callBack;
        initView(context, listener);
    }

    private void initView(Context context, View.OnClickListener listener) {
        phoneNumber = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_login_phone_number"));
        code = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_login_phone_code"));
        TextView phoneRegister = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_login_phone_phone_register"));
        /*是否显示手机快捷登录注册 1-开启快捷登录注册*/
        if (DalvotorService.initResult != null && DalvotorService.initResult.getPhoneLoginCfg() == 1) {
            // When initResult is null or the config is not 1, the link keeps the visibility its
            // layout gives it.
            phoneRegister.setVisibility(View.VISIBLE);
        }
        TextView help = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_login_phone_help"));
        getCode = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_login_phone_get_code"));
        Button phoneLoginBtn = (Button) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_login_phone_game_login"));
        Button accountLoginBtn = (Button) contentView.findViewById(ResIdManger
                .getResId(context, "id", "dalvotor_login_phone_account_login"));
        if (DalvotorService.initResult != null && DalvotorService.initResult.getRegUiCfg() == 1) {/*是否手机直接注册*/
            // Tag 16 needs registration config 1; a null initResult or any other value gives tag
            // 8, so the listener gets a different tag from the same link.
            phoneRegister.setTag(Integer.valueOf(16));
        } else {
            phoneRegister.setTag(Integer.valueOf(8));
        }
        phoneRegister.setOnClickListener(listener);
        help.setTag(Integer.valueOf(7));
        help.setOnClickListener(listener);
        getCode.setTag(Integer.valueOf(12));
        getCode.setOnClickListener(listener);
        // The login and account-login buttons carry 13 and 11; 11 is also the phone-register
        // link's tag in the forgotten-password view.
        phoneLoginBtn.setTag(Integer.valueOf(13));
        phoneLoginBtn.setOnClickListener(listener);
        accountLoginBtn.setTag(Integer.valueOf(11));
        accountLoginBtn.setOnClickListener(listener);
    }

    public void waitCode(final Activity context) {
        if (phoneValidation(context, phoneNumber.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "", false);
            // Type 1 is the value sent for this screen; the forgotten-password view sends 7 and
            // both register views send 2.
            ApiClient.getInstance(context).sendCode(1, phoneNumber.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    dialog.dismiss();
                    dealSendCode(context, result, getCode);
                }
            });
        }
    }

    public void phoneLogin(final Activity context) {
        if (phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "账号登录中", false);
            FLogger.d("timeout:" + timeout + " timeout_new:" + timeout2);
            // The code goes in the second slot of this login overload, followed by sign and
            // timeout.
            ApiClient.getInstance(context).login(phoneNumber.getText().toString(), code.getText().toString(), sign, timeout, new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    dialog.dismiss();
                    dealLoginOrRegisterResult(2, context, result, listener, callBack);
                }
            });
        }
    }

}
