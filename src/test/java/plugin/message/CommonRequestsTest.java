package plugin.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.EditText;

import com.evvanor.framework.plugin.msg.commonsdk.model.CommonBackLoginInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonChargeInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonExtendData;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonGameConfigInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonResultInfo;
import com.evvanor.framework.plugin.msg.model.ApiResult;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.base.module.framework.service.ApiPluginService;
import com.evvanor.plugin.app.commonsdk.module.realname.impl.ApplyRealNameActivity;
import com.evvanor.framework.plugin.core.manager.update.UpdatePluginManager;
import com.evvanor.plugin.app.sdk.ui.dialog.UpdateDialog;

import app.config.ApiUrls;
import cn.dalvotor.commonsdk.CommonSdkManger;

import java.io.File;
import java.nio.file.Files;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdk.report.db.ReportDao;
import sdk.report.upload.ReportInfo;
import stub.server.CommonRoutes;
import stub.server.FileRoutes;
import stub.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CommonRequestsTest {

    private SdkServer server;
    private Activity game;
    private Messenger plugin;
    private final List<ApiResult> replies = new ArrayList<>();
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add((ApiResult) ((Bundle) msg.obj).getSerializable("result"));
        }
    });

    @Before
    public void setUp() throws Exception {
        CommonRoutes.received.clear();
        CommonRoutes.reports.clear();
        server = SdkServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        PluginApi.getInstance().pluginApkInit(game);
        ApiPluginService.setGameActivity(game);
        plugin = new Messenger(Robolectric.buildService(ApiPluginService.class).create().get().onBind(new Intent()));
        CommonGameConfigInfo config = new CommonGameConfigInfo();
        config.gameId = "1001";
        config.channelId = "7";
        config.testEnvironment = true;
        send(7002, null, config, null);
        assertNull(await(7002).resultMsg);
        for (Field url : ApiUrls.class.getFields()) {
            if (url.getType() == String.class && !Modifier.isFinal(url.getModifiers())) {
                url.set(null, ((String) url.get(null)).replaceFirst("^https?://[^/]+/", server.url));
            }
        }
        login("10001");
    }

    @After
    public void tearDown() {
        CommonRoutes.updateVersion = "0";
        CommonRoutes.updateUrl = "";
        CommonSdkManger.platformChannelName = "qq";
        server.stop();
    }

    private void login(String userId) {
        CommonBackLoginInfo login = new CommonBackLoginInfo();
        login.userId = userId;
        login.guid = "guid-" + userId;
        send(7001, null, login, null);
    }

    private void send(int code, Serializable map, android.os.Parcelable model, String json) {
        Intent request = new Intent("com.evvanor.common").putExtra("key_seq", (long) code).putExtra("key_request_code", code)
                .putExtra("key_request_map_data", map).putExtra("key_request_model_data", model).putExtra("key_request_json_data", json);
        Message message = Message.obtain();
        message.obj = request;
        message.replyTo = replyTo;
        try {
            plugin.send(message);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the answer to seq arrives (each request uses its code as seq). */
    private ApiResult await(long seq) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ApiResult r : new ArrayList<>(replies)) {
                if (r.seq == seq) {
                    replies.remove(r);
                    return r;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer to " + seq);
    }

    private CommonResultInfo answer(int code) throws InterruptedException {
        ApiResult r = await(code);
        assertEquals(code, r.requestCode);
        assertEquals(1001, r.resultCode);
        return (CommonResultInfo) r.resultMsg;
    }

    private void awaitReceived(String name) throws InterruptedException {
        for (int i = 0; i < 400 && !CommonRoutes.received.contains(name); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(name + " not received", CommonRoutes.received.remove(name));
    }

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void reportsReachTheServerAndAnswerTheGame() throws Exception {
        awaitReceived("init/update");
        send(8001, null, null, null);
        assertEquals(0, answer(8001).code);
        send(8002, map("user_id", "10001", "phone", "13800000000"), null, null);
        assertEquals(0, answer(8002).code);
        assertEquals("0", CommonRoutes.logins.get("10001").getString("is_realname"));
        send(8007, null, null, null);
        awaitReceived("loadlog/online");
        send(8005, map(), null, null);
        assertEquals("", new JSONObject(answer(8005).data).getString("shell_id"));
        send(8014, map("user_id", "10001"), null, null);
        assertEquals("10001", new JSONObject(answer(8014).data).getString("user_id"));
        send(8015, map(), null, null);
        assertEquals("10001", new JSONObject(answer(8015).data).getString("user_id"));
        send(8006, null, null, null);
        assertEquals(CommonRoutes.notice, answer(8006).data);
    }

    @Test
    public void aReplyTheCodeCannotReadIsReportedToTheServer() throws Exception {
        String activeLogUrl = ApiUrls.activeLogUrl;
        ApiUrls.activeLogUrl = server.url + "files/none";
        login("u-5521");
        try {
            send(8001, null, null, null);
            assertEquals(-1, answer(8001).code);
            for (int i = 0; i < 400 && CommonRoutes.reports.isEmpty(); i++) {
                Thread.sleep(20);
            }
            assertEquals("2001", CommonRoutes.reports.get(0).getString("code"));
            assertEquals(ApiUrls.activeLogUrl + "__", CommonRoutes.reports.get(0).getString("extend"));
            assertEquals("u-5521", CommonRoutes.reports.get(0).getString("user_id"));
        } finally {
            ApiUrls.activeLogUrl = activeLogUrl;
        }
    }

    @Test
    public void aReportTheServerDoesNotTakeIsStored() throws Exception {
        server.stop();
        send(8001, null, null, null);
        answer(8001);
        boolean stored = false;
        for (int i = 0; i < 400 && !stored; i++) {
            Thread.sleep(20);
            List<ReportInfo> reports = ReportDao.getInstance().queryReports();
            stored = reports != null && reports.stream().anyMatch(r -> r.getCode() == 2001 && r.getExtend().equals(ApiUrls.activeLogUrl + "__"));
        }
        assertTrue(stored);
    }

    @Test
    public void rolesAreReportedForTheLoggedInUser() throws Exception {
        CommonExtendData role = new CommonExtendData();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setServceId("s1");
        role.setRoleLevel("1");
        send(8010, null, role, null);
        assertEquals("r1", new JSONObject(answer(8010).data).getString("role_id"));
        send(8009, null, role, null);
        awaitReceived("role/login");
        role.setRoleLevel("2");
        send(8011, null, role, null);
        awaitReceived("role/level");
        assertEquals("2", CommonRoutes.roles.get("10001/s1/r1").getString("role_level"));
    }

    @Test
    public void anOrderStaysUnpaid() throws Exception {
        CommonChargeInfo charge = new CommonChargeInfo();
        charge.setAmount(600);
        charge.setServerId("s1");
        charge.setRoleId("r1");
        charge.setCpOrderId("cp-1");
        send(8016, null, charge, "{\"k\":\"v\"}");
        String orderId = new JSONObject(answer(8016).data).getString("order_id");
        send(8018, null, null, "{\"user_id\":\"10001\",\"order_id\":\"" + orderId + "\",\"channel\":\"qq\"}");
        JSONObject state = new JSONObject(answer(8018).data);
        assertEquals("cp-1", state.getString("cp_order_id"));
        assertEquals(0, state.getInt("status"));
        send(8012, map("order_id", orderId), null, null);
        assertEquals(0, new JSONObject(answer(8012).data).getInt("status"));
        CommonSdkManger.platformChannelName = "dalvotor";
        send(8012, map("order_id", orderId), null, null);
        assertEquals(0, new JSONObject(answer(8012).data).getInt("status"));
        assertTrue(CommonRoutes.received.contains("/midas_notify.php"));
        assertEquals(0, CommonRoutes.orders.get(orderId).getInt("status"));
    }

    @Test
    public void aServerRefusalReachesTheGameWithItsCodeAndMessage() throws Exception {
        send(8018, null, null, "{\"user_id\":\"10001\",\"order_id\":\"none\"}");
        CommonResultInfo info = answer(8018);
        assertEquals(1, info.code);
        assertEquals("订单不存在", info.msg);
    }

    @Test
    public void unknownCodesAndOrdersWithoutLoginGetNoAnswer() throws Exception {
        send(9999, null, null, null);
        login("");
        send(8016, null, new CommonChargeInfo(), null);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(replies.isEmpty());
        assertFalse(CommonRoutes.received.contains("pay/make_order"));
    }

    @Test
    public void aNewerPlugInIsDownloadedUnderTheUpdateDialog() throws Exception {
        awaitReceived("init/update");
        CommonRoutes.updateVersion = "9.9.9";
        CommonRoutes.updateUrl = FileRoutes.put(server, "qxyxsdk.apk", new byte[] {1, 2, 3});
        login("10001");
        awaitReceived("init/update");
        File version = new File(UpdatePluginManager.getCurrentCachePath(game), "version.ini");
        for (int i = 0; i < 400 && !version.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals("999", new String(Files.readAllBytes(version.toPath())));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(version.getParent(), "qxyxsdk.apk").toPath()));
    }

    @Test(expected = NullPointerException.class)
    public void gameConfigWithoutModelFails() {
        send(7002, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void realNameScreenChecksInputThenAnswersTheGame() throws Exception {
        Intent intent = new Intent(game, ApplyRealNameActivity.class)
                .putExtra("key_messager", replyTo).putExtra("key_seq", 8009L).putExtra("key_request_code", 8009);
        ApplyRealNameActivity screen = Robolectric.buildActivity(ApplyRealNameActivity.class, intent).setup().get();
        screen.findViewById(R.id.dalvotor_real_name_add_commit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.dalvotor_real_name_add_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.dalvotor_real_name_add_id_number)).setText("110105199001011234");
        screen.findViewById(R.id.dalvotor_real_name_add_commit).performClick();
        JSONObject result = (JSONObject) await(8009).resultMsg;
        assertEquals(1, result.getInt("code"));
        assertTrue(screen.isFinishing());
        Map<String, JSONObject> names = CommonRoutes.realNames;
        assertEquals("guid-10001", names.get("10001").getString("guid"));
        send(8020, map("real_name", "李四", "id_number", "110105199001011234"), null, null);
        assertEquals("1", new JSONObject(answer(8020).data).getString("real_name_status"));
    }
}

