/*
 * Builds the phone-plus-SMS-code login screen on top of LoginBaseView, using its rootView,
 * codeSign, smsTimeout and helper checks. Five clickable controls share the caller's click
 * listener and differ only by integer tag. Two of those controls depend on
 * DalvotorService.initResponse as it stands at construction. sendCode and loginWithAccount each
 * validate input, show a loading dialog, call ApiClient, and dismiss the dialog in the reply
 * callback before passing the reply to inherited handlers.
 */
package app.dalvotor.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;

import app.account.callback.OnSessionCallback;
import app.account.callback.OnTextCallback;
import app.account.storage2.DialogHelper;
import app.account.storage2.ResourceIdResolver;
import app.sdk.api.ApiClient;
import app.util.log.Logger2;

/**
 * 手机验证码登录面板
 * 
 * 说明：
 * - 发送验证码：调用父类 onSmsCodeReceived 处理服务端返回结果
 * - 登录按钮：将用户输入的手机号与验证码提交到服务端
 * 
 * 资源：
 * - 通过 ResourceIdResolver 按名称解析资源 ID
 */
public class PhoneLoginPanel extends LoginBaseView {

    /** 手机号输入框 */
    private EditText phoneInput;
    
    /** 验证码输入框 */
    private EditText codeInput;
    
    /** 获取验证码文本框 */
    private TextView codeView;
    
    /**
     * Kept so the login reply can be passed on to handleLoginResponse together with callback.
     */
    private View.OnClickListener listener;
    private OnSessionCallback callback;
    
    /**
     * 手机登录面板
     *
     * @param activity 当前 Activity 上下文
     * @param listener UI 事件回调
     * @param callback 登录会话回调
     */
    public PhoneLoginPanel(Activity activity, View.OnClickListener listener,
                                  final OnSessionCallback callback) {
        super(activity, R.layout.dalvotor_login_phone);
        
        this.listener = listener;
        this.callback = callback;
        bindViews(activity, listener);
    }
    
    /**
     * 绑定界面控件并设置点击事件
     * 通过基类 rootView 查找子控件
     *
     * @param context 上下文（用于资源解析）
     * @param listener OnClick 事件回调
     */
    private void bindViews(Context context, View.OnClickListener listener) {
        phoneInput = rootView.findViewById(ResourceIdResolver.resolveId(context,
                "id", "dalvotor_login_phone_number"));
        codeInput = rootView.findViewById(ResourceIdResolver.resolveId(context,
                "id", "dalvotor_login_phone_code"));
        // 根据服务端初始化配置决定是否显示手机注册入口
        TextView registerView = rootView.findViewById(ResourceIdResolver.resolveId(context,
                "id", "dalvotor_login_phone_phone_register"));
        // Checks for null first. Before the init response exists, the entry keeps whatever
        // visibility the layout gives it; only a config value of exactly 1 makes it visible.
        if (DalvotorService.initResponse != null && DalvotorService.initResponse.getPhoneLoginCfg() == 1) {
            registerView.setVisibility(View.VISIBLE);
        }
        TextView helpView = rootView.findViewById(ResourceIdResolver.resolveId(context,
                "id", "dalvotor_login_phone_help"));
        codeView = rootView.findViewById(ResourceIdResolver.resolveId(context,
                "id", "dalvotor_login_phone_get_code"));
        Button gameLoginButton = rootView.findViewById(ResourceIdResolver.resolveId(context,
                "id", "dalvotor_login_phone_game_login"));
        Button accountLoginButton = rootView.findViewById(ResourceIdResolver.resolveId(context,
                "id", "dalvotor_login_phone_account_login"));
        
        // The register tag also depends on the init config: 16 when getRegUiCfg() is 1, otherwise
        // 8, which includes the case where initResponse is null. So the listener can see two
        // different tags from the same view.
        registerView.setTag(DalvotorService.initResponse != null
                && DalvotorService.initResponse.getRegUiCfg() == 1 ?
                16 : 8);
        registerView.setOnClickListener(listener);
        
        // Tags 7 and 12 are the same values the other panels in this package use for their help
        // and get-code controls.
        helpView.setTag(7);
        helpView.setOnClickListener(listener);
        
        codeView.setTag(12);
        codeView.setOnClickListener(listener);
        
        gameLoginButton.setTag(13);
        gameLoginButton.setOnClickListener(listener);
        
        accountLoginButton.setTag(11);
        accountLoginButton.setOnClickListener(listener);
    }
    
    /**
     * 请求发送登录验证码
     * 返回字符串交由 {@link #onSmsCodeReceived(Activity, String, TextView)} 统一处理
     */
    public void sendCode(final Activity activity) {
        if(!checkPhone(activity, phoneInput.getText().toString())) return;
        
        final Dialog dialog = DialogHelper.showLoadingDialog(activity, "", false);
        // Request type 1 sets this code request apart from the register (2) and reset (7) requests
        // that the sibling panels send.
        ApiClient.getInstance(activity).sendVerifyCode(1,
            phoneInput.getText().toString(), new OnTextCallback() {
                @Override
                public void onText(String response) {
                    dialog.dismiss();
                    onSmsCodeReceived(activity, response, codeView);
                }
            });
    }
    
    /**
     * 手机验证码登录
     * 
     * 流程：
     * 1) 校验手机号与验证码
     * 2) 显示加载框，调用 ApiClient.loginByPhone
     * 3) 返回结果交由 handleLoginResponse 处理
     */
    public void loginWithAccount(final Activity activity) {
        // Despite the name, this submits the phone number plus the SMS code through loginByPhone,
        // not an account password.
        if(!checkPhoneAndCode(activity, phoneInput.getText().toString(), codeInput.getText().toString())) return;
        
        final Dialog dialog = DialogHelper.showLoadingDialog(activity, "账号登录中", false);
        // Both inherited timeout fields are logged, but only smsTimeout is sent with the request.
        Logger2.log("timeout:" + smsTimeout + " timeout_new:" + smsTimeoutCopy);
        ApiClient.getInstance(activity).loginByPhone(phoneInput.getText().toString(),
            codeInput.getText().toString(), codeSign, smsTimeout, new OnTextCallback() {
            @Override
            public void onText(String response) {
                dialog.dismiss();
                // The first argument, 2, is this panel's value; the reset flow passes 0, phone
                // registration 3 and real-name registration 5.
                handleLoginResponse(2, activity, response, listener, callback);
            }
        });
    }

}
