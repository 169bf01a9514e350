/*
 * Builds the account-and-password login screen on top of the layout inflated by LoginBaseView. The
 * constructor stores the shared click listener and session callback, then wires the views and
 * builds a dropdown of saved accounts. Each clickable view gets an integer tag and the same
 * listener, so that listener decides what a click means. The dropdown fills both text fields from
 * a stored LoginRecord. login then reads those fields, checks them, shows a loading dialog and
 * passes the server reply to handleLoginResponse together with the stored listener and callback.
 */
package app.dalvotor.ui.account;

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

import app.account.callback.OnSessionCallback;
import app.account.callback.OnTextCallback;
import app.account.storage2.AccountStore;
import app.account.storage2.DialogHelper;
import app.account.storage2.PasswordMaskTransformation;
import app.account.view.RecentAccountAdapter;
import app.sdk.api.ApiClient;
import app.sdk.model.LoginRecord;
import app.util.log.Logger2;

import java.util.ArrayList;

public class LoginAccountView extends LoginBaseView {

    public EditText usernameField;
    public EditText passwordField;
    public RelativeLayout usernameLayout;
    public ImageView arrowImage;
    public PopupWindow accountPopup;

    public OnSessionCallback callback;
    public View.OnClickListener clickListener;

    /**
     * super runs first so that rootView exists for initViews. The listener and callback are stored
     * before initViews, and login later passes them on through the private getters.
     */
    public LoginAccountView(Activity activity, View.OnClickListener l, OnSessionCallback callback) {
        super(activity, R.layout.dalvotor_login_account);

        clickListener = l;
        this.callback = callback;
        initViews(activity, l);
    }

    public final void initViews(final Activity activity, View.OnClickListener l) {
        // 初始化视图
        usernameField = rootView.findViewById(R.id.dalvotor_login_account_username);
        usernameField.setTransformationMethod(new PasswordMaskTransformation());
        passwordField = rootView.findViewById(R.id.dalvotor_login_account_password);
        usernameLayout = rootView.findViewById(R.id.dalvotor_login_account_username_layout);
        // When a session already exists, its user name and password are prefilled. With no
        // session, both fields keep whatever the layout gives them.
        if(DalvotorService.session != null){
            usernameField.setText(DalvotorService.session.userName);
            passwordField.setText(DalvotorService.session.password);
        }

        TextView phoneLogin = rootView.findViewById(R.id.dalvotor_login_account_phone_login);
        TextView forgetPassword = rootView.findViewById(R.id.dalvotor_login_account_forget_password);
        Button login = rootView.findViewById(R.id.dalvotor_login_account_login);
        Button fastRegister = rootView.findViewById(R.id.dalvotor_login_account_fast_register);
        TextView help = rootView.findViewById(R.id.dalvotor_login_account_help);
        arrowImage = rootView.findViewById(R.id.dalvotor_login_account_select);

        // 设置视图属性，标签值用于点击事件分发
        phoneLogin.setTag(2);
        phoneLogin.setOnClickListener(l);
        arrowImage.setTag(3);
        arrowImage.setOnClickListener(l);
        forgetPassword.setTag(4);
        forgetPassword.setOnClickListener(l);
        // Fast register gets tag 15 only when the init response exists and its registration UI
        // config equals 1. Otherwise, including when no init response has arrived, it gets tag 6,
        // so the shared listener receives a different tag for the same button.
        if (DalvotorService.initResponse != null && DalvotorService.initResponse.getRegUiCfg() == 1) {
            fastRegister.setTag(15);
        } else {
            fastRegister.setTag(6);
        }
        fastRegister.setOnClickListener(l);
        login.setTag(5);
        login.setOnClickListener(l);
        help.setTag(7);
        help.setOnClickListener(l);

        // 初始化弹出式窗口
        setupAccountPopup(activity);
    }

    /**
     * The saved accounts are read here and captured by the item listener, so a click at position n
     * reads records.get(n) from the same list the adapter shows. The popup layout is inflated with
     * the plugin context, while the adapter gets the activity.
     */
    public final void setupAccountPopup(final Activity activity) {
        final ArrayList<LoginRecord> records = AccountStore.getInstance(activity).getAccounts();
        View popupView = LayoutInflater.from(PluginApi.getInstance().getContext()).inflate(R.layout.dalvotor_login_select, null);

        ListView listView = popupView.findViewById(R.id.dalvotor_login_select_list_view);
        listView.setAdapter(new RecentAccountAdapter(activity, records));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row overwrites both fields with that record's name and password, then
                // closes the popup.
                LoginRecord record = records.get(position);

                String name = record.getUserName();
                String pwd = record.getUserPassword();

                // 设置数据
                usernameField.setText(name);
                passwordField.setText(pwd);

                // 关闭弹窗
                accountPopup.dismiss();
            }
        });

        // The last argument makes the popup focusable, so it takes focus and a touch outside it
        // closes it.
        accountPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setBackgroundDrawable(PluginApi.getInstance().getResource().getDrawable(R.drawable.dalvotor_login_select_bg));
        // Any dismissal resets the arrow to point down, whether it comes from a row pick, an
        // outside touch or toggleAccountPopup, so the arrow stays in step with the popup.
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.drawable.dalvotor_login_register_arrow_down);
            }
        });
    }

    /**
     * Nothing happens when checkCredentials rejects the input. The code 0 is passed both to
     * checkCredentials and to handleLoginResponse, just as the registration views pass 1 and 4 in
     * the same two places.
     */
    public void login(final Activity activity) {
        // 检查凭证
        if (checkCredentials(0, activity, usernameField.getText().toString(), passwordField.getText().toString())) {
            final Dialog dialog = DialogHelper.showLoadingDialog(activity, "账号登录中", false);
            ApiClient.getInstance(activity).loginByAccount(usernameField.getText().toString(), passwordField.getText().toString(),
                new OnTextCallback() {
                    @Override
                    public void onText(String text) {
                        // The loading dialog is closed before the reply is handled, whatever the
                        // reply contains.
                        dialog.dismiss();
                        handleLoginResponse(0, activity, text, getClickListener(), getCallback());
                    }
                });
        }
    }

    /**
     * Does nothing if the popup was never built. The arrow is set before showing or dismissing,
     * and the popup drops down anchored under usernameLayout, the row that holds the user name
     * field.
     */
    public void toggleAccountPopup(Context context) {
        if (accountPopup != null) {
            if (accountPopup.isShowing()) {
                arrowImage.setImageResource(R.drawable.dalvotor_login_register_arrow_down);
                accountPopup.dismiss();
            } else {
                arrowImage.setImageResource(R.drawable.dalvotor_login_register_arrow_up);
                accountPopup.showAsDropDown(usernameLayout);
            }
        }
    }

    public void startWechatLogin(Activity activity){
        Logger2.log("准备进入Gowan微信登录");
    }

    private View.OnClickListener getClickListener(){
        return clickListener;
    }

    private OnSessionCallback getCallback(){
        return callback;
    }
}
