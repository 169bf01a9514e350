/*
 * Builds the account registration screen and, once registration succeeds, saves a screenshot that
 * shows the new credentials. initViews puts a generated username in the field, adds a generated
 * password only when DalvotorService.initResult's random-password flag is 1, shows the
 * phone-registration link when its phone flag is 1, and tags the clickable views for the shared
 * listener. register checks the fields and then the agreement box, calls
 * AccountApi.registerAccount under a loading dialog and, when handleLoginResponse reports success,
 * tries to write the window to the DCIM folder. A toast then reports the result. saveScreenshot
 * reports through the screenshotSaved field, which register reads right after the call.
 */
package com.evvanor.plugin.pay.charge.view.login;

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
import com.evvanor.plugin.pay.charge.callback.ChargeResultCallback;
import com.evvanor.plugin.pay.charge.callback.LoginCallback;
import com.evvanor.plugin.pay.charge.config.LoginConfig;
import plugin.pay.sdk.core.charge.api.account.AccountApi;
import com.evvanor.plugin.pay.charge.util.AccountManager;
import com.evvanor.plugin.pay.charge.util.PasswordMaskTransformation;
import com.evvanor.plugin.pay.charge.util.RandomNameGenerator;
import com.evvanor.plugin.pay.charge.util.ResourceLookupImpl;
import com.evvanor.plugin.pay.common.PermissionChecker;
import com.milevio.sdk.core.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class RegisterAccountView extends LoginHelper {

    public EditText usernameInput;
    public EditText passwordInput;
    public CheckBox agreeCheckBox;
    public View.OnClickListener listener;
    public LoginCallback callback;
    /**
     * Result of the most recent saveScreenshot call: reset to false at the start and set to true
     * only once the file has been written and closed.
     */
    private boolean screenshotSaved;


    public RegisterAccountView(Activity activity, View.OnClickListener listener, LoginCallback callback) {
        super(activity, R.layout.dalvotor_register_account);
        this.listener = listener;
        this.callback = callback;
        // Depends on rootView from the super constructor, which inflates the registration layout.
        initViews(activity);
    }


    public void register(final Activity activity){
        // Two gates run in order, field validation and then the agreement box; if either fails, no
        // dialog appears and no request is sent.
        if(validateLogin(1,activity,usernameInput.getText().toString(),passwordInput.getText().toString())) {
            if(checkAgreement(activity, agreeCheckBox)) {
                final Dialog dialog = AccountManager.showLoadingDialog(activity, "账号注册中", false);
                AccountApi.forActivity(activity).registerAccount(usernameInput.getText().toString(), passwordInput.getText().toString(), new ChargeResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        dialog.dismiss();
                        // The screenshot and toast only happen when handleLoginResponse returns
                        // true; a false result ends here with nothing further shown by this
                        // method.
                        if(handleLoginResponse(1, activity, data, listener, callback)) {
                            //注册成功,截屏保存帐号密码
                            if (PermissionChecker.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                // The screenshot is attempted only when write-external-storage
                                // permission is already granted; without it, the toast below says
                                // no screenshot was kept.
                                saveScreenshot(activity);
                                // Copying the field into a final local freezes this attempt's
                                // outcome for the Runnable, which runs later on the UI thread.
                                final boolean saved = screenshotSaved;
                                // Toasts are posted through runOnUiThread so they appear on the UI
                                // thread whichever thread this callback runs on.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, saved ? "您的帐号密码已经成功截图保存到您的手机相册" : "密码截图保存失败，请尽快绑定手机并且修改密码", Toast.LENGTH_LONG).show();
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

    public final void initViews(final Context context) {
        //获取视图
        usernameInput = (EditText) rootView.findViewById(ResourceLookupImpl.getIdentifier(context,"id","dalvotor_register_account_username"));
        usernameInput.setTransformationMethod(new PasswordMaskTransformation());
        // Views in this class are found by resource name through ResourceLookupImpl.getIdentifier
        // instead of by R.id constants.
        passwordInput = (EditText) rootView.findViewById(ResourceLookupImpl.getIdentifier(context,"id","dalvotor_register_account_password"));
        agreeCheckBox = (CheckBox) rootView.findViewById(ResourceLookupImpl.getIdentifier(context,"id","dalvotor_register_acceptAgreement"));
        //设置随机用户名及密码
        String randomUsername = RandomNameGenerator.generate();
        // Any username text from the layout is always replaced with a freshly generated name.
        usernameInput.setText(randomUsername);
        LoginConfig loginConfig = DalvotorService.initResult;
        // The password is generated only when the init result exists and its flag is exactly 1;
        // otherwise the field keeps its layout text.
        if(loginConfig != null && loginConfig.getRandomPassword() == 1) {
            String randomPassword = RandomNameGenerator.generate();
            passwordInput.setText(randomPassword);
        }
        TextView phoneRegister = (TextView) rootView.findViewById(ResourceLookupImpl.getIdentifier(context,"id","dalvotor_register_account_phone_register"));
        LoginConfig config = DalvotorService.initResult;
        // The phone link is made visible only when the flag is 1; otherwise it keeps the
        // visibility set in the layout.
        if(config != null && config.getPhoneRegister() == 1) {
            //显示手机注册入口
            phoneRegister.setVisibility(View.VISIBLE);
        }
        TextView help = (TextView) rootView.findViewById(ResourceLookupImpl.getIdentifier(context,"id","dalvotor_register_account_help"));
        TextView agreement = (TextView) rootView.findViewById(ResourceLookupImpl.getIdentifier(context,"id","dalvotor_register_account_agreement"));
        TextView privacy = (TextView) rootView.findViewById(ResourceLookupImpl.getIdentifier(context,"id","dalvotor_register_account_secret"));
        Button register = (Button) rootView.findViewById(ResourceLookupImpl.getIdentifier(context,"id","dalvotor_register_account_register"));
        Button login = (Button) rootView.findViewById(ResourceLookupImpl.getIdentifier(context,"id","dalvotor_register_account_login"));
        ImageView clear = (ImageView) rootView.findViewById(ResourceLookupImpl.getIdentifier(context,"id","dalvotor_register_account_clear"));
        // The clear icon is handled here rather than by the shared listener, and it empties only
        // the username field, not the password.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usernameInput.setText("");
            }
        });

        //配置监听事件
        phoneRegister.setTag(8);
        // Tags let the one shared listener tell these views apart.
        phoneRegister.setOnClickListener(listener);
        help.setTag(7);
        help.setOnClickListener(listener);
        agreement.setTag(9);
        agreement.setOnClickListener(listener);
        privacy.setTag(91);
        privacy.setOnClickListener(listener);
        register.setTag(10);
        register.setOnClickListener(listener);
        login.setTag(11);
        login.setOnClickListener(listener);

    }


    /**
     * 注册成功时,将用户名与密码保存为屏幕截图
     */
    public final void saveScreenshot(Activity activity) {
        // Enables and builds the drawing cache of the decor view, so the captured image is the
        // whole window as it is currently drawn, including both input fields.
        View dView = activity.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(dView.getDrawingCache());
        // Resetting first means any failure below leaves the flag false for register to read.
        screenshotSaved = false;
        if (bitmap != null) {
            try {
                // 获取内置SD卡路径
                String sdCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();// 保存到SD卡的DCIM目录下
                // A random UUID name gives each registration its own file, for example the DCIM
                // path plus "/" plus a UUID plus ".png".
                String filePath = sdCardPath + "/" + UUID.randomUUID().toString().trim() + ".png";
                File imageFile = new File(filePath);
                Logger.debug("保存路径为" + filePath);
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                Logger.debug("开始截屏！");
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                // The finally block closes the stream even when compress or flush throws; that
                // exception then reaches the outer catch, and the flag stays false.
                try {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
                // Set only after close has returned, so true means the full file is on disk.
                screenshotSaved = true;
                Logger.debug("截图已保存！");
                //通知系统相册刷新
                MediaScannerConnection.scanFile(activity, new String[]{filePath}, null, null);
            } catch (Exception e) {
                // Any exception from the path lookup, the write or the media scan is logged and
                // swallowed; a scan failure comes after the flag is set, so the flag still reads
                // true.
                Logger.debug(e);
            }
        }
    }


}
