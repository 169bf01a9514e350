/*
 * Builds the plain account registration screen and, after a successful registration, tries to save
 * a screenshot of the window to the public picture folder. Setup prefills a random username and,
 * when regAutoPwdCfg is 1, a random password, then tags its views for the shared click listener.
 * accountRegister() validates in mode 1 plus the agreement box, then calls ApiClient behind a
 * progress dialog. The boolean returned by dealLoginOrRegisterResult decides whether the
 * screenshot step runs. sceenshot_pic() reports success through the screenshotSaved field, which
 * the caller reads right after it returns to choose a toast.
 */
package com.evvanor.plugin.app.sdk.ui.stackview;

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
import com.evvanor.plugin.app.sdk.api.ApiCallBack;
import com.evvanor.plugin.app.sdk.api.LoginCallBack;
import com.evvanor.plugin.app.sdk.module.httpdns.ApiClient;
import com.evvanor.plugin.app.sdk.util.AllCapTransformationMethod;
import com.evvanor.plugin.app.sdk.util.DialogHelper;
import com.evvanor.plugin.app.sdk.util.ResIdManger;
import com.evvanor.plugin.app.sdk.util.Utils;
import com.evvanor.plugin.app.util.PermissionUtil;
import com.evvanor.plugin.app.util.logutils.FLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class AccountRegisterView extends BaseStackView {

    private View.OnClickListener listener;
    private EditText userName;
    private EditText password;
    private CheckBox acceptAgreement;
    private LoginCallBack callBack;
    /**
     * Written only by sceenshot_pic(): reset to false at its start and set true once the PNG is
     * written.
     */
    private boolean screenshotSaved;

    public AccountRegisterView(Activity context, View.OnClickListener listener, LoginCallBack callBack) {
        super(context, R.layout.dalvotor_register_account);
        this.listener = listener;
        this.callBack = callBack;
        initView(context);
    }

    private void initView(Context context) {
        userName = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_register_account_username"));
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_register_account_password"));
        acceptAgreement = (CheckBox) contentView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_register_acceptAgreement"));

        // The username is always prefilled randomly; a password is generated only when
        // regAutoPwdCfg is 1.
        String autoUserName = Utils.getRandomUserNameOrPassword();
        userName.setText(autoUserName);
        if (DalvotorService.initResult != null && DalvotorService.initResult.getRegAutoPwdCfg() == 1) {
            String autoPassword = Utils.getRandomUserNameOrPassword();
            password.setText(autoPassword);
        }

        // Visibility changes only when phoneLoginCfg is 1, yet the tag and listener below are
        // attached either way.
        TextView phoneRegister = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_register_account_phone_register"));
        if (DalvotorService.initResult != null && DalvotorService.initResult.getPhoneLoginCfg() == 1) {
            phoneRegister.setVisibility(View.VISIBLE);
        }
        TextView help = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_register_account_help"));
        TextView agreement = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_register_account_agreement"));
        TextView secret = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_register_account_secret"));
        Button registerBtn = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_register_account_register"));
        Button loginBtn = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_register_account_login"));
        ImageView clear = (ImageView) contentView.findViewById(ResIdManger.getResId(context, "id", "dalvotor_register_account_clear"));

        // The clear icon empties the username directly instead of going through the shared
        // listener, so it carries no tag.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName.setText("");
            }
        });
        // Tags for the shared listener: 8 phone register, 7 help, 9 agreement, 91 secret, 10
        // register, 11 login.
        phoneRegister.setTag(Integer.valueOf(8));
        phoneRegister.setOnClickListener(listener);

        help.setTag(Integer.valueOf(7));
        help.setOnClickListener(listener);
        agreement.setTag(Integer.valueOf(9));
        agreement.setOnClickListener(listener);
        secret.setTag(Integer.valueOf(91));
        secret.setOnClickListener(listener);
        registerBtn.setTag(Integer.valueOf(10));
        registerBtn.setOnClickListener(listener);
        loginBtn.setTag(Integer.valueOf(11));
        loginBtn.setOnClickListener(listener);
    }

    public void accountRegister(final Activity activity) {
        // Both checks must pass, username and password in mode 1 first and then the agreement box,
        // before any dialog or request.
        if (userNameAndPasswordValidation(1, activity, userName.getText().toString(),
                password.getText().toString()) && acceptAgreementValidation(activity, acceptAgreement)) {
            final Dialog dialog = DialogHelper.showProgress(activity, "账号注册中", false);
            ApiClient.getInstance(activity).register(userName.getText().toString(), password.getText().toString(), new ApiCallBack() {

                @Override
                public void onFinish(String result) {
                    dialog.dismiss();
                    // A true result from the handler is the only path to the screenshot; false
                    // ends the callback once the dialog is closed.
                    boolean issceen = dealLoginOrRegisterResult(1, activity, result, listener, callBack);
                    if (issceen) {
                        // Without write-storage permission no capture is attempted, and a toast
                        // asks the user to bind a phone and change the password.
                        if (PermissionUtil.checkPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            sceenshot_pic(activity);
                            // Copies the flag into a final local so the Runnable, which may run
                            // later on the UI thread, sees this call's outcome.
                            final boolean saved = screenshotSaved;
                            // runOnUiThread makes the Toast show on the UI thread, whatever thread
                            // onFinish is called on.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, saved ? "您的帐号密码已经成功截图保存到您的手机相册" : "密码截图保存失败，请牢记您的帐号密码并尽快绑定手机", Toast.LENGTH_LONG).show();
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

    // 截屏保存图片
    private void sceenshot_pic(Activity context) {
        // Reset first so a failure here cannot report an earlier success.
        screenshotSaved = false;
        View dView = context.getWindow().getDecorView();
        // Enabling and then building the decor view's drawing cache captures the whole window, and
        // createBitmap makes the bitmap that gets saved.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(dView.getDrawingCache());
        if (bitmap != null) {
            try {
                String sdCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
                // Files go to the public DCIM directory under a random UUID name ending in .png;
                // an existing file at that path is deleted first.
                String filePath = sdCardPath + "/" + UUID.randomUUID().toString().trim() + ".png";
                File file = new File(filePath);
                FLogger.d("保存路径为" + filePath);
                if (file.exists()) {
                    file.delete();
                }
                FLogger.d("开始截屏！");
                FileOutputStream os = new FileOutputStream(file);
                // The finally block closes the stream even if compress or flush throws; the
                // exception still reaches the outer catch.
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                } finally {
                    os.close();
                }
                FLogger.d("截图已保存！");
                // Marked saved only after the stream closed without error; the media scanner is
                // then asked to index the file so it can appear in the gallery.
                screenshotSaved = true;
                MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
            } catch (Exception e) {
                FLogger.d(e);
            }
        }
    }
}
