/*
 * Builds and sends account and configuration requests for the current user. Every request method
 * fills a JSONObject with its own fields and lets addCommonParams add the shared ones. It then
 * encrypts the JSON text with a key derived from the current Unix-second timestamp and puts ct,
 * ac, ts and the cipher text p into a map that buildRequestUrl turns into a URL. Most methods pass
 * that URL to sendRequest, which posts it asynchronously and returns the reply text through a
 * Handler. The static userId is shared by all calls, and parseJsonData reverses the encryption for
 * replies.
 */
package app.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.account.callback.OnTextCallback;
import app.account.storage2.StringCodec;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import com.milevio.sdk.core.common.crypto.KeyUtil;
import app.net.http.AsyncHttp;
import app.net.http.StringCallback;
import app.pay.guard.PayManager;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.entry.Session;
import app.util.log.Logger2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends ApiClient {

    /**
     * Single shared instance, created lazily by getInstance2; nothing else in this class assigns
     * it.
     */
    public static UserApi instance2;
    /**
     * Sent as user_id in most payloads. Because it is static, every instance sees the same value;
     * it is 0 until getInstance2 first finds a non-null session.
     */
    public static int userId;

    /**
     * Takes its context from PayManager's activity, not from any argument; sendRequest later
     * checks network availability against this context.
     */
    public UserApi() {
        context = PayManager.getInstance().activity;
    }

    /**
     * Returns the shared instance, creating it on the first call, and copies the session id into
     * userId on every call. Fetching the instance after a login is therefore what makes later
     * requests carry the new user id.
     */
    public static UserApi getInstance2(Context context) {
        if (instance2 == null) {
            instance2 = new UserApi();
        }

        Session session = DalvotorService.session;
        // With no session the previous userId is kept, or 0 if no session was ever seen.
        if (session != null) {
            userId = session.sessionId;
        }
        return instance2;
    }

    /**
     * 绑定邮箱代码
     *
     * @param email
     * @param onTextCallback
     */
    public void bindMail(String email, OnTextCallback onTextCallback) {
        // addCommonParams must run before the toString below, because only fields present at that
        // moment are encrypted.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("email", email);
            this.addCommonParams(jsonObject);

            // The key comes from the request time in whole seconds: for currentTimeMillis
            // 12345678, integer division gives 12345 and ts is "12345". The same ts string is sent
            // in clear as the ts parameter, and parseJsonData rebuilds a reply key from a reply's
            // ts by the same steps, so ts and key must come from one clock reading.
            String ts = System.currentTimeMillis() / 1000 + "";
            String aesSeed0 = KeyUtil.md5Hex(ts);
            // The md5Hex string is concatenated with itself before generateKey, so the key input
            // is twice the length of that string.
            String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
            String encryptPhone = Encryption.encrypt(jsonObject.toString(), key);

            // The clear map holds only ct, ac and ts; every call-specific field travels inside p.
            HashMap<String, String> params = new HashMap<>();
            params.put("ct", "user");
            params.put("ac", "bind_mail");
            params.put("ts", ts);
            params.put("p", encryptPhone);

            String requestUrl = buildRequestUrl(params);
            Logger2.log("bind_mail url = " + requestUrl);
            try {
                // params is passed as null, so the only data supplied by this call travels in the
                // URL built above.
                sendRequest(requestUrl, null, onTextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // A JSON or encryption failure ends here before any request is made, and
            // onTextCallback is then never invoked.
            e.printStackTrace();
        }
    }

    /**
     * 绑定手机号码
     *
     * @param phone          phone
     * @param code           用户输入的验证码
     * @param code_sign      验证码的sign
     * @param code_timeout   验证码的timeout
     * @param onTextCallback onTextCallback
     */
    public void bindPhone(String phone, String code, String code_sign, String code_timeout, OnTextCallback onTextCallback) {
        // org.json drops a key when put is given null, so a null phone, code, code_sign or
        // code_timeout is simply absent from the payload.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
            jsonObject.put("code_sign", code_sign);
            jsonObject.put("code_timeout", code_timeout);
            this.addCommonParams(jsonObject);

            String ts = System.currentTimeMillis() / 1000 + "";
            String aesSeed0 = KeyUtil.md5Hex(ts);
            String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
            String encryptPhone = Encryption.encrypt(jsonObject.toString(), key);

            HashMap<String, String> params = new HashMap<>();
            params.put("ct", "user");
            params.put("ac", "bind_phone");
            params.put("ts", ts);
            params.put("p", encryptPhone);

            String requestUrl = buildRequestUrl(params);
            Logger2.log("bind_phone url = " + requestUrl);
            try {
                // The reply text reaches onTextCallback on the thread that called this method. If
                // the device is offline or the reply is empty, the callback gets "".
                sendRequest(requestUrl, null, onTextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 限制用户充值的时候的金额
     *
     * @param count
     * @param onTextCallback
     */
    public void chargeLimit(int count, OnTextCallback onTextCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            // count is stored as a JSON number, not a string.
            jsonObject.put("count", count);
            this.addCommonParams(jsonObject);

            String ts = System.currentTimeMillis() / 1000 + "";
            String aesSeed0 = KeyUtil.md5Hex(ts);
            String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
            String encryptPhone = Encryption.encrypt(jsonObject.toString(), key);

            HashMap<String, String> params = new HashMap<>();
            params.put("ct", "user");
            // Uses the same ac as getChargeLimit; only ct differs (user here, cfg there), and that
            // is what tells the two requests apart.
            params.put("ac", "charge_limit");
            params.put("ts", ts);
            params.put("p", encryptPhone);

            String requestUrl = buildRequestUrl(params);
            Logger2.log("charge_limit url = " + requestUrl);
            try {
                sendRequest(requestUrl, null, onTextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取限制充值的配置参数
     *
     * @param onTextCallback
     */
    public void getChargeLimit(OnTextCallback onTextCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The payload is only user_id plus the common fields.
            jsonObject.put("user_id", userId);
            this.addCommonParams(jsonObject);

            String ts = System.currentTimeMillis() / 1000 + "";
            String aesSeed0 = KeyUtil.md5Hex(ts);
            String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
            String encryptPhone = Encryption.encrypt(jsonObject.toString(), key);

            HashMap<String, String> params = new HashMap<>();
            params.put("ct", "cfg");
            params.put("ac", "charge_limit");
            params.put("ts", ts);
            params.put("p", encryptPhone);

            String requestUrl = buildRequestUrl(params);
            Logger2.log("get_charge_limit url = " + requestUrl);
            try {
                // Unlike the sendRequest callers, this passes the params map as well as the URL
                // built from it, through requestPlain from the base class.
                this.requestPlain(requestUrl, params, onTextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取职业列表信息
     *
     * @param onTextCallback
     */
    public void getOccupation(OnTextCallback onTextCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // No user_id is added, so the encrypted JSON holds only what addCommonParams puts in,
            // and serialises as {} if that is nothing.
            this.addCommonParams(jsonObject);

            String ts = System.currentTimeMillis() / 1000 + "";
            String aesSeed0 = KeyUtil.md5Hex(ts);
            String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
            String encryptPhone = Encryption.encrypt(jsonObject.toString(), key);

            HashMap<String, String> params = new HashMap<>();
            params.put("ct", "cfg");
            params.put("ac", "occupation");
            params.put("ts", ts);
            params.put("p", encryptPhone);

            String requestUrl = buildRequestUrl(params);
            Logger2.log("occupation url = " + requestUrl);
            try {
                // Sent through requestSigned with the params map; no other method in this class
                // uses requestSigned.
                this.requestSigned(requestUrl, params, onTextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取地方地址列表
     *
     * @param onTextCallback
     */
    public void getZone(OnTextCallback onTextCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Has the same payload shape as getOccupation, but the URL goes through sendRequest
            // with no params map.
            this.addCommonParams(jsonObject);

            String ts = System.currentTimeMillis() / 1000 + "";
            String aesSeed0 = KeyUtil.md5Hex(ts);
            String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
            String encryptPhone = Encryption.encrypt(jsonObject.toString(), key);

            HashMap<String, String> params = new HashMap<>();
            params.put("ct", "cfg");
            params.put("ac", "zone");
            params.put("ts", ts);
            params.put("p", encryptPhone);

            String requestUrl = buildRequestUrl(params);
            Logger2.log("zone url = " + requestUrl);
            try {
                this.sendRequest(requestUrl, null, onTextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录设备接口
     *
     * @param onTextCallback
     */
    public void loginDevice(OnTextCallback onTextCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // login_device carries only user_id, so it should follow a getInstance2 call that has
            // refreshed userId from the session.
            jsonObject.put("user_id", userId);
            this.addCommonParams(jsonObject);

            String ts = System.currentTimeMillis() / 1000 + "";
            String aesSeed0 = KeyUtil.md5Hex(ts);
            String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
            String encryptPhone = Encryption.encrypt(jsonObject.toString(), key);

            HashMap<String, String> params = new HashMap<>();
            params.put("ct", "user");
            params.put("ac", "login_device");
            params.put("ts", ts);
            params.put("p", encryptPhone);

            String requestUrl = buildRequestUrl(params);
            Logger2.log("login_device url = " + requestUrl);
            try {

                this.sendRequest(requestUrl, null, onTextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the d field of a reply's data object with a key rebuilt from data.ts by the same
     * md5Hex, doubling and generateKey steps the requests use, and returns the plain text. It
     * returns null when the reply has no data key, and also when the text is not valid JSON or
     * lacks d or ts (a JSONException, which is logged). It returns null as well when decryption
     * throws, which is swallowed.
     */
    public String parseJsonData(String responseText) {
        String plainKey = null;
        try {
            JSONObject res = new JSONObject(responseText);
            // A reply without data, for example {"code":1}, skips decryption and leaves the result
            // null.
            if (res.has("data")) {
                JSONObject data = res.getJSONObject("data");
                String cipherText = data.getString("d");
                String aesSeed0 = KeyUtil.md5Hex(res.getJSONObject("data").getString("ts"));
                String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
                // If decrypt throws, the assignment never completes and plainKey stays null.
                plainKey = Encryption.decrypt(cipherText, key);

                Logger2.log("parseJsonData = " + plainKey);
            }
        } catch (JSONException e) {
            Logger2.log("parseJsonData exception ");
            e.printStackTrace();
        } catch (Throwable e) {
            // other failures are ignored and leave the result as it is
        }
        return plainKey;
    }

    /**
     * 实名认证接口
     *
     * @param onTextCallback
     */
    public void verifyRealName(String real_name, String id_number, int pos, OnTextCallback onTextCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // pos goes in as a number; real_name and id_number are copied as given, and a null
            // value drops its key.
            jsonObject.put("user_id", userId);
            jsonObject.put("real_name", real_name);
            jsonObject.put("id_number", id_number);
            jsonObject.put("pos", pos);
            this.addCommonParams(jsonObject);

            String ts = System.currentTimeMillis() / 1000 + "";
            String aesSeed0 = KeyUtil.md5Hex(ts);
            String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
            String encryptPhone = Encryption.encrypt(jsonObject.toString(), key);

            HashMap<String, String> params = new HashMap<>();
            params.put("ct", "user");
            params.put("ac", "real_name");
            params.put("ts", ts);
            params.put("p", encryptPhone);

            String requestUrl = buildRequestUrl(params);
            Logger2.log("real_name url = " + requestUrl);
            try {
                this.sendRequest(requestUrl, null, onTextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts route asynchronously and delivers the reply text to callback. It must run on a thread
     * with a Looper, because the no-argument Handler binds to the calling thread's Looper and
     * throws without one. The request methods' inner catch absorbs that throw, and the callback is
     * then never called.
     */
    public void sendRequest(String route, String params, final OnTextCallback callback) {
        // The offline check short-circuits: callback gets "" synchronously, before this method
        // returns, and no request is made.
        if (!isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onText("");
            }
            return;
        }
        // The Handler carries the result from whatever thread AsyncHttp reports on back to the
        // thread that called sendRequest, so callback runs there.
        final Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (callback != null) {
                    callback.onText((String) msg.obj);
                }
            }
        };
        AsyncHttp.postAsync(route, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // A null or empty result becomes "", so callback never receives null, but an empty
                // reply then looks the same as the offline case.
                if (TextUtils.isEmpty(result)) {
                    result = "";
                }
                Logger2.log("response result:" + result);

                // A fresh Message with only obj set is enough, because handleMessage reads nothing
                // else.
                android.os.Message msg = new android.os.Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    public void sendCode(String phone, int pos, OnTextCallback onTextCallback) {
        // Unlike the other calls, the payload has no user_id, and the map below has ct send_code
        // with no ac key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("pos", pos);
            this.addCommonParams(jsonObject);

            String ts = System.currentTimeMillis() / 1000 + "";
            String aesSeed0 = KeyUtil.md5Hex(ts);
            String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
            // Logs the JSON text before encryption, so phone, pos and the common fields appear in
            // the log in clear.
            Logger2.log("参数加密前 = " + jsonObject.toString());
            String encryptPhone = Encryption.encrypt(jsonObject.toString(), key);

            HashMap<String, String> params = new HashMap<>();
            params.put("ct", "send_code");
            params.put("ts", ts);
            params.put("p", encryptPhone);

            String requestUrl = buildRequestUrl(params);
            Logger2.log("send_code url = " + requestUrl);
            try {
                sendRequest(requestUrl, null, onTextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑邮箱代码
     *
     * @param onTextCallback
     */
    public void unbindMail(OnTextCallback onTextCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only user_id and the common fields are sent; no email goes into the payload.
            jsonObject.put("user_id", userId);
            this.addCommonParams(jsonObject);

            String ts = System.currentTimeMillis() / 1000 + "";
            String aesSeed0 = KeyUtil.md5Hex(ts);
            String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
            String encryptPhone = Encryption.encrypt(jsonObject.toString(), key);

            HashMap<String, String> params = new HashMap<>();
            params.put("ct", "user");
            params.put("ac", "unbind_mail");
            params.put("ts", ts);
            params.put("p", encryptPhone);

            String requestUrl = buildRequestUrl(params);
            Logger2.log("unbind_mail url = " + requestUrl);
            try {
                sendRequest(requestUrl, null, onTextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑手机号码
     *
     * @param phone          phone
     * @param code           用户输入的验证码
     * @param code_sign      验证码的sign
     * @param code_timeout   验证码的timeout
     * @param onTextCallback onTextCallback
     */
    public void unbindPhone(String phone, String code, String code_sign, String code_timeout, OnTextCallback onTextCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Takes the same payload fields as bindPhone; only ac differs (unbind_phone).
            jsonObject.put("user_id", userId);
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
            jsonObject.put("code_sign", code_sign);
            jsonObject.put("code_timeout", code_timeout);
            this.addCommonParams(jsonObject);

            String ts = System.currentTimeMillis() / 1000 + "";
            String aesSeed0 = KeyUtil.md5Hex(ts);
            String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
            String encryptPhone = Encryption.encrypt(jsonObject.toString(), key);

            HashMap<String, String> params = new HashMap<>();
            params.put("ct", "user");
            params.put("ac", "unbind_phone");
            params.put("ts", ts);
            params.put("p", encryptPhone);

            String requestUrl = buildRequestUrl(params);
            Logger2.log("unbindPhone url = " + requestUrl);
            try {
                sendRequest(requestUrl, null, onTextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新用户的信息
     *
     * @param province
     * @param city
     * @param birthday
     * @param sex
     * @param occupation
     * @param onTextCallback
     */
    public void updateInfo(String province, String city, String birthday, String sex, String occupation, OnTextCallback onTextCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The five profile fields are strings, and any that is null is left out of the payload
            // by put.
            jsonObject.put("user_id", userId);
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("birthday", birthday);
            jsonObject.put("sex", sex);
            jsonObject.put("occupation", occupation);
            this.addCommonParams(jsonObject);

            String ts = System.currentTimeMillis() / 1000 + "";
            String aesSeed0 = KeyUtil.md5Hex(ts);
            String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
            String encryptPhone = Encryption.encrypt(jsonObject.toString(), key);

            HashMap<String, String> params = new HashMap<>();
            params.put("ct", "user");
            params.put("ac", "update_info");
            params.put("ts", ts);
            params.put("p", encryptPhone);

            String requestUrl = buildRequestUrl(params);
            // Logs the plain parameters as well as the URL.
            Logger2.log("update_info params = " + jsonObject.toString());
            Logger2.log("update_info url = " + requestUrl);
            try {
                // Goes through requestPlain with the params map, as getChargeLimit does.
                requestPlain(requestUrl, params, onTextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新用户密码 mode 0 使用旧密码更新 1 使用验证码更新密码
     *
     * @param mode
     * @param newPassword
     * @param oldPassword
     * @param code
     * @param codeSign
     * @param codeTimeout
     * @param onTextCallback
     */
    public void updatePassword(int mode, String newPassword, String oldPassword, String code, String codeSign, String codeTimeout, OnTextCallback onTextCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("mode", mode);
            // mode decides which fields go with new_password: 0 adds old_password, and 1 adds
            // code, code_sign and code_timeout. Any other value, for example 2, sends only
            // user_id, mode and the common fields.
            if (mode == 0) {
                jsonObject.put("new_password", newPassword);
                jsonObject.put("old_password", oldPassword);
            } else if (mode == 1) {
                jsonObject.put("new_password", newPassword);
                jsonObject.put("code", code);
                jsonObject.put("code_sign", codeSign);
                jsonObject.put("code_timeout", codeTimeout);
            }
            this.addCommonParams(jsonObject);

            String ts = System.currentTimeMillis() / 1000 + "";
            String aesSeed0 = KeyUtil.md5Hex(ts);
            String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
            String encryptPhone = Encryption.encrypt(jsonObject.toString(), key);

            HashMap<String, String> params = new HashMap<>();
            params.put("ct", "user");
            params.put("ac", "password");
            params.put("ts", ts);
            params.put("p", encryptPhone);

            String requestUrl = buildRequestUrl(params);
            Logger2.log("updatePassword url = " + requestUrl);
            try {
                sendRequest(requestUrl, null, onTextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends user_id under ac user_info. sendRequest passes the reply text on without decrypting
     * it; parseJsonData handles replies in the data.d / data.ts shape.
     */
    public void getUserInfo(OnTextCallback onTextCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            this.addCommonParams(jsonObject);

            String ts = System.currentTimeMillis() / 1000 + "";
            String aesSeed0 = KeyUtil.md5Hex(ts);
            String key = StringCodec.generateKey(aesSeed0 + aesSeed0);
            String encryptPhone = Encryption.encrypt(jsonObject.toString(), key);

            HashMap<String, String> params = new HashMap<>();
            params.put("ct", "user");
            params.put("ac", "user_info");
            params.put("ts", ts);
            params.put("p", encryptPhone);

            String requestUrl = buildRequestUrl(params);
            Logger2.log("user_info url = " + requestUrl);
            try {
                sendRequest(requestUrl, null, onTextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
