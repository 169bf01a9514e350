/*
 * Builds the plain account registration screen and, after a successful registration, saves a
 * picture of the screen to the public DCIM folder. initViews prefills a generated account name
 * and, optionally, a password, then tags clickable views for the shared listener. register checks
 * the credentials and the agreement, calls ApiClient, and passes the reply to handleLoginResponse
 * with code 1. Only when that returns true does it try the screenshot. The screenshotSaved field
 * carries the result of saveScreenshot back to register, which turns it into a toast on the UI
 * thread.
 */
package app.dalvotor.ui.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.DalvotorService;

import app.account.callback.OnSessionCallback;
import app.account.callback.OnTextCallback;
import app.account.storage2.AppUtils;
import app.account.storage2.DialogHelper;
import app.account.storage2.PasswordMaskTransformation;
import app.account.storage2.ResourceIdResolver;
import app.sdk.api.ApiClient;
import app.oaid.PermissionUtils;
import app.util.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class RegisterAccountView extends LoginBaseView {

    public EditText usernameField;
    public EditText passwordField;
    public CheckBox agreementCheckBox;

    public OnSessionCallback callback;
    public View.OnClickListener clickListener;

    private boolean screenshotSaved;

    public RegisterAccountView(Activity activity, View.OnClickListener l, OnSessionCallback callback) {
        super(activity, R.layout.dalvotor_register_account);

        // The order matters: initViews reads the clickListener field rather than a parameter, so
        // assigning it after the call would attach null listeners to every tagged view.
        clickListener = l;
        this.callback = callback;
        initViews(activity);
    }

    public final void initViews(final Context context) {
        usernameField = rootView.findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_register_account_username"));
        usernameField.setTransformationMethod(new PasswordMaskTransformation());
        passwordField = rootView.findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_register_account_password"));
        agreementCheckBox = rootView.findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_register_acceptAgreement"));

        // The account name is always generated. The password is generated only when the init
        // response exists and its auto-password config is 1.
        String username = AppUtils.generateAccount();
        usernameField.setText(username);
        if (DalvotorService.initResponse != null && DalvotorService.initResponse.getRegAutoPasswdCfg() == 1) {
            String password = AppUtils.generateAccount();
            passwordField.setText(password);
        }

        // The phone-register view is looked up and tagged whatever the config. The config only
        // decides whether it becomes visible, so even when hidden it still carries tag 8 and the
        // listener.
        TextView phoneRegister = rootView.findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_register_account_phone_register"));
        if (DalvotorService.initResponse != null && DalvotorService.initResponse.getPhoneLoginCfg() == 1) {
            phoneRegister.setVisibility(View.VISIBLE);
        }
        TextView help = rootView.findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_register_account_help"));
        TextView agreement = rootView.findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_register_account_agreement"));
        TextView keep = rootView.findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_register_account_secret"));
        Button register = rootView.findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_register_account_register"));
        Button login = rootView.findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_register_account_login"));
        ImageView clear = rootView.findViewById(ResourceIdResolver.resolveId(context, "id", "dalvotor_register_account_clear"));

        // The clear icon is handled locally and empties only the user name field. It is not routed
        // through the shared listener and gets no tag.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usernameField.setText("");
            }
        });

        // 标签值用于点击事件分发
        phoneRegister.setTag(8);
        phoneRegister.setOnClickListener(clickListener);

        help.setTag(7);
        help.setOnClickListener(clickListener);

        agreement.setTag(9);
        agreement.setOnClickListener(clickListener);

        // The secret view gets tag 91 and the shared listener like the others.
        keep.setTag(91);
        keep.setOnClickListener(clickListener);

        // Register uses tag 10 here, while the real-name screen uses 17. Login uses 11 on both
        // screens.
        register.setTag(10);
        register.setOnClickListener(clickListener);

        login.setTag(11);
        login.setOnClickListener(clickListener);
    }

    /**
     * Each check must pass before the next runs, and any failure returns before the dialog or the
     * request.
     */
    public void register(final Activity activity) {
        if (checkCredentials(1, activity, usernameField.getText().toString(), passwordField.getText().toString())) {
            if (checkAgreement(activity, agreementCheckBox)) {
                final Dialog dialog = DialogHelper.showLoadingDialog(activity, "账号注册中", false);
                ApiClient.getInstance(activity).registerAccount(usernameField.getText().toString(), passwordField.getText().toString(),
                        new OnTextCallback() {
                            @Override
                            public void onText(String text) {
                                dialog.dismiss();
                                // Only a true result from handleLoginResponse leads to the
                                // screenshot attempt or the permission toast, so a failed
                                // registration shows neither.
                                boolean flag = handleLoginResponse(1, activity, text,
                                        getClickListener(), getCallback());
                                if (flag) {
                                    // Without write permission no file is attempted, and a toast
                                    // asks the user to bind a phone and change the password
                                    // instead.
                                    if (PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        // saveScreenshot runs on the callback's thread and sets
                                        // screenshotSaved. Its value is copied into a final local
                                        // so the Runnable posted to the UI thread reports the
                                        // result of this attempt.
                                        saveScreenshot(activity);
                                        final boolean saved = screenshotSaved;
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(activity, saved ? "您的帐号密码已经成功截图保存到您的手机相册" : "无法为您保存密码截图，请尽快绑定手机并且修改密码", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(activity, "因储存权限缺失，无法为您保存密码截图，请尽快绑定手机并且修改密码", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * 保存截屏方法
     *
     * @param activity 当前的activity
     */
    public final void saveScreenshot(Activity activity) {
        // 使用截图并保存
        screenshotSaved = false;
        // screenshotSaved is reset first so any early exit or exception leaves it false. It
        // becomes true only after the file has been written and passed to the media scanner.
        View view = activity.getWindow().getDecorView();
        // The whole window is captured through the decor view's drawing cache, so the image shows
        // the screen as the user sees it, including the account and password fields.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap screenshot;
        screenshot = Bitmap.createBitmap(view.getDrawingCache());
        // If no bitmap is produced, nothing is written and the flag stays false.
        if (screenshot != null) {
            try {
                // The file name is a random UUID, for example DCIM/<uuid>.png, so each save
                // creates a new file. The delete only matters if that name already exists.
                String file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + UUID.randomUUID().toString().trim() + ".png";
                File imageFile = new File(file);
                Logger2.log("保存路径为" + file);
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                Logger2.log("开始截屏！");
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                // The finally block closes the stream even if compress or flush throws. The
                // exception then reaches the outer catch, which logs it and leaves screenshotSaved
                // false.
                try {
                    screenshot.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
                Logger2.log("截图已保存！");
                // Scanning the path makes the new image appear in the gallery. screenshotSaved is
                // set after this call, so a true value means writing and scanning both returned
                // without throwing.
                MediaScannerConnection.scanFile(activity, new String[]{file}, null, null);
                screenshotSaved = true;
            } catch (Exception e) {
                Logger2.logError(e);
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
