// Stand-in answers for the common-SDK requests (app/sdk/http/SdkApi): activation, login log, roles, orders (always unpaid), notices, update, error reports.
package stub.server;

import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import com.milevio.sdk.core.common.crypto.KeyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * SdkApi's encrypted posts key p with every 3rd char of md5(ts)+md5(ts) and read the answer's d the
 * same way; its signed posts (putin log, update) use the server's usual key. Every request is logged,
 * and orders, roles, real names, error reports and the last login log of each user are kept in memory.
 */
public class CommonRoutes {

    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    public static final Map<String, JSONObject> roles = new ConcurrentHashMap<>();
    public static final Map<String, JSONObject> logins = new ConcurrentHashMap<>();
    public static final Map<String, JSONObject> realNames = new ConcurrentHashMap<>();
    /** The SDK's error reports (user_id, code, msg, exception, extend), in order. */
    public static final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<>());
    /** "ct/ac" (or the path) of every request received, in order. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());
    public static final AtomicInteger counter = new AtomicInteger(1);
    /** Body of the notice file served at /sdk/notice.json. */
    public static String notice = "{\"notice\":[]}";
    /** What the update check answers; a url with http makes the plug-in download it. */
    public static String updateVersion = "0";
    public static String updateUrl = "";

    public static void register() {
        SdkServer.route("loadlog", "active", (s, r) -> answer(r, new JSONObject().put("active_id", counter.getAndIncrement()).put("game_id", read(r).optString("game_id"))));
        SdkServer.route("user", "login", (s, r) -> {
            JSONObject p = read(r);
            logins.put(p.optString("user_id"), p);
            return answer(r, new JSONObject().put("user_id", p.optString("user_id")));
        });
        SdkServer.route("loadlog", "online", (s, r) -> {
            JSONObject p = read(r);
            return answer(r, new JSONObject().put("online", logins.containsKey(p.optString("user_id"))));
        });
        SdkServer.route("init", null, (s, r) -> {
            JSONObject p = read(r);
            return answer(r, new JSONObject(s.config.toString()).put("shell_id", p.optString("shell_id")));
        });
        SdkServer.route("addiction", "heartbeat", (s, r) -> answer(r, new JSONObject().put("user_id", read(r).optString("user_id"))));
        SdkServer.route("log", "putin_log", (s, r) -> answer(r, new JSONObject().put("log_id", counter.getAndIncrement()).put("user_id", read(r).optString("user_id"))));
        SdkServer.route("role", "add", CommonRoutes::role);
        SdkServer.route("role", "login", CommonRoutes::role);
        SdkServer.route("role", "level", CommonRoutes::role);
        SdkServer.route("pay", "make_order", (s, r) -> {
            JSONObject p = read(r);
            if (p.optString("user_id").isEmpty() || p.optString("amount").isEmpty()) {
                return fail(1, "订单参数不全");
            }
            JSONObject order = new JSONObject().put("order_id", "SO" + System.currentTimeMillis() + counter.getAndIncrement())
                    .put("user_id", p.optString("user_id")).put("amount", p.optString("amount"))
                    .put("cp_order_id", p.optString("cp_order_id")).put("status", 0);
            orders.put(order.getString("order_id"), order);
            return answer(r, order);
        });
        SdkServer.route("ad", "order_recharge_status", (s, r) -> {
            JSONObject order = orders.get(read(r).optString("order_id"));
            return order == null ? fail(1, "订单不存在") : answer(r, order);
        });
        SdkServer.route("pay", "notify", CommonRoutes::payNotify);
        SdkServer.route("/huawei_notify.php", null, CommonRoutes::payNotify);
        SdkServer.route("/midas_notify.php", null, CommonRoutes::payNotify);
        SdkServer.route("user", "real_name", (s, r) -> {
            JSONObject p = read(r);
            String id = p.optString("id_number");
            if (p.optString("real_name").isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
                return fail(1, "姓名或身份证号不正确");
            }
            int age = java.time.Year.now().getValue() - Integer.parseInt(id.substring(6, 10));
            realNames.put(p.optString("user_id"), p);
            return answer(r, new JSONObject().put("real_name_status", "1").put("age", age));
        });
        SdkServer.route("monitor", "sdk_error", (s, r) -> {
            JSONObject p = read(r);
            reports.add(p);
            return answer(r, new JSONObject());
        });
        SdkServer.route("init", "update", (s, r) -> answer(r, new JSONObject().put("version", updateVersion).put("url", updateUrl).put("game_id", read(r).optString("game_id"))));
        SdkServer.route("/sdk/notice.json", null, (s, r) -> {
            read(r);
            return notice;
        });
    }

    static Object role(SdkServer s, SdkServer.Request r) throws Exception {
        JSONObject p = read(r);
        if (p.optString("user_id").isEmpty() || p.optString("role_id").isEmpty()) {
            return fail(1, "角色参数不全");
        }
        roles.put(p.optString("user_id") + "/" + p.optString("server_id") + "/" + p.optString("role_id"), p);
        return answer(r, new JSONObject().put("role_id", p.optString("role_id")).put("role_level", p.optString("role_level")));
    }

    /** Channel notices are recorded; no order is ever marked paid. */
    static Object payNotify(SdkServer s, SdkServer.Request r) throws Exception {
        JSONObject order = orders.get(read(r).optString("order_id"));
        return answer(r, new JSONObject().put("status", order == null ? 0 : order.getInt("status")));
    }

    /** md5(ts) twice, every 3rd char, as SdkApi's encrypted posts use. */
    public static String keyOf(String ts) {
        String hash = KeyUtil.md5Hex(ts);
        return KeyUtil.deriveEvery3Chars(hash + hash);
    }

    /** p decrypted with SdkApi's key, or the server's usual one; the query and form fields when there is no p. */
    static JSONObject read(SdkServer.Request r) throws Exception {
        JSONObject p = r.p;
        if (p == null && r.params.get("p") != null) {
            p = new JSONObject(Encryption.decrypt(r.params.get("p"), keyOf(r.params.get("ts"))));
        }
        if (p == null) {
            p = new JSONObject(r.params);
        }
        String name = r.params.get("ct") == null ? r.path.split("&")[0] : r.params.get("ct") + "/" + r.params.get("ac");
        received.add(name);
        System.out.println("[stand-in] " + name + " received " + p);
        return p;
    }

    /** The envelope under the key kind the request came with. */
    static Object answer(SdkServer.Request r, JSONObject data) throws Exception {
        if (r.p != null) {
            return data;
        }
        String ts = "" + System.currentTimeMillis();
        JSONObject body = new JSONObject().put("d", Encryption.encrypt(data.toString(), keyOf(ts))).put("ts", ts);
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", body).toString();
    }

    static String fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }
}
