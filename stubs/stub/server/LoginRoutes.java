// Stand-in for the sign-in service's SMS codes and real-name check (not rebuilt): adds them to the answer of every nameless request.
package stub.server;

import com.milevio.sdk.core.common.crypto.KeyUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The client's sign-in calls (app/sdk/api/ApiClient) arrive without names, so one answer serves them
 * all: SdkServer's new guest user, plus a fresh SMS code (code_sign, timeout) for the code pages and
 * the guest's real-name state for the real-name page. Codes handed out are kept by their sign.
 */
public class LoginRoutes {

    /** SMS codes handed out, by code_sign. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Seconds an SMS code stays valid. */
    public static int timeout = 300;

    public static JSONObject signIn(JSONObject answer) throws Exception {
        String code = KeyUtil.createRandomInt().substring(0, 6);
        String sign = KeyUtil.md5Hex(code + answer.optString("timestamp"));
        codes.put(sign, code);
        answer.put("code_sign", sign);
        answer.put("timeout", String.valueOf(System.currentTimeMillis() / 1000L + timeout));
        if (!answer.has("real_name_status")) {
            answer.put("real_name_status", 1).put("age", 18);
        }
        return answer;
    }
}
