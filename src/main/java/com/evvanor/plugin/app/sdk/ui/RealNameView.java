/*
 * Collects a name and an ID card number, checks them locally, sends them through UserApi, and
 * switches to a success screen once they are verified. Every constructor calls initView, which
 * inflates the base layout and then one of two ViewStubs, chosen by the real-name status stored in
 * AccountActivity.userInfo. onClick checks the input and calls submitRealName. Its callback
 * updates the shared userInfo and DalvotorService.session, then shows the success layout. The OK
 * button pops the view, and for mode "2" it also finishes the activity with code 0.
 */
package com.evvanor.plugin.app.sdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.AccountActivity;
import com.evvanor.plugin.app.sdk.DalvotorService;

import app.account.callback.OnTextCallback;
import app.account.storage2.AppUtils;
import app.account.storage2.DialogHelper;
import app.account.storage2.MessageDialogs;
import app.sdk.api.UserApi;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameView extends BaseAccountView implements View.OnClickListener {
    public Context context;
    public AccountActivity accountActivity;
    /**
     * Text supplied by the caller. It is parsed as an int for the request and compared with "2"
     * when OK is tapped.
     */
    public String mode;
    public ScrollView editContainer;
    public ScrollView okContainer;
    public Button postButton;
    public Button okButton;
    public TextView realNameInput;
    public TextView cardInput;
    public String realName;
    public String idCard;
    /**
     * Set to true just before submitRealName and cleared in its callback, so taps on the post
     * button are ignored while a request is pending.
     */
    public boolean submitting;

    public RealNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RealNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * This is the only constructor that sets accountActivity and mode, and the OK handler needs
     * accountActivity.
     */
    public RealNameView(Context context, AccountActivity accountActivity, String mode) {
        super(context);
        this.accountActivity = accountActivity;
        this.mode = mode;
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // The inflater is built from PluginApi's context rather than the passed one, which is kept
        // in the field for UserApi calls.
        LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(R.layout.dalvotor_real_name, this);
        // When userInfo is null, neither stub is inflated, so postButton and okButton stay null
        // and onClick matches no view.
        if (AccountActivity.userInfo != null) {
            // Status 0 means not yet verified; any other value goes straight to the success
            // layout.
            if (AccountActivity.userInfo.getRealNameStatus() == 0) {
                showEditLayout();
            } else {
                showSuccessLayout();
            }
        }
    }

    public final void showEditLayout() {
        ((ViewStub) findViewById(R.id.viewstub_real_name_edit)).inflate();
        postButton = (Button) findViewById(R.id.dalvotor_btn_post);
        realNameInput = (TextView) findViewById(R.id.dalvotor_et_real_name);
        cardInput = (TextView) findViewById(R.id.dalvotor_et_card);
        editContainer = (ScrollView) findViewById(R.id.dalvotor_edit_container);
        postButton.setOnClickListener(this);
    }

    public final void showSuccessLayout() {
        ((ViewStub) findViewById(R.id.viewstub_real_name_success)).inflate();
        okButton = (Button) findViewById(R.id.dalvotor_btn_ok);
        okContainer = (ScrollView) findViewById(R.id.dalvotor_ok_container);
        okButton.setOnClickListener(this);
        // editContainer is set only if the edit stub was inflated first, for example after a
        // successful submit. Hiding it leaves only the success screen visible.
        if (editContainer != null) {
            editContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == postButton) {
            if (submitting) {
                return;
            }
            realName = realNameInput.getText().toString();
            idCard = cardInput.getText().toString();
            // The checks run in order: empty name, empty ID, then ID format. The first one that
            // fails shows a message and nothing is sent.
            if (TextUtils.isEmpty(realName)) {
                MessageDialogs.showMessage(getContext(), "姓名不能为空");
            } else if (TextUtils.isEmpty(idCard)) {
                MessageDialogs.showMessage(getContext(), "身份证号不能为空");
            } else if (!AppUtils.isIdCardValid(idCard)) {
                MessageDialogs.showMessage(getContext(), "身份证号不正确");
            } else {
                submitting = true;
                submitRealName();
            }
        } else if (view == okButton) {
            // The view is popped first. Mode "2" then also finishes the activity with code 0, and
            // every other mode just returns to the previous view.
            accountActivity.popView();
            if (mode != null) {
                if (mode.equals("2")) {
                    accountActivity.finishWithCode(0);
                } else if (mode.equals("3")) {
                }
            }
        }
    }

    public void submitRealName() {
        // The loading dialog is kept in the inherited dialog field so that the callback can
        // dismiss it.
        dialog = DialogHelper.showLoadingDialog(getContext(), "", false);
        dialog.show();
        // This local mode shadows the field. It stays 0 when the field is null, empty or not
        // numeric: "2" becomes 2, while "abc" stays 0.
        int mode = 0;
        if (this.mode != null && !TextUtils.isEmpty(this.mode)) {
            try {
                mode = Integer.parseInt(this.mode);
            } catch (Exception e) {
            }
        }
        UserApi.getInstance2(context).verifyRealName(realName, idCard, mode, new OnTextCallback() {
            @Override
            public void onText(String data) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Cleared before the response is examined, so every outcome re-enables the post
                // button.
                submitting = false;
                if (data == null) {
                    showAuthFailedDialog();
                } else {
                    String jsonData = null;
                    try {
                        JSONObject object = new JSONObject(data);
                        // Code 0 means verified; any other code shows the server's msg text.
                        int code = object.getInt("code");
                        if (code == 0) { // 实名认证成功
                            // Updating the shared userInfo makes a later initView choose the
                            // success layout.
                            AccountActivity.userInfo.setRealNameStatus(1); // 更新用户信息
                            if (DalvotorService.session != null) {
                                DalvotorService.session.realNameStatus = 1;
                                // The payload that parseJsonData returns is parsed as an object.
                                // If it has an age, that age is stored in the session and passed
                                // to resourceManager.onIndex.
                                jsonData = UserApi.getInstance2(getContext()).parseJsonData(data);
                                JSONObject dataObject = new JSONObject(jsonData);
                                if (dataObject.has("age")) {
                                    DalvotorService.session.age = dataObject.getInt("age");
                                }
                                if (DalvotorService.resourceManager != null) {
                                    DalvotorService.resourceManager.onIndex(DalvotorService.session.age);
                                }
                            }
                            onRealNameVerified(RealNameView.this);
                        } else {
                            MessageDialogs.showMessage(getContext(), object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A malformed response is logged, then the success screen or the failure
                        // dialog is shown, depending on the stored status.
                        e.printStackTrace();
                        if (AccountActivity.userInfo.getRealNameStatus() == 0) {
                            showAuthFailedDialog();
                        } else {
                            onRealNameVerified(RealNameView.this);
                        }
                    }
                }
            }
        });
    }

    public static void onRealNameVerified(RealNameView context) {
        context.showSuccessLayout();
    }
}
