/*
 * Provides an account panel where the signed-in user changes their password in one of three ways,
 * picked by tabs: with the old password, with a verification code sent to the number held in the
 * user info's remark, or by email. Each way's panel is inflated from a ViewStub the first time it
 * is shown, and a tab click hides every inflated panel before showing the chosen one. Button
 * clicks validate input, store it in the mode, newPassword, oldPassword, code, codeSign and
 * timeout fields, then call submitPasswordChange, which sends all of them to UserApi and on
 * success saves the new password in the shared session. The mIsModefy and mIsRequestingCode flags
 * stop a second submit or code request while one is pending, and a Handler drives the resend
 * countdown.
 */
package com.evvanor.plugin.app.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.AccountActivity;
import com.evvanor.plugin.app.sdk.DalvotorService;

import app.account.callback.OnTextCallback;
import app.sdk.api.ApiClient;
import app.sdk.api.UserApi;
import app.account.storage2.DialogHelper;
import app.account.storage2.Logger2;
import app.account.storage2.MessageDialogs;
import app.account.storage2.StringCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordAmendView extends BaseAccountView implements View.OnClickListener {

    public TextView phoneTab;
    public TextView passwordTab;
    public TextView emailTab;

    public LinearLayout phoneLayout;
    public LinearLayout phoneNoDataLayout;

    public View passwordContainer;

    public LinearLayout emailLayout;
    public LinearLayout emailNoDataLayout;

    public Button phoneUpdateButton;
    public Button userUpdateButton;
    public Button getCodeButton;
    public Button sendEmailButton;

    public EditText usernameEdit;
    public EditText oldPasswordEdit;
    public EditText newPasswordEdit;
    public EditText codeEdit;
    public EditText phoneNewPasswordEdit;
    public Context context;
    /**
     * Highlight colour for the selected tab, read from the plugin's resources in initView;
     * unselected tabs are drawn in black.
     */
    public int themeColor = 0;

    /**
     * True from a code-request tap until its reply is handled; while set, further taps on the
     * get-code button are ignored.
     */
    public boolean mIsRequestingCode;

    /**
     * True from a submit click until the password-change reply arrives; while set, all three
     * submit buttons return early so only one request is pending at a time.
     */
    public boolean mIsModefy;

    /**
     * Selects the change method sent to updatePassword: 0 for old password, 1 for phone code, 2
     * for email (mode 2 also picks the email-sent hint on success).
     */
    public int mode;
    public String newPassword = "";
    public String oldPassword = "";
    public String code = "";
    /**
     * Filled from the code_sign and timeout fields of a successful sendCode reply; the phone
     * submit refuses to run while either is empty.
     */
    public String codeSign = "";
    public String timeout = "";
    /**
     * Static, so all instances share one countdown; it counts the seconds left before the get-code
     * button becomes clickable again and is reset to 60 when it reaches zero.
     */
    public static int countdown = 60;

    /**
     * Called by every constructor; must run before any tab or button is used, since it inflates
     * the layout and looks up the tab views.
     */
    public final void initView(Context context) {
        this.context = context;
        themeColor = PluginApi.getInstance().getResource().getColor(R.color.dalvotor_gonelue_nav);

        // Inflates through the plugin's own context so the plugin's layout and resources are
        // found, attaching the result to this view.
        LayoutInflater layoutInflater = LayoutInflater.from(PluginApi.getInstance().getContext());
        layoutInflater.inflate(R.layout.dalvotor_password_amend, this);

        phoneTab = (TextView) this.findViewById(R.id.dalvotor_check_phone);
        passwordTab = (TextView) this.findViewById(R.id.dalvotor_check_userpwd);
        emailTab = (TextView) this.findViewById(R.id.dalvotor_check_email);

        // The phone tab is the default selection, so it is highlighted and its panel shown on
        // start.
        phoneTab.setTextColor(themeColor);
        updatePhoneState();
        phoneTab.setOnClickListener(this);
        passwordTab.setOnClickListener(this);
        emailTab.setOnClickListener(this);

        // On refresh, selection returns to the phone tab, and the phone and email panels are
        // rebuilt from the current user info so newly bound or removed details appear.
        setOnRefreshView(new RefreshCallback() {
            @Override
            public void onRefresh() {
                phoneTab.setTextColor(themeColor);
                passwordTab.setTextColor(Color.BLACK);
                emailTab.setTextColor(Color.BLACK);

                updatePhoneState();
                updateEmailState();
                Logger2.logObject("PasswordAmendView.refreshBindView");
            }
        });

    }

    /**
     * A null emailLayout means the stub has not been inflated yet; a ViewStub can be inflated only
     * once, so later calls skip straight to showing the layout.
     */
    public final void showEmailData() {
        if (emailLayout == null) {
            ViewStub viewStub = (ViewStub) this.findViewById(R.id.viewstub_email_data);
            viewStub.inflate();

            sendEmailButton = (Button) PasswordAmendView.this.findViewById(R.id.dalvotor_btn_send_email);
            TextView emailTextView = (TextView) PasswordAmendView.this.findViewById(R.id.dalvotor_tv_bind_email);
            emailLayout = (LinearLayout) PasswordAmendView.this.findViewById(R.id.dalvotor_ll_email);
            // The bound email is shown in masked form through StringCodec.
            emailTextView.setText(StringCodec.maskEmail(AccountActivity.userInfo.getEmail()));
            sendEmailButton.setOnClickListener(new ButtonClickListener());
        }
        emailLayout.setVisibility(View.VISIBLE);
    }

    public final void showEmailNoData() {
        if (emailNoDataLayout == null) {
            ViewStub viewStub = (ViewStub) this.findViewById(R.id.viewstub_email_nodata);
            viewStub.inflate();
            emailNoDataLayout = (LinearLayout) PasswordAmendView.this.findViewById(R.id.dalvotor_ll_email_nodata);
        }
        emailNoDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides whichever email panel exists, then shows the data panel when the user has an email and
     * the no-data panel otherwise.
     */
    public final void updateEmailState() {
        if (emailNoDataLayout != null) {
            emailNoDataLayout.setVisibility(GONE);
        }
        if (emailLayout != null) {
            emailLayout.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(AccountActivity.userInfo.getEmail())) {
            showEmailData();
        } else {
            showEmailNoData();
        }
    }


    /**
     * Inflates the phone panel once, wiring the get-code and update buttons to a
     * ButtonClickListener; later calls only make it visible again.
     */
    public final void showPhoneData() {
        if (phoneLayout == null) {
            ViewStub viewStub = (ViewStub) this.findViewById(R.id.viewstub_phone_data);
            viewStub.inflate();

            phoneUpdateButton = (Button) PasswordAmendView.this.findViewById(R.id.dalvotor_phone_update_pwd);
            getCodeButton = (Button) PasswordAmendView.this.findViewById(R.id.dalvotor_get_code);
            TextView phoneTextView = (TextView) PasswordAmendView.this.findViewById(R.id.dalvotor_tv_mobile);
            codeEdit = (EditText) PasswordAmendView.this
                    .findViewById(R.id.dalvotor_et_code);
            phoneNewPasswordEdit = (EditText) PasswordAmendView.this
                    .findViewById(R.id.dalvotor_et_newpwd);
            phoneLayout = (LinearLayout) PasswordAmendView.this.findViewById(R.id.dalvotor_ll_phone);

            // The remark value is displayed as the bound number, and the same value is the target
            // of sendCode.
            phoneTextView.setText(AccountActivity.userInfo.getRemark());
            getCodeButton.setOnClickListener(new ButtonClickListener());
            phoneUpdateButton.setOnClickListener(new ButtonClickListener());
        }
        phoneLayout.setVisibility(View.VISIBLE);
    }

    public final void showPhoneNoData() {
        if (phoneNoDataLayout == null) {
            ViewStub viewStub = (ViewStub) this.findViewById(R.id.viewstub_phone_nodata);
            viewStub.inflate();
            phoneNoDataLayout = (LinearLayout) PasswordAmendView.this.findViewById(R.id.dalvotor_ll_phone_nodata);
        }
        phoneNoDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as updateEmailState, keyed on whether the remark is empty.
     */
    public final void updatePhoneState() {
        if (phoneNoDataLayout != null) {
            phoneNoDataLayout.setVisibility(GONE);
        }
        if (phoneLayout != null) {
            phoneLayout.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(AccountActivity.userInfo.getRemark())) {
            showPhoneData();
        } else {
            showPhoneNoData();
        }
    }

    /**
     * Builds the old-password panel on first use; the password tab shows it without any has-data
     * check.
     */
    public final void showPasswordData() {
        if (passwordContainer == null) {
            ViewStub viewStub = (ViewStub) this.findViewById(R.id.viewstub_pwd_data);
            viewStub.inflate();
            usernameEdit = (EditText) PasswordAmendView.this
                    .findViewById(R.id.dalvotor_et_username);
            passwordContainer = PasswordAmendView.this.findViewById(R.id.dalvotor_ll_userpwd);
            userUpdateButton = (Button) PasswordAmendView.this
                    .findViewById(R.id.dalvotor_user_update_pwd);
            newPasswordEdit = (EditText) PasswordAmendView.this
                    .findViewById(R.id.dalvotor_et_newPassword);
            oldPasswordEdit = (EditText) PasswordAmendView.this
                    .findViewById(R.id.dalvotor_et_oldPassword);
            userUpdateButton.setOnClickListener(new ButtonClickListener());

            // When the session holds a password, it is filled in as the old password and the field
            // is locked, so the user only types the new one.
            String pwd = DalvotorService.session.password;
            if (pwd != null) {
                oldPasswordEdit.setText(pwd);
                oldPasswordEdit.setEnabled(false);
            }

            // 用户名

            usernameEdit.setHint(AccountActivity.userInfo.getName());
            // The username field is display-only: the account name is shown as its hint and
            // editing is disabled.
            usernameEdit.setEnabled(false);
        }
        passwordContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Messages from the network callbacks land here: what 2 reports a failed code request, what 1
     * starts the resend countdown.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failed code request clears the in-flight flag so the user can tap get-code again,
            // and shows the server's message.
            if (msg.what == 2) {
                mIsRequestingCode = false;
                MessageDialogs.showMessage(getContext(), String.valueOf(msg.obj));
            }
            if (msg.what == 1) {
                if (getCodeButton != null) {
                    getCodeButton.setText("重新获取");
                    // The button is made unclickable for the countdown so no new code can be
                    // requested until it ends.
                    getCodeButton.setClickable(false);
                    getCodeButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each tick runs one second after the previous one and lowers
                            // countdown by one. From 60 the label reads 59s after the first
                            // second, and on the 60th tick countdown hits 0, is reset to 60 and
                            // the button is enabled again.
                            countdown--;
                            if (countdown <= 0) {
                                countdown = 60;
                                getCodeButton.setText("获取验证码");
                                getCodeButton.setClickable(true);
                            } else {
                                getCodeButton.setText("等待" + countdown + "s");
                                getCodeButton.postDelayed(this, 1000);
                            }
                        }
                    }, 1000);
                }
            }
        }
    };

    /**
     * Sends the values stored by ButtonClickListener; fields the chosen branch did not set keep
     * their earlier values and are sent too. A loading dialog stays up until the reply.
     */
    public void submitPasswordChange() {
        dialog = DialogHelper.showLoadingDialog(
                getContext(), "", false);
        dialog.show();
        UserApi.getInstance2(context).updatePassword(mode,
                newPassword, oldPassword, code, codeSign, timeout,
                new OnTextCallback() {
                    @Override
                    public void onText(String text) {
                        // Cleared first, whatever the outcome, so the user can submit again after
                        // this reply.
                        mIsModefy = false;
                        // 隐藏加载中窗口
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // A null reply and JSON that cannot be parsed both end in the generic
                        // failure dialog.
                        if (text == null) {
                            showChangePasswordFailedDialog();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(text);
                                if (jsonObject.getInt("code") != 0) {
                                    // Code 1101 gets a fixed wrong-password message; any other
                                    // non-zero code shows the server's msg text.
                                    if (jsonObject.getInt("code") == 1101) {
                                        showChangePasswordError("您当前填写的密码有误\n请确认后重新填写");
                                    } else {
                                        showChangePasswordError(jsonObject.getString("msg"));
                                    }
                                } else {
                                    // A successful change also starts the resend countdown on the
                                    // get-code button through the handler.
                                    mIsRequestingCode = false;
                                    // 重新开始倒计时
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = -1;
                                    handler.sendMessage(message);
                                    // 应该更新一下用户名称密码
                                    DalvotorService.session.password = newPassword;
                                    DalvotorService.session.newPassword = newPassword;
                                    ApiClient.getInstance(activity)
                                            .persistSession(
                                                    DalvotorService.session);
                                    // An empty msg clears the inputs and refills the old-password
                                    // field with the new session password; a non-empty msg is
                                    // shown to the user instead.
                                    if (jsonObject.getString("msg")
                                            .equals("")) {
                                        newPassword = "";
                                        oldPassword = "";
                                        if (newPasswordEdit != null) {
                                            newPasswordEdit.setText("");
                                        }
                                        if (oldPasswordEdit != null) {
                                            oldPasswordEdit
                                                    .setText(DalvotorService.session.password);
                                        }
                                        if (codeEdit != null) {
                                            codeEdit.setText("");
                                        }
                                        if (phoneNewPasswordEdit != null) {
                                            phoneNewPasswordEdit.setText("");
                                        }
                                    } else {
                                        MessageDialogs.showMessage(
                                                getContext(),
                                                jsonObject.getString("msg"));
                                    }

                                    // Email mode only shows the email-sent hint; the other modes
                                    // show a success dialog whose dismissal pops this view off the
                                    // activity.
                                    if (mode == 2) {
                                        showEmailSentHint();
                                    } else {
                                        showChangePasswordSuccessDialog(
                                                new DialogDismissListener() {
                                                    @Override
                                                    public void dismiss() {
                                                        if (activity != null) {
                                                            activity.popView();
                                                        }
                                                    }
                                                });
                                    }
                                }

                            } catch (JSONException e) {
                                // Parse errors are logged and shown as the generic failure dialog.
                                e.printStackTrace();
                                showChangePasswordFailedDialog();
                            }
                        }
                    }
                });
    }

    /**
     * Routes the panel buttons: the three submit buttons validate, set mode and fall through to
     * submitPasswordChange, while the get-code button and any other view return before it.
     */
    public class ButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == userUpdateButton) {
                // Checks run in this order and each failure shows a message and returns: old
                // password empty, a space in either password, new password empty, new equal to the
                // session password, new shorter than 6. For example, "abc12" has length 5 and gets
                // the length error.
                mode = 0;
                newPassword = newPasswordEdit.getText().toString();
                oldPassword = oldPasswordEdit.getText()
                        .toString();

                if (TextUtils.isEmpty(oldPassword)) {
                    MessageDialogs.showMessage(getContext(), "旧密码不能为空");
                    return;
                }
                if (oldPassword.contains(" ") || newPassword.contains(" ")) {
                    MessageDialogs.showMessage(getContext(), "密码不能有空格");
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    MessageDialogs.showMessage(getContext(), "新密码不能为空");
                    return;
                }
                if (newPassword.equals(DalvotorService.session.password)) {
                    MessageDialogs.showMessage(getContext(),
                            "新密码与旧密码不能一致");
                    return;
                }
                if (newPassword.length() < 6) {
                    showPasswordLengthError();
                    return;
                }
                // Placed after validation, so invalid input never sets the flag; the flag is
                // cleared in submitPasswordChange's callback.
                if (mIsModefy) {
                    return;
                }
                mIsModefy = true;

            } else if (v == phoneUpdateButton) {
                // 修改密码
                mode = 1;
                // The phone way needs the typed code, a new password of at least 6 characters, and
                // a codeSign and timeout from an earlier successful code request.
                code = codeEdit.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    MessageDialogs.showMessage(getContext(), "验证码不能为空");
                    return;
                }
                newPassword = phoneNewPasswordEdit
                        .getText().toString();
                if (newPassword.length() < 6) {
                    showPasswordLengthError();
                    return;
                }
                if (TextUtils.isEmpty(codeSign)
                        || TextUtils.isEmpty(timeout)) {
                    MessageDialogs.showMessage(getContext(), "请获取验证码");
                    return;
                }
                if (newPassword.equals(DalvotorService.session.password)) {
                    MessageDialogs.showMessage(getContext(),
                            "新密码与旧密码不能一致");
                    return;
                }

                if (mIsModefy) {
                    return;
                }
                mIsModefy = true;
            } else if (v == sendEmailButton) {
                // The email way takes no input; it only guards against a pending request and sets
                // mode 2.
                if (mIsModefy) {
                    return;
                }
                mIsModefy = true;
                mode = 2;
            } else {
                // Requesting a verification code does not submit the password change
                if (v == getCodeButton) {
                    // Ignores taps while a code request is pending; the flag is cleared when the
                    // reply fails, throws, or starts the countdown.
                    if (mIsRequestingCode) {
                        return;
                    }
                    mIsRequestingCode = true;
                    dialog = DialogHelper
                            .showLoadingDialog(getContext(), "",
                                    false);
                    dialog.show();
                    // Requests a code for the remark number with type 5; the reply is passed back
                    // to the handler instead of updating views here.
                    UserApi.getInstance2(getContext()).sendCode(
                            AccountActivity.userInfo.getRemark(), 5,
                            new OnTextCallback() {

                                @Override
                                public void onText(String text) {
                                    try {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        JSONObject jsonObject = new JSONObject(text);
                                        // A non-zero code sends the server message to the handler
                                        // as what 2.
                                        if (jsonObject.getInt("code") != 0) {
                                            Message message = new Message();
                                            message.what = 2;
                                            message.obj = jsonObject.getString("msg");
                                            handler.sendMessage(message);
                                        } else {
                                            String data = UserApi.getInstance2(
                                                    getContext()).parseJsonData(
                                                    text);
                                            JSONObject resultObj = new JSONObject(
                                                    data);
                                            // The code_sign and timeout values are kept for the
                                            // later phone submit, which sends them together with
                                            // the typed code.
                                            codeSign = resultObj.getString("code_sign");
                                            timeout = resultObj.getString("timeout");

                                            // If the flag was already cleared, the sign is still
                                            // kept but no countdown starts.
                                            if (!mIsRequestingCode) {
                                                return;
                                            }
                                            Message message = new Message();
                                            message.what = 1;
                                            handler.sendMessage(message);
                                            mIsRequestingCode = false;
                                        }
                                    } catch (Exception e) {
                                        // Any error in the reply, including a null or malformed
                                        // body, clears the flag so a new request can be made.
                                        mIsRequestingCode = false;
                                        e.printStackTrace();
                                    }

                                }
                            });
                }
                // Code requests never fall through to submitPasswordChange.
                return;
            }
            submitPasswordChange();
        }
    }

    /**
     * Handles the three tab views: all tabs turn black and every inflated panel is hidden, then
     * the clicked tab is highlighted and its panel shown.
     */
    @Override
    public void onClick(View v) {
        phoneTab.setTextColor(Color.BLACK);
        passwordTab.setTextColor(Color.BLACK);
        emailTab.setTextColor(Color.BLACK);
        if (phoneLayout != null) {
            phoneLayout.setVisibility(GONE);
        }
        if (phoneNoDataLayout != null) {
            phoneNoDataLayout.setVisibility(GONE);
        }
        if (passwordContainer != null) {
            passwordContainer.setVisibility(GONE);
        }
        if (emailLayout != null) {
            emailLayout.setVisibility(GONE);
        }
        if (emailNoDataLayout != null) {
            emailNoDataLayout.setVisibility(GONE);
        }
        if (v == phoneTab) {
            phoneTab.setTextColor(themeColor);
            updatePhoneState();
        } else if (v == passwordTab) {
            passwordTab.setTextColor(themeColor);
            showPasswordData();
        } else if (v == emailTab) {
            emailTab.setTextColor(themeColor);
            updateEmailState();
        }

    }

    /**
     * Each constructor runs initView, so the panel is fully built however the view is created.
     */
    public PasswordAmendView(Context context) {
        super(context);
        initView(context);

    }

    public PasswordAmendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordAmendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

}
