package plugin.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Messenger;
import android.widget.EditText;

import com.evvanor.framework.plugin.msg.commonsdk.model.CommonBackLoginInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonChargeInfo;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonExtendData;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.commonsdk.module.realname.impl.ApplyRealNameActivity;

import app.config.ApiUrls;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's part in the common requests of the start (AppHost): the model or data each code carries, and the
 * real-name screen. Kinds: common:7001 (also points the URL settings at the stand-in; send it after common:7002), common:8001 ...
 * common:8020, and "realname". 8018 and 8012 name the order of the last answer that carried one (8016's).
 */
public class CommonSteps {
    static final String MAP = "key_request_map_data";
    static final String MODEL = "key_request_model_data";
    static final String JSON = "key_request_json_data";
    static final String USER = "10001";
    static final String ID_NUMBER = "110105199001011234";

    static Supplier<String> serverUrl;
    static Supplier<String> lastAnswer;

    public static void register(Map<String, Consumer<Intent>> extras, Map<String, BiConsumer<Activity, Messenger>> steps,
                                Supplier<String> serverUrl, Supplier<String> lastAnswer) {
        CommonSteps.serverUrl = serverUrl;
        CommonSteps.lastAnswer = lastAnswer;
        extras.put("common:7001", i -> {
            pointUrls();
            CommonBackLoginInfo login = new CommonBackLoginInfo();
            login.userId = USER;
            login.guid = "guid-" + USER;
            i.putExtra(MODEL, login);
        });
        extras.put("common:8002", i -> i.putExtra(MAP, map("user_id", USER, "phone", "13800000000")));
        extras.put("common:8005", i -> i.putExtra(MAP, map()));
        extras.put("common:8014", i -> i.putExtra(MAP, map("user_id", USER)));
        extras.put("common:8015", i -> i.putExtra(MAP, map()));
        extras.put("common:8009", i -> i.putExtra(MODEL, role("1")));
        extras.put("common:8010", i -> i.putExtra(MODEL, role("1")));
        extras.put("common:8011", i -> i.putExtra(MODEL, role("2")));
        extras.put("common:8016", i -> {
            CommonChargeInfo charge = new CommonChargeInfo();
            charge.setAmount(600);
            charge.setServerId("s1");
            charge.setRoleId("r1");
            charge.setCpOrderId("cp-1");
            i.putExtra(MODEL, charge).putExtra(JSON, "{\"goods\":\"gem\"}");
        });
        extras.put("common:8018", i -> i.putExtra(JSON, "{\"user_id\":\"" + USER + "\",\"order_id\":\"" + orderId() + "\",\"channel\":\"qq\"}"));
        extras.put("common:8012", i -> i.putExtra(MAP, map("order_id", orderId())));
        extras.put("common:8020", i -> i.putExtra(MAP, map("real_name", "李四", "id_number", ID_NUMBER)));
        steps.put("realname", CommonSteps::realName);
    }

    /** The host starts the real-name screen by component; an empty name first, then good input. */
    static void realName(Activity game, Messenger reply) {
        Intent intent = new Intent(game, ApplyRealNameActivity.class)
                .putExtra("key_messager", reply).putExtra("key_seq", 8009L).putExtra("key_request_code", 8009);
        ApplyRealNameActivity screen = Robolectric.buildActivity(ApplyRealNameActivity.class, intent).setup().get();
        screen.findViewById(R.id.dalvotor_real_name_add_commit).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.dalvotor_real_name_add_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.dalvotor_real_name_add_id_number)).setText(ID_NUMBER);
        screen.findViewById(R.id.dalvotor_real_name_add_commit).performClick();
    }

    /** The URL settings (ApiUrls, filled once 7002 has given the game config) name the stand-in. */
    static void pointUrls() {
        try {
            for (Field url : ApiUrls.class.getFields()) {
                if (url.getType() == String.class && !Modifier.isFinal(url.getModifiers())) {
                    url.set(null, ((String) url.get(null)).replaceFirst("^https?://[^/]+/", serverUrl.get()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static String orderId() {
        Matcher m = Pattern.compile("\"order_id\":\"([^\"]+)\"").matcher(lastAnswer.get());
        return m.find() ? m.group(1) : "";
    }

    static CommonExtendData role(String level) {
        CommonExtendData role = new CommonExtendData();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setServceId("s1");
        role.setRoleLevel(level);
        return role;
    }

    static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
