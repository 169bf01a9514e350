package app.pay.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.framework.plugin.msg.sdk.model.PayInfo;
import com.evvanor.plugin.app.base.module.framework.service.ApiPluginService;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.entry.Session;

import app.sdk.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ChargeRequestTest {

    private final SdkServer server = SdkServer.start();

    @After
    public void tearDown() {
        server.stop();
        DalvotorService.session = null;
    }

    @Test
    public void chargeRequestStopsWhereTheCheckReplyCannotBeRead() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PluginApi.getInstance().pluginApkInit(game);
        ApiPluginService.setGameActivity(game);
        PayManager.instance = null;
        ApiClient.instance = null;
        DalvotorService.session = new Session();
        Messenger plugin = new Messenger(Robolectric.buildService(ApiPluginService.class).create().get().onBind(new Intent()));
        List<Message> answers = new ArrayList<>();
        PayInfo order = new PayInfo();
        order.setAmount(6);
        Message message = Message.obtain();
        message.obj = new Intent("com.evvanor.sdk").putExtra("key_seq", 1L).putExtra("key_request_code", 7002)
                .putExtra("key_request_model_data", order);
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        });
        plugin.send(message);
        // The stand-in answers the nameless charge_check with a new guest; wait for it and its delivery.
        for (int i = 0; i < 250 && server.users.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, server.users.size());
        // decryptResponse cannot name the reply's fields, so nothing reaches handleLimitConfig.
        assertNull(ApiClient.getInstance(game).lastResponse);
        assertNull(PayManager.getInstance().dialog);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, answers.size());
    }
}
