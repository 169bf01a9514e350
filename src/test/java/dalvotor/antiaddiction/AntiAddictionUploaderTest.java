package dalvotor.antiaddiction;

import android.content.Intent;
import android.os.Looper;

import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.LoginSteps;
import com.evvanor.plugin.app.sdk.entry.Session;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sdk.api.ApiClient;
import stub.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionUploaderTest {
    private SdkServer server;
    private AntiAddictionUploader uploader;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        AntiAddictionUploader.instance = null;
        AntiAddictionUploader.enabled = true;
        AntiAddictionUploader.timer = null;
        uploader = AntiAddictionUploader.getInstance(LoginSteps.game());
        DalvotorService.session = new Session();
    }

    @After
    public void tearDown() {
        if (AntiAddictionUploader.timer != null) {
            AntiAddictionUploader.timer.cancel();
        }
        server.stop();
    }

    @Test
    public void timerUploadReachesTheServerAndItsStopReplyEndsTheCounting() throws Exception {
        uploader.startUploadTimer();
        LoginSteps.waitFor(() -> AntiAddictionUploader.timer != null);
        assertNotNull(AntiAddictionUploader.timer);

        server.config.put("op_type", "2200");
        // what the timer does every fifth minute
        uploader.handler.sendEmptyMessage(1000);
        LoginSteps.waitFor(() -> !AntiAddictionUploader.enabled);

        assertFalse(AntiAddictionUploader.enabled);
        assertNull(AntiAddictionUploader.timer);
    }

    @Test
    public void replyCode2200EndsTheCounting() {
        server.code = 2200;
        uploader.startUploadTimer();
        LoginSteps.waitFor(() -> !AntiAddictionUploader.enabled);

        assertFalse(AntiAddictionUploader.enabled);
        assertNull(AntiAddictionUploader.timer);
    }

    @Test
    public void otherOpTypeSendsTheAccountSwitchBroadcastFiveSecondsLater() throws Exception {
        server.config.put("op_type", "1");
        ApiClient.appKey = "key";
        uploader.startUploadTimer();
        LoginSteps.waitFor(() -> uploader.handler.hasMessages(2000));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("cn.dalvotor.change.user", sent.get(0).getAction());
        assertNull(ApiClient.appKey);
    }
}
