// Stand-in answers for the account centre's requests (app/sdk/api/UserApi): profile, phone, e-mail, password, devices, recharge limit.
package stub.server;

import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import com.milevio.sdk.core.common.crypto.KeyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UserApi joins ct, ac, ts and p onto the path with no separators (its separators were emptied), so
 * {@link #unjoin} splits them again before the request is routed. Each user's profile, phone,
 * e-mail, password, devices and limit live in the account kept in {@link SdkServer#users}; every SMS
 * code sent is recorded in {@link #codes}, and a code is good for its phone within its timeout.
 */
public class UserRoutes {

    /** Every SMS code sent: {phone, pos, code, code_sign, timeout}, in order. */
    public static final List<JSONObject> codes = Collections.synchronizedList(new ArrayList<>());
    /** Every e-mail sent: {user_id, email, kind}. */
    public static final List<JSONObject> mails = Collections.synchronizedList(new ArrayList<>());
    /** The limits offered by cfg/charge_limit; -1 = no limit. */
    public static final JSONArray limits = new JSONArray().put("-1").put("100").put("500").put("1000");
    public static final JSONArray zones = new JSONArray();
    public static final JSONArray occupations = new JSONArray().put("学生").put("教师").put("工程师").put("其他");
    private static final Map<String, JSONArray> devices = new ConcurrentHashMap<>();
    private static final Pattern NAME = Pattern.compile("(ct|ac|ts|p)=([^=]*?)(?=(ct|ac|ts|p)=|$)");
    private static final String[] PROFILE = {"birthday", "sex", "occupation", "province", "city", "email", "phone"};

    static {
        try {
            zones.put(new JSONObject().put("province", "广东").put("city", new JSONArray().put("广州").put("深圳")));
            zones.put(new JSONObject().put("province", "北京").put("city", new JSONArray().put("北京")));
            zones.put(new JSONObject().put("province", "香港"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void register() {
        SdkServer.route("send_code", null, (s, r) -> {
            JSONObject p = read(r);
            String phone = p.optString("phone");
            if (!phone.matches("\\d{11}")) {
                throw new SdkServer.Failure(1, "手机号码格式错误");
            }
            String code = KeyUtil.createRandomInt().substring(0, 6);
            String timeout = String.valueOf(System.currentTimeMillis() / 1000L + 300);
            JSONObject sent = new JSONObject().put("phone", phone).put("pos", p.optInt("pos")).put("code", code)
                    .put("code_sign", KeyUtil.md5Hex(phone + code + timeout)).put("timeout", timeout);
            codes.add(sent);
            System.out.println("[stand-in] SMS to " + phone + ": " + code);
            return new JSONObject().put("code_sign", sent.getString("code_sign")).put("timeout", timeout);
        });
        SdkServer.route("user", "user_info", (s, r) -> {
            JSONObject user = user(s, read(r));
            JSONObject info = new JSONObject();
            for (String key : PROFILE) {
                info.put(key, user.optString(key));
            }
            return info;
        });
        SdkServer.route("user", "update_info", (s, r) -> {
            JSONObject p = read(r);
            JSONObject user = user(s, p);
            for (String key : new String[]{"birthday", "sex", "occupation", "province", "city"}) {
                user.put(key, p.optString(key));
            }
            return new JSONObject();
        });
        SdkServer.route("user", "bind_phone", (s, r) -> {
            JSONObject p = read(r);
            JSONObject user = user(s, p);
            if (!user.optString("phone").isEmpty()) {
                throw new SdkServer.Failure(1, "账号已绑定手机");
            }
            checkCode(p, p.optString("phone"));
            user.put("phone", p.optString("phone"));
            return new JSONObject().put("phone", p.optString("phone"));
        });
        SdkServer.route("user", "unbind_phone", (s, r) -> {
            JSONObject p = read(r);
            JSONObject user = user(s, p);
            if (!p.optString("phone").equals(user.optString("phone"))) {
                throw new SdkServer.Failure(1, "手机号与绑定的不一致");
            }
            checkCode(p, user.optString("phone"));
            user.put("phone", "");
            return new JSONObject();
        });
        SdkServer.route("user", "bind_mail", (s, r) -> {
            JSONObject p = read(r);
            JSONObject user = user(s, p);
            if (!p.optString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new SdkServer.Failure(1, "邮箱格式错误");
            }
            user.put("email", p.optString("email"));
            mails.add(new JSONObject().put("user_id", p.optString("user_id")).put("email", p.optString("email")).put("kind", "bind"));
            return new JSONObject();
        });
        SdkServer.route("user", "unbind_mail", (s, r) -> {
            JSONObject user = user(s, read(r));
            if (user.optString("email").isEmpty()) {
                throw new SdkServer.Failure(1, "账号未绑定邮箱");
            }
            user.put("email", "");
            return new JSONObject();
        });
        SdkServer.route("user", "password", (s, r) -> {
            JSONObject p = read(r);
            JSONObject user = user(s, p);
            int mode = p.optInt("mode");
            if (mode == 2) {
                if (user.optString("email").isEmpty()) {
                    throw new SdkServer.Failure(1, "账号未绑定邮箱");
                }
                mails.add(new JSONObject().put("user_id", p.optString("user_id")).put("email", user.optString("email")).put("kind", "password"));
                return new JSONObject();
            }
            if (mode == 0 && !p.optString("old_password").equals(user.optString("password"))) {
                throw new SdkServer.Failure(1, "旧密码错误");
            }
            if (mode == 1) {
                checkCode(p, user.optString("phone"));
            }
            if (p.optString("new_password").length() < 6) {
                throw new SdkServer.Failure(1, "新密码至少6位");
            }
            user.put("password", p.optString("new_password"));
            return new JSONObject();
        });
        SdkServer.route("user", "login_device", (s, r) -> {
            JSONObject p = read(r);
            user(s, p);
            return arrayEnvelope(devices.getOrDefault(p.optString("user_id"), new JSONArray()));
        });
        SdkServer.route("cfg", "charge_limit", (s, r) -> {
            user(s, read(r));
            return arrayEnvelope(limits);
        });
        SdkServer.route("user", "charge_limit", (s, r) -> {
            JSONObject p = read(r);
            JSONObject user = user(s, p);
            if (p.optInt("count") < -1) {
                throw new SdkServer.Failure(1, "额度不正确");
            }
            user.put("charge_limit", p.optInt("count"));
            return new JSONObject().put("charge_limit", p.optInt("count"));
        });
        SdkServer.route("cfg", "zone", (s, r) -> {
            read(r);
            return arrayEnvelope(zones);
        });
        SdkServer.route("cfg", "occupation", (s, r) -> {
            read(r);
            return arrayEnvelope(occupations);
        });
    }

    /** Splits a path such as "/p=..ct=userac=user_infots=.." into the request's names and decrypts p. */
    public static SdkServer.Request unjoin(SdkServer.Request request) {
        if (request.params.get("ct") == null && request.path != null) {
            Matcher m = NAME.matcher(request.path.substring(1));
            while (m.find()) {
                request.params.put(m.group(1), m.group(2));
            }
            if (request.p == null && request.params.get("p") != null && request.params.get("ts") != null) {
                try {
                    request.p = new JSONObject(Encryption.decrypt(request.params.get("p"), SdkServer.keyOf(request.params.get("ts"))));
                } catch (Exception e) {
                    request.p = null;
                }
            }
        }
        return request;
    }

    private static JSONObject read(SdkServer.Request r) throws Exception {
        if (r.p == null) {
            throw new SdkServer.Failure(1, "参数错误");
        }
        System.out.println("[stand-in] " + r.params.get("ct") + "/" + r.params.get("ac") + " received " + r.p);
        return r.p;
    }

    /** The account the request names, its device recorded; an unknown user id fails. */
    private static JSONObject user(SdkServer s, JSONObject p) throws Exception {
        for (JSONObject user : s.users.values()) {
            if (user.optString("user_id").equals(p.optString("user_id"))) {
                JSONArray list = devices.computeIfAbsent(p.optString("user_id"), k -> new JSONArray());
                synchronized (list) {
                    String model = p.optString("model");
                    boolean known = false;
                    for (int i = 0; i < list.length(); i++) {
                        known |= list.getJSONObject(i).optString("device").equals(model);
                    }
                    if (!model.isEmpty() && !known) {
                        list.put(new JSONObject().put("device", model).put("time", String.valueOf(System.currentTimeMillis() / 1000L)));
                    }
                }
                return user;
            }
        }
        throw new SdkServer.Failure(1, "用户不存在");
    }

    /** A code is good when this server sent it to this phone with this sign and its timeout has not passed. */
    private static void checkCode(JSONObject p, String phone) throws Exception {
        synchronized (codes) {
            for (JSONObject sent : codes) {
                if (sent.getString("phone").equals(phone) && sent.getString("code").equals(p.optString("code"))
                        && sent.getString("code_sign").equals(p.optString("code_sign")) && sent.getString("timeout").equals(p.optString("code_timeout"))) {
                    if (Long.parseLong(sent.getString("timeout")) < System.currentTimeMillis() / 1000L) {
                        throw new SdkServer.Failure(1, "验证码已过期");
                    }
                    return;
                }
            }
        }
        throw new SdkServer.Failure(1, "验证码错误");
    }

    /** The success envelope around a JSON array, encrypted as {@link SdkServer#envelope} does. */
    private static String arrayEnvelope(JSONArray data) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis() / 1000L);
        JSONObject body = new JSONObject().put("d", Encryption.encrypt(data.toString(), SdkServer.keyOf(ts))).put("ts", ts);
        return new JSONObject().put("code", 0).put("msg", "").put("data", body).toString();
    }
}
