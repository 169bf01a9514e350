package com.evvanor.plugin.app.sdk.ui.floatview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.evvanor.framework.plugin.msg.commonsdk.model.CommonGameConfigInfo;
import com.evvanor.framework.plugin.msg.model.ApiResult;
import com.evvanor.framework.plugin.msg.sdk.model.GowaninitInfo;
import com.evvanor.plugin.app.base.module.framework.service.ApiPluginService;
import com.evvanor.plugin.app.sdk.AccountActivity;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.LoginSteps;
import com.evvanor.plugin.app.sdk.entry.Session;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.GiftDialog;
import dalvotor.antiaddiction.AntiAddictionUploader;
import stub.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlyingBallTest {
    private SdkServer server;
    private Activity game;
    private Messenger plugin;
    private Messenger reply;
    private final List<ApiResult> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        BallSteps.services.clear();
        AntiAddictionUploader.instance = null;
        AntiAddictionUploader.enabled = true;
        DalvotorService.sdkReady = false;
        game = LoginSteps.game();
        ApiPluginService.setGameActivity(game);
        plugin = new Messenger(Robolectric.buildService(ApiPluginService.class).create().get().onBind(new Intent()));
        reply = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add((ApiResult) ((Bundle) msg.obj).getSerializable("result"));
            }
        });
    }

    @After
    public void tearDown() {
        FlyingBall.getInstance().destroy();
        AntiAddictionUploader.getInstance(game).stopUploadTimer();
        server.stop();
    }

    private void send(String action, int code, long seq, Parcelable model) throws Exception {
        Message message = Message.obtain();
        message.obj = new Intent(action).putExtra("key_seq", seq).putExtra("key_request_code", code)
                .putExtra("key_request_model_data", model);
        message.replyTo = reply;
        plugin.send(message);
        shadowOf(Looper.getMainLooper()).idle();
        BallSteps.runServices();
    }

    private void init(boolean platformApp) throws Exception {
        CommonGameConfigInfo config = new CommonGameConfigInfo();
        config.isPlatfromApp = platformApp;
        send("com.evvanor.common", 7002, 1, config);
        send("com.evvanor.sdk", 7001, 2, new GowaninitInfo());
        LoginSteps.waitFor(() -> !answers.isEmpty() && answers.get(answers.size() - 1).requestCode == 7001);
    }

    private void logIn() {
        DalvotorService.session = new Session();
        DalvotorService.session.gmUrl = "";
        DalvotorService.sdkReady = true;
    }

    @Test
    public void resumeShowsTheBallWhoseMenuOpensAccountSwitchAndServiceAndPauseHidesIt() throws Exception {
        init(false);
        logIn();
        send("com.evvanor.sdk", 7005, 3, null);
        assertEquals(View.VISIBLE, BallSteps.ball(game).getVisibility());

        BallSteps.tap(game, "account");
        Intent account = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
        assertEquals(3, account.getBundleExtra("bundle").getInt("page_index"));

        send("com.evvanor.sdk", 7014, 4, null);
        BallSteps.tap(game, "switch");
        LoginSteps.waitFor(() -> !answers.isEmpty() && answers.get(answers.size() - 1).requestCode == 7014);
        assertEquals(4, answers.get(answers.size() - 1).seq);
        GiftDialog confirm = (GiftDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消", confirm.leftView.getText().toString());
        assertEquals("确定", confirm.rightView.getText().toString());

        BallSteps.tap(game, "service");
        assertEquals("联系客服", ((GiftDialog) ShadowDialog.getLatestDialog()).titleView.getText().toString());

        send("com.evvanor.sdk", 7006, 5, null);
        assertEquals(View.GONE, BallSteps.ball(game).getVisibility());
    }

    @Test
    public void redDotAndCollapseActOnTheShownBallUntilItIsHidden() throws Exception {
        init(false);
        logIn();
        send("com.evvanor.sdk", 7005, 3, null);
        FlyingBallView view = BallSteps.ball(game);
        FlyingBall ball = FlyingBall.getInstance();
        assertFalse(ball.isDisappear());

        ball.displayRedDot(false, true);
        assertEquals(View.VISIBLE, view.dotImage.getVisibility());
        ball.hideRedDot();
        assertEquals(View.INVISIBLE, view.dotImage.getVisibility());

        assertEquals(0.7f, ((WindowManager.LayoutParams) view.getLayoutParams()).alpha, 0f);
        ball.displaySmall();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.0f, ((WindowManager.LayoutParams) view.getLayoutParams()).alpha, 0f);

        send("com.evvanor.sdk", 7006, 4, null);
        assertTrue(ball.isDisappear());
    }

    @Test
    public void serviceOpensTheQqChatOfTheGmUrl() throws Exception {
        init(false);
        logIn();
        DalvotorService.session.gmUrl = "http://gm.example/?qq=12345";
        send("com.evvanor.sdk", 7005, 3, null);

        BallSteps.tap(game, "service");
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", chat.getDataString());
    }

    @Test
    public void aStraightDragMovesTheBall() throws Exception {
        init(false);
        logIn();
        send("com.evvanor.sdk", 7005, 3, null);
        FlyingBallView view = BallSteps.ball(game);
        view.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 220, 0));
        assertEquals(200, ((WindowManager.LayoutParams) view.getLayoutParams()).y);
    }

    @Test
    public void ballStaysHiddenUntilLoggedIn() throws Exception {
        init(false);
        send("com.evvanor.sdk", 7005, 3, null);

        assertEquals(View.GONE, BallSteps.ball(game).getVisibility());
    }

    @Test
    public void platformAppGetsNoBall() throws Exception {
        init(true);
        logIn();
        send("com.evvanor.sdk", 7005, 3, null);

        assertFalse(BallSteps.services.containsKey(FlyingBallService.class.getName()));
        assertNull(BallSteps.ball(game));
    }
}
