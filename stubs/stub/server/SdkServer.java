// Stand-in for the SDK's sign-in and billing server (not rebuilt): JDK HttpServer on 127.0.0.1, state kept in memory.
package stub.server;

import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import com.milevio.sdk.core.common.crypto.KeyUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import app.account.storage2.StringCodec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests carry ct, ac, p (AES hex of JSON under the ts-derived key) and ts, in the query or a form
 * body; answers are {code, msg, data:{d, ts}} with d encrypted the same way. Other stand-in files
 * register their answers per ct/ac with {@link #route}. A request whose names are empty (the client's
 * app/sdk/api/ApiClient sends its requests so) cannot say what it asks: it gets one success envelope
 * holding the init configuration and a new guest user, which covers init and the sign-in calls.
 * start() also makes this server the JVM's plain-http proxy, so the code's own http URLs reach it
 * even after the code resets them.
 */
public class SdkServer {

    /** Answers one request: a JSONObject is sent encrypted in the envelope, a String as it is. */
    public interface Route {
        Object answer(SdkServer server, Request request) throws Exception;
    }

    public static class Request {
        public String path;
        public Map<String, String> params = new HashMap<>();
        /** p decrypted, or null when there is none or it does not decrypt. */
        public JSONObject p;
    }

    /** Thrown by a route to answer {code, msg, data:{message}} with code != 0. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();

    static {
        // Other stand-in files register their routes here, one line each.
        CommonRoutes.register();
        UserRoutes.register();
    }

    /** Registers the answer for ct/ac (ac may be null for a route that only names ct). */
    public static void route(String ct, String ac, Route route) {
        ROUTES.put(ct + "/" + ac, route);
    }

    private HttpServer http;
    private ExecutorService executor;
    public String url;
    /** Code of the answers to nameless requests: 0 = success, else a failure with {@link #message}. */
    public int code;
    public String message = "";
    /** The init configuration, as InitResult reads it. */
    public final JSONObject config = new JSONObject();
    /** Accounts by name. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private int nextUserId = 10000;

    public SdkServer() {
        try {
            config.put("init_notice", "");
            config.put("login_notice", "");
            config.put("menu", new JSONArray());
            config.put("phone_login_cfg", 0);
            config.put("reg_auto_passwd_cfg", 0);
            config.put("reg_ui_cfg", 0);
            config.put("xieyi_url", "");
            config.put("privacy_url", "");
            config.put("help_url", "");
            config.put("forget_url", "");
            config.put("wx_app_name", "");
            config.put("wx_code", "");
            // The anti-addiction upload (wallow/report) arrives nameless too: "0" keeps the game
            // running, "2200" ends the counting, anything else forces the account switch.
            config.put("op_type", "0");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static SdkServer start() {
        SdkServer server = new SdkServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        server.http.createContext("/", server::handle);
        server.http.createContext(FileRoutes.PATH, FileRoutes::handle);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.start();
        int port = server.http.getAddress().getPort();
        server.url = "http://127.0.0.1:" + port + "/";
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return server;
    }

    public void stop() {
        if (String.valueOf(http.getAddress().getPort()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        http.stop(0);
        executor.shutdownNow();
    }

    /** Creates and keeps a guest account with the fields UserInfo reads. */
    public synchronized JSONObject newGuest() throws Exception {
        int id = nextUserId++;
        String ts = String.valueOf(System.currentTimeMillis() / 1000L);
        JSONObject user = new JSONObject();
        user.put("user_id", id);
        user.put("old_id", String.valueOf(id));
        user.put("name", "guest" + id);
        user.put("password", KeyUtil.createRandomInt().substring(0, 6));
        user.put("timestamp", ts);
        user.put("sign", KeyUtil.md5Hex(id + ts));
        users.put(user.getString("name"), user);
        return user;
    }

    public static String keyOf(String ts) {
        String hash = KeyUtil.md5Hex(ts);
        return StringCodec.generateKey(hash + hash);
    }

    /** The envelope of a success answer, data encrypted under a fresh ts. */
    public static String envelope(JSONObject data) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis() / 1000L);
        JSONObject body = new JSONObject();
        body.put("d", Encryption.encrypt(data.toString(), keyOf(ts)));
        body.put("ts", ts);
        return new JSONObject().put("code", 0).put("msg", "").put("data", body).toString();
    }

    public static String failure(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg)
                .put("data", new JSONObject().put("message", msg)).toString();
    }

    private void handle(HttpExchange exchange) {
        String answer;
        try {
            Request request = UserRoutes.unjoin(read(exchange));
            String ct = request.params.get("ct");
            Route route = ROUTES.get(ct + "/" + request.params.get("ac"));
            if (route == null) {
                route = ROUTES.get((ct == null ? request.path.split("&")[0] : ct) + "/null");
            }
            try {
                if (ct == null && route == null) {
                    answer = code != 0 ? failure(code, message) : envelope(LoginRoutes.signIn(merge(config, newGuest())));
                } else if (route == null) {
                    answer = failure(404, "no stand-in answer for ct=" + ct + " ac=" + request.params.get("ac"));
                } else {
                    Object result = route.answer(this, request);
                    answer = result instanceof JSONObject ? envelope((JSONObject) result) : String.valueOf(result);
                }
            } catch (Failure f) {
                answer = failure(f.code, f.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = "";
        }
        try {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONObject merge(JSONObject a, JSONObject b) throws Exception {
        JSONObject all = new JSONObject(a.toString());
        for (java.util.Iterator<String> it = b.keys(); it.hasNext(); ) {
            String k = it.next();
            all.put(k, b.get(k));
        }
        return all;
    }

    private static Request read(HttpExchange exchange) throws Exception {
        Request request = new Request();
        request.path = exchange.getRequestURI().getRawPath();
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        parse(body.toString("UTF-8"), request.params);
        String p = request.params.get("p");
        String ts = request.params.get("ts");
        if (p != null && ts != null) {
            try {
                request.p = new JSONObject(Encryption.decrypt(p, keyOf(ts)));
            } catch (Exception e) {
                request.p = null;
            }
        }
        return request;
    }

    private static void parse(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
