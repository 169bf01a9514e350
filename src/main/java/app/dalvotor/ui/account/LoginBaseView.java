/*
 * Holds the code shared by the login, registration and real-name screens: layout inflation, input
 * checks, decryption of server replies, and turning a login reply into a session plus the next
 * screen. Screen changes go through a shared View.OnClickListener: each change builds a throwaway
 * View with an integer tag and calls performClick, and the listener reads the tag to choose what
 * to show. A successful login ends in finishLogin, which reports the session to the
 * OnSessionCallback and then either shows a login notice or finishes the activity. The SMS
 * countdown, code sign and timeout fields are static, so every instance and every screen shares
 * one timer state.
 */
package app.dalvotor.ui.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.LoginActivity;

import app.account.callback.OnSessionCallback;
import app.account.storage2.AppUtils;
import app.account.storage2.DialogHelper;
import app.account.storage2.MessageDialogs;
import app.account.storage2.PrefsHelper;
import app.account.storage2.ResourceIdResolver;
import app.account.storage2.StringCodec;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import com.milevio.sdk.core.common.crypto.KeyUtil;
import dalvotor.antiaddiction.AntiAddictionUploader;
import app.sdk.api.ApiClient;
import app.sdk.model.LoginNotice;
import app.ui.dialog.TipDialog;
import app.util.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBaseView
{
    public View rootView;
    /**
     * The 60-second countdown is static, so it is one timer shared by all screens; startCountdown
     * counts it down and puts it back to 60 when it reaches zero.
     */
    public static int smsCountdown = 60;
    /**
     * Filled from the decrypted SMS reply by onSmsCodeReceived; it stays null until a code request
     * has succeeded.
     */
    public static String codeSign;
    public static String smsTimeout;
    public static String smsTimeoutCopy;

    /**
     * The activity is not used; the layout is inflated with the plugin context.
     */
    public LoginBaseView(Activity activity, int layoutId)
    {
        inflateLayout(layoutId);
    }

    public LoginBaseView(Context context)
    {
        // Gives subclasses that have no layout a bare placeholder root view.
        rootView = new View(context);
    }

    public static int getCountdown()
    {
        return smsCountdown;
    }

    public static int setCountdown(int value)
    {
        smsCountdown = value;
        return value;
    }

    public static int decrementCountdown()
    {
        // The decrement is postfix, so the old value is returned: with the field at 60 the call
        // returns 60 and leaves the field at 59.
        return smsCountdown--;
    }

    public boolean checkAgreement(Activity activity, CheckBox checkBox)
    {
        if (!checkBox.isChecked())
        {
            // Shows a warning and blocks the action until the agreement box is ticked.
            MessageDialogs.showMessage(activity, "请勾选<游戏网络服务协议>");
            return false;
        }
        return true;
    }

    public final void simulateClick(Activity activity, View.OnClickListener changeAccountListener)
    {
        View dummy = new View(activity);
        // Tag 22 is only fired from finishLogin, and only when the init response carries a login
        // notice.
        dummy.setTag(22);
        dummy.setOnClickListener(changeAccountListener);
        dummy.performClick();
    }

    /**
     * @return true 表示登录结果正常 false 表示登录异常
     */
    public boolean handleLoginResponse(int loginType, Activity activity, String result, View.OnClickListener changeAccountListener, OnSessionCallback loginCallback)
    {
        // An empty or null reply skips all parsing and goes straight to showLoginError, and the
        // method returns false.
        if (!TextUtils.isEmpty(result))
        {
            JSONObject jRow;
            try
            {
                jRow = new JSONObject(result);
                JSONObject jData;
                // A missing "code" reads as 0 through optInt, so only an explicit non-zero code
                // counts as a server-side failure; its "msg" is shown and no session is parsed.
                if (jRow.optInt("code") != 0)
                {
                    MessageDialogs.showMessage(activity, jRow.optString("msg"));
                    return false;
                }
                else
                {
                    // Anti-addiction uploading is turned on for every successful reply and turned
                    // off again further down only when wallow_cfg has status "0".
                    AntiAddictionUploader.enabled = true;
                }
                // The session lives in the encrypted "data" object; parseSession fills
                // DalvotorService.session from the decrypted text, and this method reads that
                // shared field straight after.
                String decrypted = decryptData(result);
                ApiClient.getInstance(activity).parseSession(loginType, decrypted);
                // No message is shown when no session results, so the caller only sees the false
                // return value.
                if (DalvotorService.session == null) { return false; }
                jData = new JSONObject(decrypted);
                if (jData.has("from_id"))
                {
                    int appkey = jData.optInt("from_id", 0);
                    // For example from_id 1234 sets appKey to "1234"; a value of 0 or one that is
                    // not a number leaves the existing appKey as it is.
                    if (appkey != 0) { ApiClient.appKey = "" + appkey; }
                }
                // Wallow status "3" sends tag 19 and returns true before any real-name or success
                // handling; status "2" shows its message and counts as a failure.
                if (jData.has("wallow_cfg"))
                {
                    JSONObject jWallow = jData.optJSONObject("wallow_cfg");
                    if (jWallow.optString("status").equals("0"))
                    {
                        AntiAddictionUploader.enabled = false;
                    }
                    else if (jWallow.optString("status").equals("2"))
                    {
                        MessageDialogs.showMessage(activity, jWallow.optString("msg"));
                        return false;
                    }
                    else if (jWallow.optString("status").equals("3"))
                    {
                        simulateStepClick(1, activity, changeAccountListener);
                        return true;
                    }
                }
                // Login types 0, 2 and 6 with a non-zero loginRealNameCfg move to the real-name
                // screen (tag 23) and do not call finishLogin; other values fall through to
                // showLoginSuccess.
                if (loginType == 0 || loginType == 2 || loginType == 6)
                {
                    // 登录成功
                    if (DalvotorService.session.loginRealNameCfg != 0)
                    {
                        // 提示填写实名信息
                        simulateRealNameClick(activity, changeAccountListener);
                        return true;
                    }
                }
                else if (loginType == 1 || loginType == 3)
                {
                    //注册成功
                    if (DalvotorService.initResponse != null && DalvotorService.initResponse.getRegUiCfg() == 2)
                    {
                        // Before the step click, the stored "log2_8" counter goes up by one, for
                        // example from 3 to 4.
                        PrefsHelper.putInt(activity, "log2_8", PrefsHelper.getInt(activity, "log2_8") + 1);
                        simulateStepClick(1, activity, changeAccountListener);
                        return true;
                    }
                    else if (DalvotorService.session.loginRealNameCfg != 0)
                    {
                        simulateRealNameClick(activity, changeAccountListener);
                        return true;
                    }
                }
                // Types 4 and 5, and the login and register types that no earlier branch caught,
                // all reach this point.
                showLoginSuccess(loginType, activity, changeAccountListener, loginCallback);
                return true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // Reached on an empty reply and also after a JSONException, whether it came from the outer
        // reply, from decryptData or from the decrypted payload.
        showLoginError(loginType, activity, result);
        return false;
    }

    public void simulateRealNameClick(Activity activity, View.OnClickListener changeAccountListener)
    {
        View dummy = new View(activity);
        dummy.setTag(23);
        dummy.setOnClickListener(changeAccountListener);
        dummy.performClick();
    }

    public void simulateStepClick(int step, final Activity activity, View.OnClickListener changeAccountListener)
    {
        // 以带标签的空视图点击通知监听器切换界面
        View dummy = new View(activity);
        // Step 1 maps to tag 19 and every other step value maps to tag 20.
        dummy.setTag(step == 1 ? 19 : 20);
        dummy.setOnClickListener(changeAccountListener);
        dummy.performClick();
    }

    public void onSmsCodeReceived(Activity activity, String responseText, TextView tvGetCode)
    {
        try
        {
            // Decrypting first means that a plain error reply without a "data" object throws, and
            // goes to the catch block.
            responseText = decryptData(responseText);
            JSONObject json = new JSONObject(responseText);
            codeSign = json.getString("code_sign");
            smsTimeout = json.optString("timeout");
            // Both fields get the same "timeout" text; it is empty when the key is missing.
            smsTimeoutCopy = json.optString("timeout");
            Logger2.log("本次短信验证时间Out为：" + smsTimeout);
            startCountdown(tvGetCode);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // In the fallback the undecrypted text is parsed again only to get a server "msg",
            // which is appended after a comma when it is present.
            String msgStr = "";
            try
            {
                JSONObject tmpjson = new JSONObject(responseText);
                msgStr = ", " + tmpjson.getString("msg");
            }
            catch (JSONException e2)
            {
                e2.printStackTrace();
            }
            // An empty response means the request itself failed, so a network error is shown
            // instead of the send failure.
            MessageDialogs.showMessage(activity, TextUtils.isEmpty(responseText) ? "网络异常, 短信发送失败" : "发送验证码失败" + msgStr);
        }
    }

    /**
     * Expects {"data":{"d":..., "ts":...}}: the key is the MD5 hex of ts, doubled, then passed to
     * StringCodec.generateKey, and "d" is decrypted with the result; a missing field throws
     * JSONException.
     */
    public String decryptData(String responseText) throws JSONException
    {
        JSONObject json = new JSONObject(responseText);
        JSONObject jData = json.getJSONObject("data");
        String base64Text = jData.getString("d");
        String timestamp = jData.getString("ts");
        String key = KeyUtil.md5Hex(timestamp);
        String hexKey = StringCodec.generateKey(key + key);
        String result = Encryption.decrypt(base64Text, hexKey);
        return result;
    }

    public final void inflateLayout(int layoutId)
    {
        // Inflating with the plugin's context makes resource ids such as R.layout resolve against
        // the plugin's resources; a null parent means no layout params are attached.
        LayoutInflater inflater = LayoutInflater.from(PluginApi.getInstance().getContext());
        rootView = inflater.inflate(layoutId, null);
    }

    /**
     * The session fields are reported as success code 0 with oldId as a string, and sdkReady is
     * set only after the callback returns.
     */
    public void finishLogin(Activity activity, View.OnClickListener changeAccountListener, OnSessionCallback loginCallback)
    {
        if (DalvotorService.session != null)
        {
            loginCallback.onSession(0, "" + DalvotorService.session.oldId, DalvotorService.session.timestamp, DalvotorService.session.sign, "登录成功");
            DalvotorService.sdkReady = true;
        }

        // The age is passed to the resource manager only for a session whose realNameStatus is 1.
        if (DalvotorService.session != null && DalvotorService.session.realNameStatus == 1)
        {
            if (DalvotorService.resourceManager != null)
            {
                DalvotorService.resourceManager.onIndex(DalvotorService.session.age);
            }
        }

        if (DalvotorService.initResponse != null)
        {
            // 登录提示
            if (DalvotorService.initResponse.getLoginNotice() != null)
            {
                // When there is a login notice the activity is left open; the listener is told
                // through tag 22 so the notice screen can show first.
                simulateClick(activity, changeAccountListener);
                return;
            }
        }
        activity.finish();
    }

    public boolean checkPhoneAndCode(Activity activity, String phone, String code)
    {
        // Checks run in order and only the first failure is shown: empty phone, then empty code,
        // then phone length.
        if (TextUtils.isEmpty(phone))
        {
            MessageDialogs.showMessage(activity, "手机号不能为空");
        }
        else if (TextUtils.isEmpty(code))
        {
            MessageDialogs.showMessage(activity, "验证码不能为空");
        }
        else if (!AppUtils.isPhoneLengthValid(phone))
        {
            MessageDialogs.showMessage(activity, "手机号格式错误");
        }
        else
        {
            return true;
        }
        return false;
    }

    public boolean checkPhone(Activity activity, String phone)
    {
        if (TextUtils.isEmpty(phone))
        {
            MessageDialogs.showMessage(activity, "手机号不能为空");
        }
        else if (!AppUtils.isPhoneLengthValid(phone))
        {
            MessageDialogs.showMessage(activity, "手机号格式错误");
        }
        else
        {
            return true;
        }
        return false;
    }

    public boolean checkRealName(Activity activity, String name, String idCard)
    {
        // The same first-failure order applies: empty name, then empty ID number, then ID format.
        if (TextUtils.isEmpty(name))
        {
            MessageDialogs.showMessage(activity, "姓名不能为空");
        }
        else if (TextUtils.isEmpty(idCard))
        {
            MessageDialogs.showMessage(activity, "身份证号不能为空");
        }
        else if (!AppUtils.isIdCardValid(idCard))
        {
            MessageDialogs.showMessage(activity, "身份证格式错误");
        }
        else
        {
            return true;
        }
        return false;
    }

    /**
     * The button is greyed and disabled at once, and each tick one second later lowers the shared
     * count: with 60 the label goes "等待60s", then 59, down to 1, and when the count reaches 0 it
     * is reset to 60 and the button is enabled again.
     */
    public void startCountdown(final TextView tvgetCode)
    {
        tvgetCode.setTextColor(Color.parseColor("#a9aba9"));
        tvgetCode.setBackgroundResource(ResourceIdResolver.resolveId(tvgetCode.getContext(), "drawable", "dalvotor_gray_shape"));
        tvgetCode.setClickable(false);
        tvgetCode.setText("等待" + LoginBaseView.smsCountdown + "s");
        tvgetCode.postDelayed(new Runnable()
        {
            public void run()
            {
                decrementCountdown();
                if (LoginBaseView.getCountdown() <= 0)
                {
                    setCountdown(60);
                    tvgetCode.setText("获取验证码");
                    tvgetCode.setClickable(true);
                    tvgetCode.setTextColor(tvgetCode.getResources().getColorStateList(ResourceIdResolver.resolveId(tvgetCode.getContext(), "drawable", "dalvotor_text_color_5_selector")));
                    tvgetCode.setBackgroundResource(ResourceIdResolver.resolveId(tvgetCode.getContext(), "drawable", "dalvotor_org_gray_shape"));
                }
                else
                {
                    tvgetCode.setText("等待" + LoginBaseView.getCountdown() + "s");
                    // Posting the same runnable again keeps one chain of ticks going until the
                    // count reaches zero.
                    tvgetCode.postDelayed(this, 1000L);
                }
            }
        }, 1000L);
        // The success toast is shown at once, before the first tick.
        MessageDialogs.showMessage(tvgetCode.getContext(), "验证码发送成功, 请注意查收");
    }

    public void showWarningDialog(final Activity activity)
    {
        if (DalvotorService.initResponse != null)
        {
            if (DalvotorService.initResponse.getLoginNotice() != null)
            {
                // The notice view is logged with session id 0 when there is no session yet.
                ApiClient.getInstance(activity).sendNoticeLog(0, DalvotorService.initResponse.getLoginNotice().getId(), DalvotorService.session != null ? DalvotorService.session.sessionId : 0);

                final LoginNotice notice = DalvotorService.initResponse.getLoginNotice();
                TipDialog dialog = DialogHelper.showHighlightDialog(activity, notice.getTitle(), notice.getContent(), "好的, 我知道了");
                // 好的, 我知道了
                dialog.setActionListener(new TipDialog.ActionListener()
                {
                    @Override
                    public void onAction()
                    {
                        // Both the action button and the close button end the host activity.
                        activity.finish();
                    }
                });
                dialog.setCloseListener(new TipDialog.CloseListener()
                {
                    @Override
                    public void onClose()
                    {
                        activity.finish();
                    }
                });
            }
        }
    }

    public void showRealNameCheck(final Activity activity, final View.OnClickListener changeAccountListener, final OnSessionCallback loginCallback)
    {
        if (DalvotorService.session != null)
        {
            // Only config values 1 and 2 show a dialog; value 1 offers only the real-name step,
            // and value 2 also lets the user cancel, which goes on to finishLogin.
            switch (DalvotorService.session.loginRealNameCfg)
            {
                case 1:
                    // 检查实名注册结果 需要补充实名资料
                    TipDialog dialog = DialogHelper.showSimpleDialog(activity, "请完善您的个人信息", "根据国家政策要求, 游戏用户需使用", "填写我的实名信息");
                    dialog.setContent1Text("有效身份证进行实名制验证");
                    dialog.setContent2Text("请补充提交您的个人信息");
                    dialog.setActionListener(new TipDialog.ActionListener()
                    {
                        @Override
                        public void onAction()
                        {
                            // Step 2 sends tag 20 to the listener, which opens the real-name form.
                            simulateStepClick(2, activity, changeAccountListener);
                        }
                    });
                    break;

                case 2:
                    dialog = DialogHelper.showDialogWithButtons(activity, "请完善您的个人信息", "根据国家政策要求, 游戏用户需使用", "填写信息", "下次再说");
                    dialog.setContent1Text("有效身份证进行实名制验证");
                    dialog.setContent2Text("请补充提交您的个人信息");
                    dialog.setActionListener(new TipDialog.ActionListener()
                    {
                        @Override
                        public void onAction()
                        {
                            simulateStepClick(2, activity, changeAccountListener);
                        }
                    });

                    dialog.setCancelListener(new TipDialog.CancelListener()
                    {
                        @Override
                        public void onCancel()
                        {
                            finishLogin(activity, changeAccountListener, loginCallback);
                        }
                    });
                    break;
            }
        }
    }

    public final void showLoginError(int loginType, Activity activity, String responseText)
    {
        StringBuilder sbContent = new StringBuilder();
        String errorMsg = "";
        // An empty reply is labeled as a network error; it then fails to parse, so errorMsg stays
        // empty and the message is the prefix plus the type label.
        if (TextUtils.isEmpty(responseText))
        {
            sbContent.append("网络异常, ");
        }

        JSONObject json;
        try
        {
            json = new JSONObject(responseText);
            // For example, type 0 with {"msg":"x"} gives "账号登录失败, x"; a reply without "msg"
            // throws, so only the label is shown.
            errorMsg = ", " + json.getString("msg");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // A type outside 0 to 6 adds no label, so only the prefix and the server message are
        // shown.
        switch (loginType)
        { // 0: 登录
            // 1: 注册
            // 2: 手机登录
            // 3: 手机注册
            // 4: 帐号实名步骤
            // 5: 手机实名步骤
            // 6: 自动登录
            case 0:
                sbContent.append("账号登录失败");
                break;

            case 1:
                sbContent.append("账号注册失败");
                break;

            case 2:
                sbContent.append("手机登录失败");
                break;

            case 3:
                sbContent.append("手机注册失败");
                break;

            case 4:
                sbContent.append("账户实名注册失败");
                break;

            case 5:
                sbContent.append("手机实名注册失败");
                break;

            case 6:
                sbContent.append("自动登录失败");
                break;
        }
        sbContent.append(errorMsg);
        MessageDialogs.showMessage(activity, sbContent.toString());
    }

    public final void showLoginSuccess(int loginType, Activity activity, View.OnClickListener changeAccountListener, OnSessionCallback loginCallback)
    {
        // A type outside 0 to 6 leaves the toast text empty.
        String successMsg = "";
        switch (loginType)
        {
            case 0:
                successMsg = "账号登录成功";
                break;

            case 1:
                successMsg = "账号注册成功";
                break;

            case 2:
                successMsg = "手机登录成功";
                break;

            case 3:
                successMsg = "手机注册成功";
                break;

            case 4:
                successMsg = "账户实名注册成功";
                break;

            case 5:
                successMsg = "手机实名注册成功";
                break;

            case 6:
                successMsg = "自动登录成功";
                break;
        }
        MessageDialogs.showMessage(activity, successMsg);
        finishLogin(activity, changeAccountListener, loginCallback);
        // After finishLogin, the shared LoginActivity instance is also finished, apart from the
        // activity that was passed in.
        LoginActivity.activity.finish();
    }

    public boolean checkCredentials(int loginType, Activity activity, String username, String password)
    {
        // Checks run in order with first failure shown: either field empty, user name starting
        // with an underscore, then the user name rule, which for type 0 is isPasswordValid and
        // otherwise isStrongPassword, then isUsernameValid applied to the password.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
        {
            MessageDialogs.showMessage(activity, "用户名密码不能为空");
        }
        else if ("_".equals(String.valueOf(username.charAt(0))))
        {
            MessageDialogs.showMessage(activity, "用户名不能以_开头");
        }
        else if (loginType == 0 ? !AppUtils.isPasswordValid(username) : !AppUtils.isStrongPassword(username))
        {
            MessageDialogs.showMessage(activity, loginType == 0 ? "用户名需为5-20位字母或数字" : "用户名需为5-20位字母与数字组合");
        }
        else if (!AppUtils.isUsernameValid(password))
        {
            MessageDialogs.showMessage(activity, "登录密码需为6-20位字母或数字");
        }
        else
        {
            return true;
        }
        return false;
    }
}
