/*
 * Builds the account login screen on top of a base stack view and its contentView. Setup prefills
 * the fields from a remembered session, gives each clickable view an Integer tag and the same
 * shared click listener, and prepares a drop-down of stored accounts. selectAccount() toggles that
 * drop-down, and picking a row copies the stored name and password into the fields. accountLogin()
 * validates the input and sends it through ApiClient behind a progress dialog. It then hands the
 * server result to dealLoginOrRegisterResult with mode 0, together with the shared listener and
 * login callback.
 */
package com.evvanor.plugin.app.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.adapter.SelectItemAdapter;
import com.evvanor.plugin.app.sdk.api.ApiCallBack;
import com.evvanor.plugin.app.sdk.api.LoginCallBack;
import com.evvanor.plugin.app.sdk.entry.UserInfo;
import com.evvanor.plugin.app.sdk.module.httpdns.ApiClient;
import com.evvanor.plugin.app.sdk.util.AllCapTransformationMethod;
import com.evvanor.plugin.app.sdk.util.DialogHelper;
import com.evvanor.plugin.app.sdk.util.UserFileUtil;
import com.evvanor.plugin.app.util.logutils.FLogger;

import java.util.ArrayList;

public class AccountLoginView extends BaseStackView {

    /**
     * Shared click listener: attached to every tagged view and also passed along with each login
     * result.
     */
    private View.OnClickListener listener;
    private EditText userName;
    private EditText password;
    private ImageView pullImage;
    private PopupWindow selectPopupWindow;
    private RelativeLayout userNameLayout;
    private LoginCallBack callBack;
    private ImageView ivWxLogin;

    /**
     * initView looks up every widget in contentView, which depends on the layout id given to
     * super, so it runs only after the super call.
     */
    public AccountLoginView(Activity context, View.OnClickListener listener, LoginCallBack callBack) {
        super(context, R.layout.dalvotor_login_account);
        this.listener = listener;
        this.callBack = callBack;
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        userName = (EditText) contentView.findViewById(R.id.dalvotor_login_account_username);
        // A transformation method only changes how the text is drawn; getText() still returns what
        // was typed, and that raw text is what gets validated and sent.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = (EditText) contentView.findViewById(R.id.dalvotor_login_account_password);
        userNameLayout = (RelativeLayout) contentView.findViewById(R.id.dalvotor_login_account_username_layout);

        // Both fields are prefilled only when a session is remembered; otherwise they keep the
        // layout's contents.
        if (DalvotorService.mSession != null) { // 记住帐号
            userName.setText(DalvotorService.mSession.userName);
            password.setText(DalvotorService.mSession.password);
        }

        TextView phoneLogin = (TextView) contentView
                .findViewById(R.id.dalvotor_login_account_phone_login);
        TextView forgetPassword = (TextView) contentView
                .findViewById(R.id.dalvotor_login_account_forget_password);
        Button loginBtn = (Button) contentView
                .findViewById(R.id.dalvotor_login_account_login);
        Button fastRegister = (Button) contentView
                .findViewById(R.id.dalvotor_login_account_fast_register);
        TextView help = (TextView) contentView
                .findViewById(R.id.dalvotor_login_account_help);
        pullImage = (ImageView) contentView
                .findViewById(R.id.dalvotor_login_account_select);

        // All of these views share one listener, so the Integer tag is what tells them apart: 2
        // phone login, 4 forget password, 5 login, 7 help, 3 drop-down arrow.
        phoneLogin.setTag(Integer.valueOf(2));
        phoneLogin.setOnClickListener(listener);
        forgetPassword.setTag(Integer.valueOf(4));
        forgetPassword.setOnClickListener(listener);
        loginBtn.setTag(Integer.valueOf(5));
        loginBtn.setOnClickListener(listener);
        // With init data present and regUiCfg equal to 1, the fast register button carries tag 15;
        // any other value, or no init data, gives tag 6.
        if (DalvotorService.initResult != null && DalvotorService.initResult.getRegUiCfg() == 1) {
            fastRegister.setTag(Integer.valueOf(15));
        } else {
            fastRegister.setTag(Integer.valueOf(6));
        }
        fastRegister.setOnClickListener(listener);
        help.setTag(Integer.valueOf(7));
        help.setOnClickListener(listener);

        pullImage.setTag(Integer.valueOf(3));
        pullImage.setOnClickListener(listener);

        initPopuWindow(context);
    }

    private void initPopuWindow(final Activity context) {
        // The account list is read once here, and the click handler indexes the same list object
        // handed to the adapter, so a row position is looked up in that list.
        final ArrayList<UserInfo> users = UserFileUtil
                .getInstance(context).getUsers();
        // The row layout is inflated through the PluginApi context, while the adapter gets the
        // activity.
        View selectView = LayoutInflater.from(
                PluginApi.getInstance().getContext())
                .inflate(R.layout.dalvotor_login_select, null);
        ListView listView = (ListView) selectView
                .findViewById(R.id.dalvotor_login_select_list_view);
        SelectItemAdapter adapter = new SelectItemAdapter(context, users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                UserInfo session = users.get(position);
                String userNameTxt = session.getUserName();
                String passwordTxt = session.getUserPassword();
                userName.setText(userNameTxt);
                password.setText(passwordTxt);
                selectPopupWindow.dismiss();
            }
        });
        selectPopupWindow = new PopupWindow(selectView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                true);
        selectPopupWindow.setBackgroundDrawable(PluginApi.getInstance().getResource().getDrawable(R.drawable.dalvotor_login_select_bg));
        // Every dismissal, whether from picking a row or from selectAccount(), resets the arrow to
        // point down.
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                pullImage
                        .setImageResource(R.drawable.dalvotor_login_register_arrow_down);
            }
        });
    }

    /**
     * Toggles the drop-down: if it is showing, the arrow points down and the popup is dismissed;
     * if it is hidden, the arrow points up and the popup opens below the username row. Does
     * nothing when no popup was built.
     */
    public void selectAccount(Context context) {
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage
                        .setImageResource(R.drawable.dalvotor_login_register_arrow_down);
                selectPopupWindow.dismiss();
            } else {
                pullImage
                        .setImageResource(R.drawable.dalvotor_login_register_arrow_up);
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        }
    }

    /**
     * 微信登录
     */
    public void wxaccountLogin(final Activity context) {
        FLogger.d("准备进入Gowan微信登录");
    }

    /**
     * Nothing is sent unless validation in mode 0 passes; the text is read again from the fields
     * for the request, so it matches what was validated.
     */
    public void accountLogin(final Activity context) {
        if (userNameAndPasswordValidation(0,
                context, userName.getText().toString(), password.getText()
                        .toString())) {

            final Dialog dialog = DialogHelper.showProgress(context, "账号登录中", false);

            ApiClient.getInstance(context).login(
                    userName.getText().toString(), password.getText().toString(),
                    new ApiCallBack() {

                        @Override
                        public void onFinish(String result) {
                            dialog.dismiss();
                            // The dialog is dismissed before the result is handled; mode 0 matches
                            // the validation mode, and the shared listener and callback travel
                            // with the result.
                            dealLoginOrRegisterResult(0,
                                    context, result, listener, callBack);
                        }
                    });
        }
    }


}
