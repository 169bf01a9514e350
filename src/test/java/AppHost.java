// The start: does the game/host app's part only, then prints every answer of the plug-in.
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonGameConfigInfo;
import com.evvanor.framework.plugin.msg.model.ApiResult;
import com.evvanor.framework.plugin.msg.sdk.model.GowaninitInfo;
import com.evvanor.framework.plugin.msg.sdk.model.PayInfo;
import com.evvanor.plugin.app.base.module.framework.service.ApiPluginService;
import com.evvanor.plugin.app.sdk.AccountSteps;
import com.evvanor.plugin.app.sdk.LoginSteps;
import com.evvanor.plugin.app.sdk.ui.floatview.BallSteps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import plugin.message.CommonSteps;
import stub.server.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Run: mvn -B -ntp test -Dtest=AppHost -Dhost.requests=common:7002,sdk:7001
 * Each request is "action:code" (action com.evvanor.common or com.evvanor.sdk) or a kind named in STEPS.
 * -Dhost.wait = milliseconds to wait for the answers of each request (default 3000).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** The model and data each request carries besides action, key_seq and key_request_code; one line per kind. */
    public static final Map<String, Consumer<Intent>> EXTRAS = new HashMap<>();
    /** Kinds that are no message to the service (e.g. opening a screen), run with the game Activity and reply Messenger. */
    public static final Map<String, BiConsumer<Activity, Messenger>> STEPS = new HashMap<>();

    static {
        EXTRAS.put("common:7002", i -> {
            CommonGameConfigInfo config = new CommonGameConfigInfo();
            config.channelId = "1";
            config.gameId = "1001";
            config.testEnvironment = true;
            i.putExtra("key_request_model_data", config);
        });
        EXTRAS.put("sdk:7001", i -> i.putExtra("key_request_model_data", new GowaninitInfo()));
        // common:7001 (send after common:7002; it points ApiUrls at the stand-in), common:8001 … common:8020; realname
        CommonSteps.register(EXTRAS, STEPS, () -> AppHost.server.url, () -> AppHost.lastAnswer);
        // login: opens LoginActivity as the game does (type 0; a stored session logs in by itself), switch:… with type 1;
        // :account / :phone then type and click as a player would
        STEPS.put("login", (game, reply) -> LoginSteps.open(game, reply, 0));
        STEPS.put("login:account", (game, reply) -> LoginSteps.account(LoginSteps.open(game, reply, 0)));
        STEPS.put("login:phone", (game, reply) -> LoginSteps.phone(LoginSteps.open(game, reply, 0)));
        STEPS.put("switch:account", (game, reply) -> LoginSteps.account(LoginSteps.open(game, reply, 1)));
        STEPS.put("switch:phone", (game, reply) -> LoginSteps.phone(LoginSteps.open(game, reply, 1)));
        // account:<page_index>[:<open_view>]: the account centre as PayChannel.openAccountActivity starts it (3 centre, 4 customer service; open_view 1 real name, 2 recharge limit)
        for (String page : new String[]{"3", "4", "3:1", "3:2"}) {
            STEPS.put("account:" + page, (game, reply) -> AccountSteps.open(game, Integer.parseInt(page.split(":")[0]), page.contains(":") ? Integer.parseInt(page.split(":")[1]) : 0));
        }
        // ball: prints whether the floating ball shows; ball:<item> taps it and clicks its menu item (account, switch, service)
        STEPS.put("ball", (game, reply) -> System.out.println(BallSteps.state(game)));
        for (String item : new String[]{"account", "switch", "service"}) {
            STEPS.put("ball:" + item, (game, reply) -> BallSteps.tap(game, item));
        }
        EXTRAS.put("sdk:7002", i -> {
            PayInfo order = new PayInfo();
            order.setAmount(6);
            i.putExtra("key_request_model_data", order);
        });
    }

    private final List<String> answers = new ArrayList<>();
    private static SdkServer server;
    private static String lastAnswer = "";

    @Test
    public void run() throws Exception {
        server = SdkServer.start();
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            // A device has its external storage mounted.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(game.getPackageManager()
                    .getPackageInfo(game.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            PluginApi.getInstance().pluginApkInit(game);
            ApiPluginService.setGameActivity(game);
            Intent bind = new Intent("com.evvanor.sdk").setClass(game, ApiPluginService.class);
            ApiPluginService service = Robolectric.buildService(ApiPluginService.class, bind).create().get();
            Messenger plugin = new Messenger(service.onBind(bind));
            Messenger reply = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    answers.add(lastAnswer = describe(msg.obj));
                }
            });
            long seq = 0;
            for (String kind : System.getProperty("host.requests", "common:7002,sdk:7001").split(",")) {
                seq++;
                System.out.println("request " + kind + " seq=" + seq);
                if (STEPS.containsKey(kind)) {
                    STEPS.get(kind).accept(game, reply);
                } else {
                    String[] parts = kind.split(":");
                    Intent request = new Intent("com.evvanor." + parts[0]);
                    request.putExtra("key_seq", seq);
                    request.putExtra("key_request_code", Integer.parseInt(parts[1]));
                    if (EXTRAS.containsKey(kind)) {
                        EXTRAS.get(kind).accept(request);
                    }
                    Message message = Message.obtain();
                    message.obj = request;
                    message.replyTo = reply;
                    plugin.send(message);
                }
                settle(Long.getLong("host.wait", 3000));
                for (String answer : answers) {
                    System.out.println("answer " + answer);
                }
                answers.clear();
            }
        } finally {
            server.stop();
        }
    }

    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            BallSteps.runServices();
            Thread.sleep(20);
        }
    }

    private static String describe(Object obj) {
        if (obj instanceof Bundle && ((Bundle) obj).getSerializable("result") instanceof ApiResult) {
            ApiResult result = (ApiResult) ((Bundle) obj).getSerializable("result");
            return "seq=" + result.seq + " code=" + result.requestCode + " resultCode=" + result.resultCode
                    + " result=" + result.resultMsg;
        }
        return String.valueOf(obj);
    }
}
