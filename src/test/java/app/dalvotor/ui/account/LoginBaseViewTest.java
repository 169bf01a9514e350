package app.dalvotor.ui.account;

import android.app.Activity;
import android.os.Looper;
import android.os.Messenger;
import android.widget.TextView;

import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.AccountActivity;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.LoginActivity;
import com.evvanor.plugin.app.sdk.LoginSteps;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.pay.guard.PayManager;
import app.ui.dialog.TipDialog;
import dalvotor.antiaddiction.AntiAddictionUploader;
import stub.server.SdkServer;

import static com.evvanor.plugin.app.sdk.LoginSteps.id;
import static com.evvanor.plugin.app.sdk.LoginSteps.type;
import static com.evvanor.plugin.app.sdk.LoginSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the login pages check before and after the sign-in call. */
@RunWith(RobolectricTestRunner.class)
public class LoginBaseViewTest {
    private SdkServer server;
    private Activity game;
    private Messenger reply;
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        game = LoginSteps.game();
        reply = LoginSteps.collect(answers);
    }

    @After
    public void tearDown() {
        server.stop();
        PayManager.instance = null;
    }

    /** Logs in on the form: as a first start, or by switching account once a session is stored. */
    private String loginWith(String name, String password) {
        LoginActivity login = LoginSteps.open(game, reply, DalvotorService.session == null ? 0 : 1);
        type(login, R.id.dalvotor_login_account_username, name);
        type(login, R.id.dalvotor_login_account_password, password);
        login.findViewById(R.id.dalvotor_login_account_login).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void accountAndPasswordFormatsAreCheckedBeforeAnythingIsSent() {
        assertEquals("用户名密码不能为空", loginWith("", "123456"));
        assertEquals("用户名不能以_开头", loginWith("_abcde", "123456"));
        assertEquals("用户名需为5-20位字母或数字", loginWith("abc", "123456"));
        assertEquals("登录密码需为6-20位字母或数字", loginWith("player01", "12_45"));
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void registerNeedsLettersInTheAccountAndTheAgreement() {
        LoginActivity login = LoginSteps.open(game, reply, 0);
        login.findViewById(R.id.dalvotor_login_account_fast_register).performClick();
        type(login, id(login, "dalvotor_register_account_username"), "123456");
        type(login, id(login, "dalvotor_register_account_password"), "abc123");
        login.findViewById(id(login, "dalvotor_register_account_register")).performClick();
        assertEquals("用户名需为5-20位字母与数字组合", ShadowToast.getTextOfLatestToast());
        type(login, id(login, "dalvotor_register_account_username"), "abc123");
        login.findViewById(id(login, "dalvotor_register_acceptAgreement")).performClick();
        login.findViewById(id(login, "dalvotor_register_account_register")).performClick();
        assertEquals("请勾选<游戏网络服务协议>", ShadowToast.getTextOfLatestToast());
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void theCodeButtonWaitsSixtySecondsBeforeItCanSendAgain() {
        LoginActivity login = LoginSteps.open(game, reply, 0);
        login.findViewById(R.id.dalvotor_login_account_phone_login).performClick();
        type(login, id(login, "dalvotor_login_phone_number"), "13800000000");
        TextView getCode = login.findViewById(id(login, "dalvotor_login_phone_get_code"));
        LoginBaseView.codeSign = null;
        getCode.performClick();
        waitFor(() -> LoginBaseView.codeSign != null);
        assertEquals("等待60s", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("等待1s", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void aLoginReplyWithACodeShowsItsMessageAndAnswersNothing() {
        server.code = 1002;
        server.message = "密码错误";
        loginWith("player01", "123456");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void wallowStatusTurnsAntiAddictionOffOrBlocksTheLogin() throws Exception {
        server.config.put("wallow_cfg", new JSONObject().put("status", "0"));
        loginWith("player01", "123456");
        waitFor(() -> !answers.isEmpty());
        assertEquals(0, answers.remove(0).optInt("ret"));
        assertFalse(AntiAddictionUploader.enabled);

        server.config.put("wallow_cfg", new JSONObject().put("status", "2").put("msg", "未成年人禁止登录"));
        loginWith("player01", "123456");
        waitFor(() -> "未成年人禁止登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void realNameConfigAsksForTheRealNameOrLetsItWait() throws Exception {
        server.config.put("login_real_name_cfg", 2);
        loginWith("player01", "123456");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertTrue(answers.isEmpty());
        ShadowDialog.getLatestDialog().findViewById(id(game, "dalvotor_dialog_cancel")).performClick();
        waitFor(() -> !answers.isEmpty());
        assertEquals(0, answers.get(0).optInt("ret"));

        server.config.put("login_real_name_cfg", 1);
        ShadowDialog.reset();
        loginWith("player01", "123456");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        ShadowDialog.getLatestDialog().findViewById(id(game, "dalvotor_dialog_action")).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
