package com.evvanor.plugin.app.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Messenger;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanor.framework.plugin.msg.commonsdk.model.CommonGameConfigInfo;
import com.evvanor.plugin.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import plugin.message.MessageDispatcher;

import app.account.callback.OnSessionCallback;
import app.account.storage.SessionStore;
import app.account.storage2.AccountStore;
import app.dalvotor.ui.account.LoginBaseView;
import app.sdk.model.InitResult;
import app.ui.dialog.GiftDialog;
import app.pay.guard.PayManager;
import app.ui.dialog.TipDialog;
import stub.server.LoginRoutes;
import stub.server.SdkServer;

import static com.evvanor.plugin.app.sdk.LoginSteps.id;
import static com.evvanor.plugin.app.sdk.LoginSteps.type;
import static com.evvanor.plugin.app.sdk.LoginSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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

    /** The game's answer: ret 0 with the uid and sign of a user the stand-in handed out. */
    private void assertSignedIn() {
        waitFor(() -> !answers.isEmpty());
        JSONObject answer = answers.remove(0);
        assertEquals(0, answer.optInt("ret"));
        assertTrue(server.users.values().stream().anyMatch(u -> u.optString("old_id").equals(answer.optString("uid"))
                && u.optString("sign").equals(answer.optString("sign"))));
    }

    private void init() throws Exception {
        DalvotorService.initResponse = InitResult.parse(SdkServer.envelope(server.config));
    }

    private void code(LoginActivity login, String getCode, String codeField) {
        LoginBaseView.codeSign = null;
        login.findViewById(id(login, getCode)).performClick();
        waitFor(() -> LoginBaseView.codeSign != null);
        type(login, id(login, codeField), LoginRoutes.codes.get(LoginBaseView.codeSign));
    }

    @Test
    public void accountLoginAnswersTheGameAndTheNextStartLogsInFromTheStoredSession() {
        LoginActivity login = LoginSteps.account(LoginSteps.open(game, reply, 0));
        assertSignedIn();
        assertTrue(login.isFinishing());
        waitFor(() -> SessionStore.getInstance(game).loadSessions() != null);
        DalvotorService.session = null;
        login = LoginSteps.open(game, reply, 0);
        assertSame(login.quickLoginPage, login.currentPage);
        assertSignedIn();
    }

    @Test
    public void switchingAccountDuringAutoLoginDropsItsReply() {
        LoginSteps.account(LoginSteps.open(game, reply, 0));
        assertSignedIn();
        waitFor(() -> SessionStore.getInstance(game).loadSessions() != null);
        DalvotorService.session = null;
        LoginActivity login = LoginSteps.open(game, reply, 0);
        login.findViewById(R.id.dalvotor_login_auto_change_account).performClick();
        waitFor(() -> !answers.isEmpty());
        assertTrue(answers.isEmpty());
        assertSame(login.loginPage, login.currentPage);
        LoginSteps.account(login);
        assertSignedIn();
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneLoginSendsACodeThenAnswersTheGame() {
        LoginSteps.phone(LoginSteps.open(game, reply, 0));
        assertSignedIn();
    }

    @Test
    public void registerByAccountThenWithRealName() throws Exception {
        LoginActivity login = LoginSteps.open(game, reply, 0);
        login.findViewById(R.id.dalvotor_login_account_fast_register).performClick();
        type(login, id(login, "dalvotor_register_account_password"), "abc123");
        login.findViewById(id(login, "dalvotor_register_account_register")).performClick();
        assertSignedIn();

        server.config.put("reg_ui_cfg", 1);
        init();
        login = LoginSteps.open(game, reply, 1);
        login.findViewById(R.id.dalvotor_login_account_fast_register).performClick();
        assertSame(login.realNamePage, login.currentPage);
        type(login, id(login, "dalvotor_register_real_name_account_password"), "abc123");
        type(login, id(login, "dalvotor_register_real_name"), "张三");
        type(login, id(login, "dalvotor_register_real_name_id_number"), "110101199003071234");
        login.findViewById(id(login, "dalvotor_register_real_name_account_register")).performClick();
        assertSignedIn();
    }

    @Test
    public void registerByPhoneThenWithRealName() throws Exception {
        LoginActivity login = LoginSteps.open(game, reply, 0);
        login.findViewById(R.id.dalvotor_login_account_phone_login).performClick();
        login.findViewById(id(login, "dalvotor_login_phone_phone_register")).performClick();
        assertSame(login.registerPage, login.currentPage);
        type(login, id(login, "dalvotor_register_phone_number"), "13800000001");
        code(login, "dalvotor_register_phone_get_code", "dalvotor_register_phone_code");
        login.findViewById(id(login, "dalvotor_register_phone_register")).performClick();
        assertSignedIn();

        server.config.put("reg_ui_cfg", 1);
        init();
        login = LoginSteps.open(game, reply, 1);
        login.findViewById(R.id.dalvotor_login_account_phone_login).performClick();
        login.findViewById(id(login, "dalvotor_login_phone_phone_register")).performClick();
        assertSame(login.registerRealNamePage, login.currentPage);
        type(login, id(login, "dalvotor_register_real_name_phone_number"), "13800000002");
        code(login, "dalvotor_register_real_name_phone_get_code", "dalvotor_register_real_name_phone_code");
        type(login, id(login, "dalvotor_register_real_name"), "张三");
        type(login, id(login, "dalvotor_register_real_name_id_number"), "110101199003071234");
        login.findViewById(id(login, "dalvotor_register_real_name_phone_register")).performClick();
        assertSignedIn();
    }

    @Test
    public void realNameAfterLoginWhenTheReplyAsksForIt() throws Exception {
        server.config.put("wallow_cfg", new JSONObject().put("status", "3"));
        LoginActivity login = LoginSteps.account(LoginSteps.open(game, reply, 0));
        waitFor(() -> login.currentPage == login.agreementPage);
        assertTrue(answers.isEmpty());
        type(login, id(login, "dalvotor_real_name_add_name"), "张三");
        type(login, id(login, "dalvotor_real_name_add_id_number"), "110101199003071234");
        login.findViewById(id(login, "dalvotor_real_name_add_commit")).performClick();
        assertSignedIn();
        assertEquals(1, DalvotorService.session.realNameStatus);
    }

    @Test
    public void forgotPasswordResetsThenLogsIn() {
        LoginActivity login = LoginSteps.open(game, reply, 0);
        login.findViewById(R.id.dalvotor_login_account_forget_password).performClick();
        assertSame(login.passwordForgetPage, login.currentPage);
        type(login, id(login, "dalvotor_login_phone_number"), "13800000003");
        code(login, "dalvotor_password_forget_get_code", "dalvotor_login_phone_code");
        type(login, id(login, "dalvotor_et_newpwd"), "newpw1");
        login.findViewById(id(login, "dalvotor_password_update_pwd")).performClick();
        assertSignedIn();
    }

    @Test
    public void loginNoticeShowsTipDialogAndLinksOpenTheWebPage() throws Exception {
        server.config.put("login_notice", new JSONObject().put("id", "5").put("title", "停服公告").put("content", "今晚维护"));
        server.config.put("help_url", "http://help.example/").put("privacy_url", "http://privacy.example/");
        init();
        LoginActivity login = LoginSteps.open(game, reply, 0);
        login.findViewById(R.id.dalvotor_login_account_help).performClick();
        Intent web = shadowOf(login).getNextStartedActivity();
        WebviewPageActivity page = Robolectric.buildActivity(WebviewPageActivity.class, web).setup().get();
        assertEquals("http://help.example/", page.url);
        login.findViewById(R.id.dalvotor_login_account_fast_register).performClick();
        login.findViewById(id(login, "dalvotor_register_account_agreement")).performClick();
        assertEquals("http://privacy.example/", shadowOf(login).getNextStartedActivity().getBundleExtra("bundle").getString("webview_url"));

        LoginSteps.account(LoginSteps.open(game, reply, 0));
        assertSignedIn();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        TipDialog notice = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals("停服公告", ((TextView) notice.findViewById(id(game, "dalvotor_dialog_title"))).getText().toString());
    }

    @Test
    public void helpWithoutALinkShowsTheContactToCopy() throws Exception {
        server.config.put("help_url", "客服qq：12345");
        init();
        LoginActivity login = LoginSteps.open(game, reply, 0);
        login.findViewById(R.id.dalvotor_login_account_help).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftDialog);
    }

    @Test
    public void switchAccountShowsTheFormWithTheRecentAccounts() {
        LoginSteps.account(LoginSteps.open(game, reply, 0));
        assertSignedIn();
        waitFor(() -> AccountStore.getInstance(game).getAccounts() != null);
        LoginActivity login = LoginSteps.open(game, reply, 1);
        assertSame(login.loginPage, login.currentPage);
        login.findViewById(R.id.dalvotor_login_account_select).performClick();
        assertTrue(login.loginPage.accountPopup.isShowing());
        ListView list = login.loginPage.accountPopup.getContentView().findViewById(R.id.dalvotor_login_select_list_view);
        shadowOf(list).performItemClick(0);
        assertEquals(DalvotorService.session.userName, ((TextView) login.findViewById(R.id.dalvotor_login_account_username)).getText().toString());
        LoginSteps.account(login);
        assertSignedIn();
    }

    @Test
    public void reLoginViewOpensTheFormInsteadOfAutoLogin() {
        LoginSteps.account(LoginSteps.open(game, reply, 0));
        assertSignedIn();
        waitFor(() -> SessionStore.getInstance(game).loadSessions() != null);
        MessageDispatcher.gameConfig = new CommonGameConfigInfo();
        new AppApiImpl().showReLogionView(game, (OnSessionCallback) null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertSame(login.loginPage, login.currentPage);
        assertFalse(login.isFinishing());
    }
}
