/*
 * Builds the account-and-password login screen on the rootView that LoginHelper inflates. The
 * constructor stores the click listener and callback, then initViews finds the inputs, fills them
 * from DalvotorService.currentSession when one exists, tags each clickable view for the shared
 * listener and builds the saved-account dropdown. login validates the typed fields, shows a
 * loading dialog, calls AccountApi and passes the reply to handleLoginResponse. toggleSelector and
 * the popup's dismiss listener keep the arrow icon matching whether the dropdown is open.
 * initViews must run before login or toggleSelector, because both read fields that it assigns.
 */
package com.evvanor.plugin.pay.charge.view.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;
import app.account.adapter.AccountSelectAdapter;
import com.evvanor.plugin.pay.charge.callback.ChargeResultCallback;
import com.evvanor.plugin.pay.charge.callback.LoginCallback;
import com.evvanor.plugin.pay.charge.config.AccountItem;
import com.evvanor.plugin.pay.charge.config.LoginConfig;
import plugin.pay.sdk.core.charge.api.account.AccountApi;
import com.evvanor.plugin.pay.charge.util.AccountHistory;
import com.evvanor.plugin.pay.charge.util.AccountManager;
import com.evvanor.plugin.pay.charge.util.PasswordMaskTransformation;
import com.milevio.sdk.core.common.log.Logger;

import java.util.ArrayList;

/**
 * 游戏账号登录
 */
public class LoginAccountView extends LoginHelper {

    public EditText usernameInput;
    public EditText passwordInput;
    public View.OnClickListener listener;
    public LoginCallback callback;
    public RelativeLayout usernameLayout;
    public ImageView selectArrow;

    /**
     * Dropdown of stored accounts, created once by initAccountSelector during construction; after
     * that it is only shown or hidden, by toggleSelector or by a row click.
     */
    public PopupWindow popupWindow;

    public LoginAccountView(Activity activity, View.OnClickListener listener, LoginCallback callback) {
        super(activity, R.layout.dalvotor_login_account);
        this.listener = listener;
        this.callback = callback;
        // Runs after super so that rootView already holds the inflated login layout that initViews
        // searches.
        initViews(activity, listener);
    }

    public void login(final Activity activity){
        // Validation comes before the loading dialog, so rejected input shows no dialog and sends
        // no request; the fields are read again for the request, so the values sent are the ones
        // present at this moment.
        if(validateLogin(0,activity,usernameInput.getText().toString(),passwordInput.getText().toString())) {
            final Dialog dialog = AccountManager.showLoadingDialog(activity, "账号登录中", false);
            AccountApi.forActivity(activity).login(usernameInput.getText().toString(), passwordInput.getText().toString(), new ChargeResultCallback() {
                @Override
                public void onSuccess(String data) {
                    dialog.dismiss();
                    // The dialog is closed before the response is handed on, so anything
                    // handleLoginResponse shows is not covered by it.
                    handleLoginResponse(0,activity,data,listener,callback);
                }
            });
        }
    }

    public final void initAccountSelector(final Activity activity) {
        // The click handler indexes into this same list by row position, so a row maps to the
        // right account only while the adapter shows this list in the same order.
        final ArrayList<AccountItem> accounts = AccountHistory.from(activity).getAccounts();
        View view = LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(R.layout.dalvotor_login_select, null);
        ListView listView = (ListView) view.findViewById(R.id.dalvotor_login_select_list_view);
        AccountSelectAdapter adapter = new AccountSelectAdapter(activity,accounts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AccountItem accountItem = accounts.get(position);
                String username = accountItem.getUsername();
                String password = accountItem.getPassword();
                // Picking a row copies the stored username and password into both fields and
                // closes the popup, which also fires the dismiss listener below.
                usernameInput.setText(username);
                passwordInput.setText(password);
                popupWindow.dismiss();
            }
        });
        // The final true makes the window focusable; together with the background drawable set
        // next, this lets a touch outside the popup close it.
        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setBackgroundDrawable(PluginApi.getInstance().getResource().getDrawable(R.drawable.dalvotor_login_select_bg));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Covers every way the popup closes, including outside touches and row picks that
                // never pass through toggleSelector, so the arrow always returns to the down
                // image.
                selectArrow.setImageResource(R.drawable.dalvotor_login_register_arrow_down);
            }
        });
    }

    public final void initViews(final Activity activity, View.OnClickListener listener) {
        //获取视图
        usernameInput = (EditText) rootView.findViewById(R.id.dalvotor_login_account_username);
        usernameInput.setTransformationMethod(new PasswordMaskTransformation());
        passwordInput = (EditText) rootView.findViewById(R.id.dalvotor_login_account_password);
        usernameLayout = (RelativeLayout) rootView.findViewById(R.id.dalvotor_login_account_username_layout);


        // With no current session the fields keep whatever text the layout gives them.
        if(DalvotorService.currentSession != null) {
            usernameInput.setText(DalvotorService.currentSession.userName);
            passwordInput.setText(DalvotorService.currentSession.password);
        }

        TextView phone = (TextView) rootView.findViewById(R.id.dalvotor_login_account_phone_login);
        TextView forget = (TextView) rootView.findViewById(R.id.dalvotor_login_account_forget_password);
        Button login = (Button) rootView.findViewById(R.id.dalvotor_login_account_login);
        Button fastRegister = (Button) rootView.findViewById(R.id.dalvotor_login_account_fast_register);
        TextView help = (TextView) rootView.findViewById(R.id.dalvotor_login_account_help);

        selectArrow = (ImageView) rootView.findViewById(R.id.dalvotor_login_account_select);

        //配置监听事件
        phone.setTag(2);
        // Every clickable view shares the one listener passed in, and the integer tag set on each
        // view is what that listener can use to tell them apart.
        phone.setOnClickListener(listener);
        forget.setTag(4);
        forget.setOnClickListener(listener);
        login.setTag(5);
        login.setOnClickListener(listener);
        LoginConfig loginConfig = DalvotorService.initResult;
        // The tag is 15 only when the init result exists and its fast-register flag is exactly 1;
        // a null init result or any other value gives 6.
        if(loginConfig != null && loginConfig.getFastRegister() == 1 ) {
            fastRegister.setTag(15);
        }else {
            fastRegister.setTag(6);
        }
        fastRegister.setOnClickListener(listener);
        help.setTag(7);
        help.setOnClickListener(listener);
        selectArrow.setTag(3);
        selectArrow.setOnClickListener(listener);

        //初始化窗口
        initAccountSelector(activity);
    }

    /**
     * Does nothing until initAccountSelector has created the popup; otherwise it flips visibility,
     * showing the list below usernameLayout with the up arrow or hiding it with the down arrow.
     */
    public void toggleSelector(Context context) {
        if(popupWindow != null) {
            if(popupWindow.isShowing()) {
                selectArrow.setImageResource(R.drawable.dalvotor_login_register_arrow_down);
                popupWindow.dismiss();
            }else {
                selectArrow.setImageResource(R.drawable.dalvotor_login_register_arrow_up);
                popupWindow.showAsDropDown(usernameLayout);
            }
        }
    }

    /**
     * Only writes a debug log entry; the activity argument is not read.
     */
    public void logLoginStart(Activity activity) {
        Logger.debug("准备进入Acme微信登录");
    }
}
