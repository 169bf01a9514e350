package com.evvanor.plugin.app.base.module.framework.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonGameConfigInfo;
import com.evvanor.framework.plugin.msg.model.ApiResult;
import com.evvanor.framework.plugin.msg.sdk.model.GowaninitInfo;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.entry.Session;

import app.pay.guard.PayManager;
import app.sdk.api.ApiClient;
import app.sdk.model.InitResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiPluginServiceTest {
    private SdkServer server;
    private Messenger plugin;
    private Messenger reply;
    private final List<ApiResult> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        PayManager.instance = null;
        ApiClient.instance = null;
        DalvotorService.initResponse = null;
        DalvotorService.initialized = false;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PluginApi.getInstance().pluginApkInit(game);
        ApiPluginService.setGameActivity(game);
        plugin = new Messenger(Robolectric.buildService(ApiPluginService.class).create().get().onBind(new Intent()));
        reply = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add((ApiResult) ((Bundle) msg.obj).getSerializable("result"));
            }
        });
        send("com.evvanor.common", 7002, 1, new CommonGameConfigInfo());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void send(String action, int code, long seq, Parcelable model) throws Exception {
        Intent request = new Intent(action).putExtra("key_seq", seq).putExtra("key_request_code", code)
                .putExtra("key_request_model_data", model);
        Message message = Message.obtain();
        message.obj = request;
        message.replyTo = reply;
        plugin.send(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ApiResult answerTo(int code) {
        for (ApiResult answer : answers) {
            if (answer.requestCode == code) {
                return answer;
            }
        }
        return null;
    }

    @Test
    public void initAnswersTheGameAndParsesTheServerConfig() throws Exception {
        send("com.evvanor.sdk", 7001, 2, new GowaninitInfo());
        waitFor(() -> DalvotorService.initialized && answerTo(7001) != null);

        assertEquals(0, DalvotorService.initResponse.getCode());
        ApiResult answer = answerTo(7001);
        assertEquals(2, answer.seq);
        assertEquals(0, ((JSONObject) answer.resultMsg).getInt("ret"));
        assertEquals("初始化成功", ((JSONObject) answer.resultMsg).getString("msg"));
    }

    @Test
    public void initReplyWithAnErrorCodeLeavesTheSdkUninitialised() throws Exception {
        server.code = 500;
        server.message = "no config";
        send("com.evvanor.sdk", 7001, 2, new GowaninitInfo());
        waitFor(() -> DalvotorService.initResponse != null);

        assertEquals(500, DalvotorService.initResponse.getCode());
        assertEquals("no config", DalvotorService.initResponse.getMessage());
        assertFalse(DalvotorService.initialized);
    }

    @Test
    public void unreachableServerGivesNoInitConfig() throws Exception {
        String port = System.getProperty("http.proxyPort");
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        InitResult before = new InitResult();
        DalvotorService.initResponse = before;
        send("com.evvanor.sdk", 7001, 2, new GowaninitInfo());
        waitFor(() -> DalvotorService.initResponse != before);

        assertNull(DalvotorService.initResponse);
        assertFalse(DalvotorService.initialized);
        server = SdkServer.start();
    }

    @Test
    public void reloginRequestIsAnsweredWhenTheLastResultIsSent() throws Exception {
        send("com.evvanor.sdk", 7014, 5, null);
        assertNull(answerTo(7014));

        PayManager.getInstance().reset();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, answerTo(7014).seq);
    }

    @Test
    public void aRequestAfterTheServiceIsDestroyedIsDropped() throws Exception {
        ApiPluginService.apiPluginService.onDestroy();
        send("com.evvanor.sdk", 7014, 6, null);
        assertNull(answerTo(7014));
    }

    @Test
    public void destroyClearsTheSessionAfterResumeAndPause() throws Exception {
        DalvotorService.session = new Session();
        send("com.evvanor.sdk", 7005, 3, null);
        send("com.evvanor.sdk", 7006, 4, null);
        send("com.evvanor.sdk", 7008, 5, null);

        assertNull(DalvotorService.session);
        assertFalse(DalvotorService.sdkReady);
    }
}
