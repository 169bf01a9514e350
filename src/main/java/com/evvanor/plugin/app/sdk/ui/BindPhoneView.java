/*
 * Lets the user bind a phone number to the account, or unbind the bound one, using an SMS
 * verification code. initView inflates the layout and wires the three buttons, then updateMode
 * picks bind or unbind mode from whether the user info remark holds a number. A code button goes
 * through onCodeRequest (unbind asks for confirmation in a security dialog first) to
 * requestVerifyCode, which stores code_sign and timeout from the reply and posts to handler to
 * start the countdown. The bind button validates input and calls submit, which sends phone, code,
 * codeSign and timeout to the server; on success it updates the session and remark and flips the
 * mode. The countdown lives in static fields, so it carries over to new instances.
 */
package com.evvanor.plugin.app.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.AccountActivity;
import com.evvanor.plugin.app.sdk.DalvotorService;

import app.account.callback.OnTextCallback;
import app.account.storage2.AppUtils;
import app.account.storage2.DialogHelper;
import app.account.storage2.Logger2;
import app.account.storage2.MessageDialogs;
import app.sdk.api.UserApi;
import app.ui.dialog.GiftDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneView extends BaseAccountView implements View.OnClickListener {
    /**
     * Set from a successful sendCode reply and passed unchanged, with timeout, to bindPhone or
     * unbindPhone; both stay null until a code request succeeds.
     */
    public String codeSign;
    public Dialog loadingDialog;
    public String timeout;
    //绑定按钮
    public Button bindButton;
    //获取验证码按钮
    public Button getCodeButton; //获取绑定手机的验证码按钮
    public Button unbindCodeButton; //获取解绑定手机的验证码按钮
    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView hintView;
    /**
     * Static, so a countdown in progress survives this view being rebuilt: showBindMode and
     * showUnbindMode show "等待Ns" for any value from 1 to 59, and 60 means idle. For example, 15
     * seconds into a countdown the value is 45, and a new view shows "等待45s".
     */
    public static int countdownSeconds = 60;//发送验证码后 获取倒数 秒
    /**
     * Static and replaced by every new countdown; a running task that finds it has been replaced
     * re-enables its button and stops, so only the newest task decrements countdownSeconds.
     */
    private static Runnable countdownTask;
    public int counter = 0;
    public AccountActivity accountActivity;
    /**
     * Set true after a successful bind or unbind. The next successful code request then only
     * resets the button text (message 4) instead of starting a countdown, and clears the flag.
     */
    public boolean codeRequested;
    /**
     * True while a sendCode request is pending; onCodeRequest ignores clicks while it is set, and
     * the callback's finally block and both mode setters clear it.
     */
    public boolean sending;
    /**
     * Set when the bind button passes validation and cleared after a non-null submit response has
     * been handled.
     */
    public boolean submitting;

    //状态，true-绑定手机，false-解绑手机
    public boolean bindMode;
    public GiftDialog popupWindow;
    public String phone;
    public String code;

    /**
     * Network callbacks post here, so button and dialog changes run on the looper of the thread
     * that created the view. Messages 1 and 3 start a countdown on the bind or unbind code button,
     * 2 shows the text in obj, and 4 resets the text of the button selected by the type in obj.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://如果是绑定手机则启动绑定倒计时
                case 3://如果是解绑手机则启动解绑倒计时
                    // The button stays unclickable until its countdown reaches zero, or until a
                    // newer countdown replaces this task.
                    if (msg.what == 1) {
                        getCodeButton.setClickable(false);
                    } else {
                        unbindCodeButton.setClickable(false);
                    }
                    final Button button = msg.what == 1 ? getCodeButton : unbindCodeButton;
                    countdownTask = new Runnable() {
                        @Override
                        public void run() {
                            // A newer countdown has replaced this one, so this task frees its
                            // button and stops without touching the shared counter.
                            if (countdownTask != this) {
                                button.setClickable(true);
                                return;
                            }
                            countdownSeconds--;
                            // At zero the counter goes back to 60 so the mode setters read it as
                            // idle. Starting from 60, the first tick shows "等待59s", and the 60th
                            // tick resets it.
                            if (countdownSeconds <= 0) {
                                countdownSeconds = 60;
                                button.setText("获取验证码");
                                button.setClickable(true);
                            } else {
                                button.setText("等待"
                                        + countdownSeconds + "s");
                                button.postDelayed(this, 1000);
                            }
                        }
                    };
                    // The first tick runs after one second, so the button keeps its current text
                    // until then.
                    button.postDelayed(countdownTask, 1000);
                    break;
                case 2:
                    String text = (String) msg.obj;
                    MessageDialogs.showMessage(getContext(), text);
                    break;
                case 4:
                    // obj holds the request type that onCodeRequest passed down: 1 selects the
                    // bind code button, and any other value selects the unbind code button.
                    int type = (int) msg.obj;
                    (type == 1 ? getCodeButton : unbindCodeButton).setText("获取验证码");
                    break;
            }
        }
    };

    public BindPhoneView(Context context, AccountActivity accountActivity) {
        super(context);
        this.accountActivity = accountActivity;
        initView(context);
    }

    public BindPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 绑定或者解绑手机
     */
    public void submit(Integer... flag) {
        // Handles the bind or unbind reply: it dismisses the loading dialog and the soft keyboard,
        // then acts on the result for the current bindMode.
        final OnTextCallback callback = new OnTextCallback() {

            @Override
            public void onText(String content) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null reply is treated as a failed request, and the failure dialog for the
                // current mode is shown.
                if (content == null) {
                    if (bindMode) {
                        showBindPhoneFailedDialog();
                    } else {
                        showUnbindFailedDialog();
                    }

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        final int code = jsonObject.getInt("code");
                        // A non-zero code is a server-side rejection, and the server's msg text is
                        // shown as is.
                        if (code != 0) {
                            MessageDialogs.showMessage(getContext(), jsonObject.getString("msg"));
                        } else {
                            // A successful bind stores the phone in the session and in the user
                            // info remark; updateMode reads that remark later to open in unbind
                            // mode.
                            if (bindMode) {
                                if (DalvotorService.session != null) {
                                    DalvotorService.session.mobile = phone;
                                }
                                AccountActivity.userInfo.setRemark(phone);

                                showBindSuccessDialog(new DialogDismissListener() {
                                    @Override
                                    public void dismiss() {
                                        if (accountActivity != null) {
                                            accountActivity.popView();
                                        }
                                    }
                                });
                            } else {
                                // A successful unbind clears the same two places, so a later
                                // updateMode opens in bind mode.
                                DalvotorService.session.mobile = "";
                                AccountActivity.userInfo.setRemark("");
                                showUnbindSuccessDialog(new DialogDismissListener() {
                                    @Override
                                    public void dismiss() {
                                        if (accountActivity != null) {
                                            accountActivity.popView();
                                        }
                                    }
                                });
                            }
                            // Flipping the mode clears the inputs and shows the opposite flow. The
                            // flag makes the next code request skip the countdown.
                            codeRequested = true;
                            switchMode(!bindMode);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    submitting = false;
                }

            }
        };
        // The dialog is shown before the request is sent and is dismissed in the callback.
        loadingDialog = DialogHelper.showLoadingDialog(getContext(), "", false);
        loadingDialog.show();

        // 1 binds and 2 unbinds. Any other value shows the loading dialog but sends no request.
        if (flag[0] == 1) {
            UserApi.getInstance2(getContext()).bindPhone(phone, code, codeSign, timeout, callback);
        } else if (flag[0] == 2) {
            UserApi.getInstance2(getContext()).unbindPhone(phone, code, codeSign, timeout, callback);
        }
    }

    /**
     * Null or empty input is rejected here, and the length rule is left to
     * AppUtils.isPhoneLengthValid.
     */
    public final boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        boolean phoneValid = AppUtils.isPhoneLengthValid(phone);
        if (!phoneValid) {
            return false;
        }
        return true;
    }

    public final void initView(Context context) {

        // Inflates from the plugin's context, so the layout and ids resolve against the plugin's
        // resources; the context argument is not used for inflation.
        LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(R.layout.dalvotor_bound_phone, this);
        bindButton = (Button) this.findViewById(R.id.dalvotor_btn_bind);
        getCodeButton = (Button) this.findViewById(R.id.dalvotor_get_code);
        unbindCodeButton = (Button) this.findViewById(R.id.dalvotor_get_code_unbind);
        phoneEdit = (EditText) this.findViewById(R.id.dalvotor_phone_number);
        codeEdit = (EditText) this.findViewById(R.id.dalvotor_et_code);
        hintView = (TextView) this.findViewById(R.id.dalvotor_hint);

        bindButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        unbindCodeButton.setOnClickListener(this);

        // Must run after the views are looked up, because the mode setters write to all of them.
        updateMode();
    }

    public final void showBindMode() {
        sending = false;
        bindMode = true;
        hintView.setText("绑定手机可提升账户安全等级\n请输入提示进行验证绑定");
        bindButton.setText("绑定手机");
        if (accountActivity != null) {
            accountActivity.setTitle("绑定手机");
        }
        codeEdit.setText("");
        phoneEdit.setText("");
        phoneEdit.setEnabled(true);
        // Shows the remaining seconds of a countdown that is still running, because the counter is
        // shared by every instance.
        if (countdownSeconds > 0 && countdownSeconds < 60) {
            getCodeButton.setText("等待" + countdownSeconds + "s");
        } else {
            getCodeButton.setText("获取验证码");
        }
        getCodeButton.setVisibility(View.VISIBLE);
        unbindCodeButton.setVisibility(View.GONE);
    }

    public final void showUnbindMode() {
        sending = false;
        Logger2.logObject("初始化解绑视图");
        bindMode = false;
        hintView.setText("您的账号已绑定手机\n解除绑定会降低账户的安全等级");
        bindButton.setText("解除绑定");
        if (accountActivity != null) {
            accountActivity.setTitle("解绑手机");
        }
        codeEdit.setText("");
        // Unbinding always targets the stored number, so it is prefilled and locked.
        phoneEdit.setText(AccountActivity.userInfo.getRemark());
        phoneEdit.setEnabled(false);
        if (countdownSeconds > 0 && countdownSeconds < 60) {
            unbindCodeButton.setText("等待" + countdownSeconds + "s");
        } else {
            unbindCodeButton.setText("获取验证码");
        }
        getCodeButton.setVisibility(View.GONE);
        unbindCodeButton.setVisibility(View.VISIBLE);
    }

    public void updateMode() {
        // A null user info or an empty remark means no phone is bound, so bind mode is used.
        if (AccountActivity.userInfo != null && !TextUtils.isEmpty(AccountActivity.userInfo.getRemark())) {
            switchMode(false);
        } else {
            switchMode(true);
        }
    }

    public final void switchMode(boolean bindMode) {
        if (bindMode) {
            showBindMode();
        } else {
            showUnbindMode();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == bindButton) {
            phone = phoneEdit.getText().toString();
            code = codeEdit.getText().toString();
            // Checks the phone first and then requires a non-empty code, so only one message is
            // shown per click.
            if (!isValidPhone(phone)) {
                MessageDialogs.showMessage(getContext(), "手机号码不正确");
            } else if (!TextUtils.isEmpty(code)) {
                submitting = true;
                if (bindMode) {
                    submit(1);
                } else {
                    submit(2);
                }
            } else {
                MessageDialogs.showMessage(getContext(), "验证码不能为空");
            }
        } else if (v == getCodeButton) {
            onCodeRequest(1);
        } else if (v == unbindCodeButton) {
            onCodeRequest(2);
        }
    }

    public final void onCodeRequest(final int type) {
        Logger2.logObject("点击发送验证码 " + type);
        // Ignores repeat clicks while a code request is pending.
        if (sending) {
            return;
        }
        final String phone = phoneEdit.getText().toString();
        if (!isValidPhone(phone)) {
            MessageDialogs.showMessage(getContext(), "手机号码不正确");
        } else {
            // Unbinding first asks for confirmation: confirm sends the code, and the other button
            // closes this view and refreshes the page.
            if (type == 2) {
                popupWindow = showAccountSecurityDialog(AccountActivity.userInfo.getName(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        requestVerifyCode(type, phone);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (accountActivity != null) {
                            accountActivity.popView();
                            accountActivity.refreshPage();
                        }
                    }
                });
            } else {
                requestVerifyCode(type, phone);
            }
        }
    }

    public final void requestVerifyCode(final int type, final String phone) {
        sending = true;
        loadingDialog = DialogHelper.showLoadingDialog(getContext(), "", false);
        loadingDialog.show();
        // Maps request type 1 to message type 3 and any other type to 4; these values go to
        // sendCode as they are.
        int messageType;
        if (type == 1) {
            messageType = 3;
        } else {
            messageType = 4;
        }
        UserApi.getInstance2(getContext()).sendCode(phone, messageType, new OnTextCallback() {

            @Override
            public void onText(String content) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // A malformed reply is caught below, and sending is still cleared in finally.
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.getInt("code");
                    if (code != 0) {  //失败
                        Message message = new Message();
                        message.what = 2;
                        message.obj = jsonObject.getString("msg");
                        handler.sendMessage(message);
                    } else {
                        // parseJsonData extracts the payload, from which code_sign and timeout are
                        // kept for submit.
                        String result = UserApi.getInstance2(getContext()).parseJsonData(content);
                        JSONObject jsonObject1 = new JSONObject(result);
                        codeSign = jsonObject1.getString("code_sign");
                        timeout = jsonObject1.getString("timeout");
                        if (!codeRequested) {
                            Message message = new Message();
                            if (type == 1) {
                                message.what = 1;
                            } else {
                                message.what = 3;
                            }
                            // Cases 1 and 3 do not read obj; only message 4 uses it.
                            message.obj = 1;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 4;
                            message.obj = type;
                            handler.sendMessage(message);
                            codeRequested = false;
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } finally {
                    sending = false;
                }
            }
        });
    }
}
