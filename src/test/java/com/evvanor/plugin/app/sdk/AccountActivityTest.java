package com.evvanor.plugin.app.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.sdk.entry.Session;
import com.evvanor.plugin.app.sdk.ui.BindEmailView;
import com.evvanor.plugin.app.sdk.ui.BindPhoneView;
import com.evvanor.plugin.app.sdk.ui.LoginDeviceView;
import com.evvanor.plugin.app.sdk.ui.PasswordAmendView;
import com.evvanor.plugin.app.sdk.ui.ProgressWebView;
import com.evvanor.plugin.app.sdk.ui.RealNameView;
import com.evvanor.plugin.app.sdk.ui.RechargeLimitView;
import com.evvanor.plugin.app.sdk.ui.UserInfoUpdateView;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.pay.guard.PayManager;
import app.sdk.api.UserApi;
import app.ui.dialog.GiftDialog;
import app.ui.dialog.InputDialog;
import stub.server.SdkServer;
import stub.server.UserRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    private SdkServer server;
    private JSONObject user;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        PluginApi.getInstance().pluginApkInit(game);
        PayManager.getInstance().activity = game;
        UserApi.instance2 = null;
        UserRoutes.codes.clear();
        user = server.newGuest();
        Session session = new Session();
        session.sessionId = user.getInt("user_id");
        session.userName = user.getString("name");
        session.password = user.getString("password");
        session.chargeLimitViewCfg = 1;
        session.gmUrl = "http://gm.example/service";
        DalvotorService.session = session;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the account centre the way the program does (PayChannel.openAccountActivity) and waits for the profile. */
    private AccountActivity open(int page, int openView) throws Exception {
        AccountActivity activity = AccountSteps.open(game, page, openView);
        if (page != 4) {
            await(() -> AccountActivity.userInfo.birthday != null);
        }
        return activity;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void clickItem(AccountActivity activity, int position) {
        ViewGroup grid = (ViewGroup) activity.accountPageView.findViewById(com.evvanor.plugin.app.R.id.dalvotor_item_layout);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        activity.accountPageView.adapter.getView(position, null, grid).performClick();
    }

    private String lastCode() throws Exception {
        await(() -> !UserRoutes.codes.isEmpty());
        return UserRoutes.codes.get(UserRoutes.codes.size() - 1).getString("code");
    }

    @Test
    public void profileLoadsAndSavesEditedArea() throws Exception {
        user.put("birthday", "1990-05-03").put("sex", "1").put("occupation", "教师").put("province", "广东").put("city", "广州");
        AccountActivity activity = open(3, 0);
        assertEquals(6, activity.accountPageView.adapter.getCount());
        assertEquals("1", AccountActivity.userInfo.tag);

        activity.accountPageView.userInfoButton.performClick();
        UserInfoUpdateView view = (UserInfoUpdateView) activity.currentView;
        assertEquals("广东广州", view.zoneText.getText().toString());
        await(() -> view.dataLoaded);
        view.areaLayout.performClick();
        view.areaPicker.secondWheel.setValue(1);
        ((ViewGroup) view.areaPicker.firstWheel.getParent().getParent()).getChildAt(1).performClick();
        assertEquals("广东深圳", view.zoneText.getText().toString());

        view.updateButton.performClick();
        await(() -> "深圳".equals(user.optString("city")));
        assertEquals("教师", user.getString("occupation"));

        int provinces = UserInfoUpdateView.provinces.size();
        open(3, 0).accountPageView.userInfoButton.performClick();
        await(() -> ((UserInfoUpdateView) AccountActivity.getInstance().currentView).dataLoaded);
        assertEquals(provinces, UserInfoUpdateView.provinces.size());
    }

    @Test
    public void profileWithTheServerGoneSaysTheJobListFailed() throws Exception {
        AccountActivity activity = open(3, 0);
        String port = System.getProperty("http.proxyPort");
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        activity.accountPageView.userInfoButton.performClick();
        await(() -> ShadowToast.showedToast("获取职业列表出错"));
        server = SdkServer.start();
    }

    @Test
    public void profileChecksGenderAndBirthday() throws Exception {
        AccountActivity activity = open(3, 0);
        activity.accountPageView.userInfoButton.performClick();
        UserInfoUpdateView view = (UserInfoUpdateView) activity.currentView;
        view.updateButton.performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        view.birthdayLayout.performClick();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.YEAR, 1);
        view.birthdayPicker.datePicker.updateDate(next.get(Calendar.YEAR), 0, 1);
        ((ViewGroup) view.birthdayPicker.datePicker.getParent()).getChildAt(1).performClick();
        assertEquals("生日不能是未来哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChangesWithSmsCodeAndRejectsWrongOldPassword() throws Exception {
        user.put("phone", "13800000000");
        DalvotorService.session.mobile = "13800000000";
        AccountActivity activity = open(3, 0);
        clickItem(activity, 0);
        PasswordAmendView view = (PasswordAmendView) activity.currentView;

        view.phoneUpdateButton.performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        AccountActivity.userInfo.setRemark("1380000");
        view.getCodeButton.performClick();
        awaitToast("手机号码格式错误");
        AccountActivity.userInfo.setRemark("13800000000");
        view.getCodeButton.performClick();
        String code = lastCode();
        await(() -> view.codeSign != null && !view.codeSign.isEmpty());
        view.codeEdit.setText(code);
        view.phoneNewPasswordEdit.setText("newpass1");
        view.phoneUpdateButton.performClick();
        await(() -> "newpass1".equals(user.optString("password")));

        view.passwordTab.performClick();
        view.oldPasswordEdit.setText("wrongpass");
        view.newPasswordEdit.setText("");
        view.userUpdateButton.performClick();
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        view.newPasswordEdit.setText("another1");
        view.userUpdateButton.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog
                && "旧密码错误".equals(((GiftDialog) ShadowDialog.getLatestDialog()).contentView.getText().toString()));
        assertEquals("newpass1", user.getString("password"));
    }

    @Test
    public void bindPhoneWithIssuedCodeShowsPhoneInProfile() throws Exception {
        AccountActivity activity = open(3, 0);
        clickItem(activity, 1);
        BindPhoneView view = (BindPhoneView) activity.currentView;
        view.phoneEdit.setText("13900001111");
        view.bindButton.performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        view.getCodeButton.performClick();
        String code = lastCode();
        await(() -> view.codeSign != null);
        view.codeEdit.setText(code + "9");
        view.bindButton.performClick();
        awaitToast("验证码错误");

        view.codeEdit.setText(code);
        view.bindButton.performClick();
        await(() -> "13900001111".equals(user.optString("phone")));
        assertEquals("13900001111", DalvotorService.session.mobile);
        activity.popView();
        activity.accountPageView.userInfoButton.performClick();
        UserInfoUpdateView profile = (UserInfoUpdateView) activity.currentView;
        assertEquals("139****1111", profile.phoneText.getText().toString());
    }

    @Test
    public void bindAndUnbindEmail() throws Exception {
        AccountActivity activity = open(3, 0);
        clickItem(activity, 2);
        BindEmailView view = (BindEmailView) activity.currentView;
        view.emailInput.setText("not-a-mail");
        view.bindButton.performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        view.emailInput.setText("player@mail.example");
        view.bindButton.performClick();
        await(() -> "player@mail.example".equals(user.optString("email")));

        activity.finish();
        activity = open(3, 0);
        assertEquals("player@mail.example", AccountActivity.userInfo.getEmail());
        clickItem(activity, 2);
        BindEmailView bound = (BindEmailView) activity.currentView;
        bound.bindButton.performClick();
        await(() -> user.optString("email").isEmpty());
    }

    @Test
    public void realNameOpenedByOpenView() throws Exception {
        AccountActivity activity = open(3, 1);
        await(() -> activity.currentView instanceof RealNameView);
        RealNameView view = (RealNameView) activity.currentView;
        view.realNameInput.setText("张三");
        view.cardInput.setText("");
        view.postButton.performClick();
        assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
        view.cardInput.setText("110101199001011234");
        view.postButton.performClick();
        await(() -> AccountActivity.userInfo.getRealNameStatus() == 1);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("code", -1));
    }

    @Test
    public void loginDevicesListsTheDevicesTheServerSaw() throws Exception {
        AccountActivity activity = open(3, 0);
        clickItem(activity, 4);
        LoginDeviceView view = (LoginDeviceView) activity.currentView;
        await(() -> view.deviceList.getChildCount() == 1);
        assertEquals(View.VISIBLE, view.moreContainer.getVisibility());
    }

    @Test
    public void rechargeLimitPickedFromListAndCustomNeedsInput() throws Exception {
        AccountActivity activity = open(3, 2);
        await(() -> activity.currentView instanceof RechargeLimitView && ((RechargeLimitView) activity.currentView).limitPicker != null);
        RechargeLimitView view = (RechargeLimitView) activity.currentView;
        view.moneyLayout.performClick();
        ListView list = view.limitPicker.listView;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.performItemClick(null, 2, 2);
        view.postButton.performClick();
        await(() -> user.optInt("charge_limit") == 500);
        assertEquals(500, DalvotorService.session.chargeLimit);

        list.performItemClick(null, view.limitOptions.size() - 1, 0);
        InputDialog input = view.customLimitDialog;
        input.actionView.performClick();
        assertEquals("请输入额度", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void portraitGameOpensPortraitCentreAndNoSessionCloses() throws Exception {
        PayManager.getInstance().channel.showAccountView(game, false, 3, 0, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        assertEquals(Boolean.FALSE, AccountActivity.isLandscape);
        assertEquals(AccountActivity.screenWidth * 4 / 5 + activity.dpToPx(25), activity.contentLayoutParams.width);

        DalvotorService.session = null;
        assertTrue(AccountSteps.open(game, 3, 0).isFinishing());
    }

    @Test
    public void customerServiceLoadsTheSessionsServicePage() throws Exception {
        AccountActivity activity = open(4, 0);
        assertTrue(activity.currentView instanceof ProgressWebView);
        assertEquals("http://gm.example/service", ((ProgressWebView) activity.currentView).getUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
