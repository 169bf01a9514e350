/*
 * Builds and sends the SDK's server requests: login, registration, real-name checks, SMS codes,
 * anti-addiction and notice reports, charge checks, init and payment URLs. Each request method
 * fills a JSONObject, merges in app and device fields through addCommonParams, encrypts it with a
 * key derived from the current epoch-second timestamp, and appends the ciphertext and timestamp to
 * a base URL from ServerUrls. requestPlain, requestSigned and requestDecrypted post that URL and
 * hand the reply to an OnTextCallback on the calling thread's looper. parseSession turns a login
 * reply into the shared DalvotorService.session and persists it off the main thread. init stores
 * appKey and gameKey statically; until it runs, game_id falls back to manifest meta-data.
 */
package app.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evvanor.framework.plugin.msg.sdk.model.PayInfo;
import com.evvanor.plugin.app.base.conts.Constants;
import com.evvanor.plugin.app.sdk.DalvotorService;
import com.evvanor.plugin.app.sdk.download.ThreadManager;
import com.evvanor.plugin.app.sdk.entry.Session;

import app.account.callback.OnTextCallback;
import app.account.storage.SessionStore;
import app.account.storage2.AccountStore;
import app.account.storage2.AppUtils;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import app.account.storage2.StringCodec;
import com.milevio.sdk.core.common.crypto.KeyUtil;
import app.dalvotor.ui.account.LoginBaseView;
import app.net.http.AsyncHttp;
import app.net.http.StringCallback;
import app.util.log.Logger2;
import app.oaid.device.DeviceInfo;
import app.pay.guard.PayManager;
import app.sdk.model.LoginRecord;
import app.sdk.model.UserInfo;
import dalvotor.autotest.AutoTestBridge;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton through getInstance; most state is public and some is static,
 * so it is shared across every caller.
 */
public class ApiClient {
    /**
     * Set on the first getInstance call and then reused for the life of the process.
     */
    public static ApiClient instance;

    /**
     * Holds the most recent text decrypted by requestDecrypted; it stays at its old value when
     * decryption fails.
     */
    public String lastResponse;
    /**
     * Wrapped in a synchronized map because getNetBitmap reads and writes it from ThreadManager
     * pool threads. Keys are image URLs, and entries are only ever added.
     */
    public Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    public boolean enabled = true;
    /**
     * Static, so one value covers every instance; it is written only by init.
     */
    public static String appKey;
    /**
     * Read by addCommonParams for game_id; while it is null or empty, the DALVOTOR_AppID meta-data
     * is sent instead.
     */
    public static String gameKey;


    /**
     * Captured once at construction from PayManager's activity, so every later request uses that
     * Activity even after it has gone away.
     */
    public Context context = PayManager.getInstance().activity;

    /**
     * Static bridge used by the background job in persistSession to call startSwitchAccount on a
     * given client.
     */
    public static void applySwitchAccount(ApiClient apiClient, Session session) {
        apiClient.startSwitchAccount(session);
    }

    /**
     * The device fingerprint is the MD5 hex of device identity, model and screen size
     * concatenated. For example identity "abc", model "X1" and screen "1080*2340" hash the string
     * "abcX11080*2340".
     */
    public static String getDeviceId(Context context) {
        return KeyUtil.md5Hex(DeviceInfo.getDeviceIdentity(context) + getDeviceName() + getDevicePhoneSize(context));
    }

    /**
     * Reports the default display's pixel size as "width*height", for example "1080*2340". The
     * context must be able to supply the window service.
     */
    public static String getDevicePhoneSize(Context context) {
        WindowManager service = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        service.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
    }

    /**
     * The context argument is not stored; the instance takes its context from PayManager when it
     * is built.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) instance = new ApiClient();
        return instance;
    }

    /**
     * The try/catch makes any failure reading the build fields come back as an empty string rather
     * than an exception.
     */
    public static String getDeviceOS() {
        try {
            return android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeviceName() {
        try {
            return android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Returns true when an active network is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnectedOrConnecting();
        } catch (Exception e) {
            // If the connectivity check itself throws, the device is assumed online so the request
            // is still attempted.
            available = true;
        }
        return available;
    }

    /**
     * Account-and-password registration (mode 0) with real_name and id_number attached.
     */
    public void registerWithRealName(String account, String password, String realName, String idNumber, OnTextCallback callback) {
        register(0, account, password, "", "", "", "", true, realName, idNumber, callback);
    }

    /**
     * Phone-and-SMS-code registration (mode 1) with real-name data attached.
     */
    public void registerByPhoneWithRealName(String phone, String code, String codeSign, String codeTimeout, String realName, String idNumber, OnTextCallback callback) {
        register(1, "", "", phone, code, codeSign, codeTimeout, true, realName, idNumber, callback);
    }

    /**
     * Uses the same delivery path as requestPlain, but posts through AsyncHttp.postPooled instead
     * of postAsync.
     */
    public void requestSigned(String url, Object params, OnTextCallback callback) {
        if (isNetworkAvailable(context)) {
            // new Handler() binds to the looper of the calling thread, so the method must be
            // called from a thread that has a Looper. That thread is also where callback.onText
            // runs.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (callback != null) {
                        if (msg.obj == null) {
                            msg.obj = "";
                        }
                        callback.onText((String) msg.obj);
                    }
                }
            };
            // The HTTP result arrives on whatever thread AsyncHttp uses. It is forwarded as a
            // Message so the callback runs on the caller's thread instead.
            AsyncHttp.postPooled(url, params, new StringCallback() {
                @Override
                public void onResult(String str) {
                    // Null and empty bodies are both turned into "" so the callback never receives
                    // null from this path.
                    String value = TextUtils.isEmpty(str) ? "" : str;
                    Logger2.log("response result:" + value);
                    Message message = new Message();
                    message.obj = value;
                    handler.sendMessage(message);
                }
            });
        } else if (callback != null) {
            callback.onText("");
        }
    }

    /**
     * Wraps requestPlain and decrypts the reply with decryptResponse before handing it on. The
     * callback must not be null, because it is called without a check.
     */
    public void requestDecrypted(String url, Object params, OnTextCallback callback) {
        requestPlain(url, params, new OnTextCallback() {
            @Override
            public void onText(String result) {
                String value = TextUtils.isEmpty(result) ? "" : result;
                app.account.storage2.Logger2.logObject("response result:" + value);

                Logger2.log("response result:" + value);
                // Stays null if the reply is not the expected JSON, for example "" when offline.
                // The callback then receives null and lastResponse is left unchanged.
                String decrypted = null;
                try {
                    decrypted = ApiClient.this.decryptResponse(value);
                    ApiClient.this.setLastResponse(decrypted);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.onText(decrypted);
            }
        });
    }

    /**
     * This is the path most requests in this class use. The params argument is passed to AsyncHttp
     * as the body, while the encrypted payload already travels in the URL.
     */
    public void requestPlain(String url, Object params, OnTextCallback callback) {
        if (isNetworkAvailable(context)) {
            // This handler is bound to the caller's looper, just like the one in requestSigned, so
            // the caller's thread must have a Looper.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (callback != null) {
                        if (msg.obj == null) {
                            msg.obj = "";
                        }
                        callback.onText((String) msg.obj);
                    }
                }
            };
            // This reply-handling path works the same way as in requestSigned.
            AsyncHttp.postAsync(url, params, new StringCallback() {
                @Override
                public void onResult(String str) {
                    String value = TextUtils.isEmpty(str) ? "" : str;
                    Logger2.log("response result:" + value);
                    Message message = new Message();
                    message.obj = value;
                    handler.sendMessage(message);
                }
            });
        } else if (callback != null) {
            callback.onText("");
        }
    }

    /**
     * A null userInfo leaves the current session untouched. Otherwise every session field is
     * copied from the parsed UserInfo.
     */
    public void parseSession(int type, String userInfo) {
        if (userInfo != null) {
            UserInfo user = UserInfo.fromJson(userInfo);
            Session session = new Session();
            session.mobile = user.getPhone();
            session.sessionId = user.getUserId();
            session.sign = user.getSign();
            session.timestamp = user.getTimestamp();
            session.oldId = user.getOldId();
            session.userName = user.getName();
            session.password = user.getPassword();
            session.chargeLimit = user.getChargeLimit();
            session.realNameStatus = user.getRealNameStatus();
            session.loginRealNameCfg = user.getLoginRealNameCfg();
            session.chargeLimitViewCfg = user.getChargeLimitViewCfg();
            session.gmUrl = user.getGmUrl();
            session.age = user.getAge();

            // Only type 6 marks the session for auto-login; for any other type autoLogin keeps the
            // Session default.
            if (type == 6) {
                session.autoLogin = 1;
            }

            // The session is published globally before the disk write. This lets readers such as
            // checkCharge see it at once, while persistence finishes later on a pool thread.
            DalvotorService.session = session;
            persistSession(session);
        }
    }

    /**
     * Records the session's user name and password as a LoginRecord tagged with the mobile number,
     * so the account is kept in AccountStore.
     */
    public final void startSwitchAccount(Session session) {
        LoginRecord account = new LoginRecord(session.userName, session.password);
        account.setTag(session.mobile);

        AccountStore.getInstance(context).saveAccount(account, this.context);
    }

    /**
     * Reports played seconds for the anti-addiction check. The age field is passed through as
     * given.
     */
    public void sendAntiAddictionTime(int totalSeconds, String userId, String age, OnTextCallback callback) {
        String now;

        try {
            JSONObject content = new JSONObject();
            // The key is built in the same way across the class. The epoch time is taken in whole
            // seconds, for example 5,999 ms gives "5". Its MD5 hex is doubled and passed to
            // StringCodec.generateKey. The same "now" is sent with the request so the server can
            // rebuild the key.
            now = "" + (System.currentTimeMillis() / 1000L);
            String hash = KeyUtil.md5Hex(now);
            String key = StringCodec.generateKey(hash + hash);

            content.put("user_id", userId);
            content.put("interval", totalSeconds);
            content.put("age", age);

            // from_id is set here by addCommonParams and then written again on the next line with
            // the same package id.
            this.addCommonParams(content);
            content.put("from_id", AppUtils.getPackageId());

            Logger2.log("send code params: " + content.toString());
            HashMap<String, String> params = new HashMap<>();

            params.put("", "wallow");
            params.put("", "report");
            params.put("", Encryption.encrypt(content.toString(), key));
            params.put("", now);
            String url = this.buildRequestUrl(params);
            Logger2.log("send AntiAddictionTime url: " + url);

            // The params argument is null, so everything the server gets is in the URL.
            this.requestPlain(url, null, callback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an SMS code for the given phone. codePos is sent as "pos".
     */
    public void sendVerifyCode(int codePos, String phone, OnTextCallback callback) {
        try {
            JSONObject content = new JSONObject();
            String now = "" + (System.currentTimeMillis() / 1000L);
            String hash = KeyUtil.md5Hex(now);
            String key = StringCodec.generateKey(hash + hash);

            content.put("phone", phone);
            content.put("pos", codePos);

            this.addCommonParams(content);
            Logger2.log("send code params: " + content.toString());
            HashMap<String, String> params = new HashMap<>();

            params.put("", "send_code");
            params.put("", Encryption.encrypt(content.toString(), key));
            params.put("", now);
            String url = this.buildRequestUrl(params);
            Logger2.log("send code url: " + url);
            this.requestPlain(url, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget: a null callback is passed, so the reply and any failure are only seen in
     * logs.
     */
    public void sendNoticeLog(int type, String noticeId, int userId) {
        try {
            JSONObject content = new JSONObject();
            String now = "" + (System.currentTimeMillis() / 1000L);
            String hash = KeyUtil.md5Hex(now);
            String key = StringCodec.generateKey(hash + hash);
            Logger2.logWithTag("send notice log request", "sendLog");
            content.put("user_id", userId);
            content.put("notice_id", noticeId);
            content.put("type", type);
            addCommonParams(content);
            Logger2.logWithTag("send notice log params: " + content.toString(), "sendLog");
            HashMap<String, String> params = new HashMap<>();
            params.put("", "log");
            params.put("", "notice_log");
            params.put("", Encryption.encrypt(content.toString(), key));
            params.put("", now);
            String url = this.buildNoticeUrl(params);
            Logger2.logWithTag("send notice log url: " + url, "sendLog");
            // buildNoticeUrl is used so this goes to ServerUrls.logUrl rather than the API base.
            this.requestPlain(url, null, null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取图片: loads on a pool thread (cached by url) and sets it on the view on the main thread.
     */
    public void getNetBitmap(final String imgUrl, final ImageView imgView) {
        // A null or empty URL returns without touching the view, so the view keeps whatever image
        // it had.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // The handler is tied to the main looper, so setImageBitmap runs on the UI thread even
        // though the image is loaded on a pool thread.
        final Handler bitHandler = new Handler(Looper.getMainLooper());
        ThreadManager.getInstance().execute(new Runnable() {
            public void run() {
                // A cache hit skips the network entirely. On a miss, a failed or undecodable
                // download leaves bmp null and the view is not updated.
                Bitmap bmp = bitmapCache.get(imgUrl);
                if (bmp == null) {
                    try (InputStream in = new URL(imgUrl).openStream()) {
                        bmp = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bmp != null) {
                    // The bitmap is stored even on a cache hit, which simply writes back the same
                    // entry.
                    bitmapCache.put(imgUrl, bmp);
                    final Bitmap result = bmp;
                    // result is a final copy because the inner Runnable needs a final reference to
                    // bmp.
                    bitHandler.post(new Runnable() {
                        public void run() {
                            imgView.setImageBitmap(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Called by requestDecrypted after each successful decryption.
     */
    public void setLastResponse(String response) {
        this.lastResponse = response;
    }

    /**
     * The save runs on a ThreadManager pool thread. saveSession comes before applySwitchAccount,
     * so the session is stored before the account record is added.
     */
    public void persistSession(final Session session) {
        ThreadManager.getInstance().execute(new Runnable() {
            public void run() {
                SessionStore.getInstance(context).saveSession(session);
                applySwitchAccount(ApiClient.this, session);
            }
        });
    }

    /**
     * Submits real-name data for an existing user. loginType is sent as "pos".
     */
    public void addRealName(int loginType, int userId,
                            String name, String idCard, OnTextCallback callback) {
        try {
            JSONObject content = new JSONObject();
            String now = "" + (System.currentTimeMillis() / 1000L);
            String hash = KeyUtil.md5Hex(now);
            String key = StringCodec.generateKey(hash + hash);
            content.put("user_id", userId);
            content.put("real_name", name);
            content.put("id_number", idCard);
            content.put("pos", loginType);
            this.addCommonParams(content);
            // maskPasswords hides id_number in this log line, while the encrypted payload still
            // carries the real value.
            Logger2.log("add real name params: " + maskPasswords(content));
            HashMap<String, String> params = new HashMap();
            params.put("", "user");
            params.put("", "real_name");
            params.put("", Encryption.encrypt(content.toString(), key));
            params.put("", now);
            String url = this.buildRequestUrl(params);
            Logger2.log("add real name url: " + url);
            this.requestPlain(url, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether a charge of this amount is allowed for the user. It relies on
     * DalvotorService.session already being set, because chargeLimit is read below.
     */
    public void checkCharge(int amount, String userId, OnTextCallback callback) {
        try {
            JSONObject content = new JSONObject();
            String now = "" + (System.currentTimeMillis() / 1000L);
            String hash = KeyUtil.md5Hex(now);
            String key = StringCodec.generateKey(hash + hash);
            content.put("user_id", userId);
            content.put("charge_money", amount);

            this.addCommonParams(content);

            Logger2.log("charge_check params: " + content.toString());

            HashMap<String, String> params = new HashMap<>();
            params.put("", "user");
            params.put("", "charge_check");
            params.put("", Encryption.encrypt(content.toString(), key));
            params.put("", now);
            // Integer division turns the amount into hundreds and drops the rest, for example 1999
            // becomes "19".
            params.put("amount", String.valueOf(amount / 100));
            // Throws NullPointerException if no session has been set yet by parseSession.
            params.put("amount_limt", String.valueOf(DalvotorService.session.chargeLimit));

            String url = this.buildRequestUrl(params);
            Logger2.log("charge_check url: " + url);
            // This is the only request here whose reply is decrypted before the callback sees it.
            // The params map is also sent as the body.
            this.requestDecrypted(url, params, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "data" object and two fields from it: the ciphertext and the timestamp it was
     * encrypted with. The key is rebuilt from that timestamp in the same way requests build
     * theirs. Missing fields or non-JSON input throw JSONException.
     */
    public String decryptResponse(String data) throws JSONException {
        JSONObject response = (new JSONObject(data)).getJSONObject("data");
        String body = response.getString("");
        String timestamp = response.getString("");
        String key = KeyUtil.md5Hex(timestamp);
        String lastResponse = Encryption.decrypt(body, StringCodec.generateKey(key + key));
        Logger2.log("decrypt result: " + lastResponse);

        return lastResponse;
    }

    /**
     * Resets the password of the account tied to the phone number, using a previously sent SMS
     * code and its sign and timeout.
     */
    public void forgetPassword(String phone, String password, String code, String codeSign, String codeTimeout,
                               OnTextCallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("phone", phone);
            content.put("new_password", password);
            content.put("code", code);
            content.put("code_sign", codeSign);
            content.put("code_timeout", codeTimeout);
            this.addCommonParams(content);
            // The log uses maskPasswords so new_password does not appear in plain text.
            Logger2.log("" + maskPasswords(content));
            String now = "" + (System.currentTimeMillis() / 1000L);
            String key = KeyUtil.md5Hex(now);
            String keyMix = StringCodec.generateKey(key + key);
            String tmpParams = Encryption.encrypt(content.toString(), keyMix);
            HashMap<String, String> params = new HashMap();
            params.put("", "user");
            params.put("", "forgot_pwd");
            params.put("", now);
            params.put("", tmpParams);
            String url = this.buildRequestUrl(params);
            Logger2.log("forgetPassword url = " + url);

            try {
                this.requestPlain(url, null, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLastResponse() {
        return this.lastResponse;
    }


    /**
     * Adds versionName and versionCode for the package "cn.dalvotor.charge.widget" when it is
     * installed. Otherwise the defaults "1.0" and "1" are added.
     */
    public final void addVersionInfo(Context con, HashMap<String, String> parms) {
        if (AppUtils.isPackageInstalled(con, "cn.dalvotor.charge.widget")) {
            String[] ver = AppUtils.getPackageVersions(con, "cn.dalvotor.charge.widget");
            // The installed versions are used only when the array exists and its first entry is
            // non-empty; then ver[1] is taken as is.
            if (ver != null && !TextUtils.isEmpty(ver[0])) {
                parms.put("versionName", ver[0]);
                parms.put("versionCode", ver[1]);
                return;
            }
        }
        parms.put("versionCode", "1");
        parms.put("versionName", "1.0");
    }

    /**
     * Adds the app and device fields that every request carries. A JSONException stops at the
     * failing field, so the earlier fields stay in obj.
     */
    public void addCommonParams(JSONObject obj) {
        try {
            obj.put("from_id", AppUtils.getPackageId());
            obj.put("origin_from_id", AppUtils.getChannelId());
            // gameKey set by init takes priority over the DALVOTOR_AppID meta-data.
            obj.put("game_id", TextUtils.isEmpty(gameKey) ? AppUtils.getMetaDataString(context, "DALVOTOR_AppID") : gameKey);
            obj.put("imei", getDeviceInfo("imei"));
            obj.put("oaid", getDeviceInfo("oaid"));
            obj.put("mac", getDeviceInfo("mac"));
            obj.put("device", getDeviceInfo("device"));
            obj.put("screen", getDeviceInfo("screen"));
            obj.put("model", getDeviceInfo("model"));
            obj.put("platform", "2");
            obj.put("system", getDeviceOS());
            obj.put("system_language", Locale.getDefault().getLanguage());
            obj.put("net", 4);
            obj.put("operator", DeviceInfo.getOperatorType(context));
            obj.put("location", DeviceInfo.getLocationString(context));
            obj.put("game_version", AppUtils.getGameVersion(context));
            obj.put("version", Constants.SDK_Version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Copy of the request params with password and id number values hidden, for logging only
    private String maskPasswords(JSONObject obj) {
        try {
            // The copy is made by serializing and reparsing, so the caller's object keeps its real
            // values for encryption.
            JSONObject copy = new JSONObject(obj.toString());
            if (copy.has("password")) {
                copy.put("password", "***");
            }
            if (copy.has("new_password")) {
                copy.put("new_password", "***");
            }
            if (copy.has("id_number")) {
                copy.put("id_number", "***");
            }
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Joins the base URL ServerUrls.logUrl with key=value pairs. The pairs follow HashMap
     * iteration order, not insertion order. A null map returns the base URL alone.
     */
    public String buildNoticeUrl(HashMap<String, String> params) {
        String url = ServerUrls.logUrl;
        if (params != null) {
            StringBuffer stringBuffer = null;
            for (String key : params.keySet()) {
                String val = params.get(key);

                if (TextUtils.isEmpty(val)) {
                    val = "";
                }
                // The first pair and later pairs get different prefixes, so the first branch also
                // creates the buffer.
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append("");
                } else {
                    stringBuffer.append("");
                }
                stringBuffer.append(key);
                stringBuffer.append("=");
                stringBuffer.append(val);
            }

            url = url + stringBuffer.toString();
        }
        return url;
    }

    /**
     * Maps a field name to a device value. Unknown names, and any exception from DeviceInfo, give
     * "" or whatever was set before the failure.
     */
    public final String getDeviceInfo(String deviceInfo) {
        String deviceInfoStr = "";
        try {
            if (deviceInfo.equals("imei")) {
                deviceInfoStr = DeviceInfo.getDeviceIdentity(context);
            } else if (deviceInfo.equals("oaid")) {
                deviceInfoStr = DeviceInfo.getOaidCached(context);
            } else if (deviceInfo.equals("mac")) {
                deviceInfoStr = DeviceInfo.getMacAddress(context);
            } else if (deviceInfo.equals("device")) {
                deviceInfoStr = getDeviceId(context);
            } else if (deviceInfo.equals("screen")) {
                deviceInfoStr = DeviceInfo.getScreenSize(context);
            } else if (deviceInfo.equals("model")) {
                deviceInfoStr = DeviceInfo.getModel();
                // Models longer than 20 characters are cut to their first 19. For example a
                // 25-character model becomes 19 characters, while one of exactly 20 is kept whole.
                if (deviceInfoStr != null && deviceInfoStr.length() > 20) {
                    deviceInfoStr = deviceInfoStr.substring(0, 19);
                }
            }
        } catch (Exception e) {
        }

        return deviceInfoStr;
    }

    /**
     * Builds the URL in the same way as buildNoticeUrl, but on ServerUrls.payUrl; pay uses it.
     */
    public String buildPayUrl(HashMap<String, String> params) {
        String url = ServerUrls.payUrl;
        if (params != null) {
            StringBuffer stringBuffer = null;
            for (String key : params.keySet()) {
                String val = params.get(key);

                if (TextUtils.isEmpty(val)) {
                    val = "";
                }

                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append("");
                } else {
                    stringBuffer.append("");
                }
                stringBuffer.append(key);
                stringBuffer.append("=");
                stringBuffer.append(val);
            }
            url = url + stringBuffer.toString();
        }
        return url;
    }

    /**
     * Builds the URL in the same way as buildNoticeUrl, but on ServerUrls.apiUrl. Most requests in
     * this class use it.
     */
    public String buildRequestUrl(HashMap<String, String> params) {
        String url = ServerUrls.apiUrl;
        if (params != null) {
            StringBuffer stringBuffer = null;
            for (String key : params.keySet()) {
                String val = params.get(key);
                if (TextUtils.isEmpty(val)) {
                    val = "";
                }

                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append("");
                } else {
                    stringBuffer.append("");
                }

                stringBuffer.append(key);
                stringBuffer.append("=");
                stringBuffer.append(val);
            }
            url = url + stringBuffer.toString();
        }
        return url;
    }


    /**
     * Makes no network call. It builds the encrypted payment URL and hands it to the callback as
     * text, so the caller decides how to open it.
     */
    public void pay(PayInfo payInfo, OnTextCallback callback) {
        String now = "" + (System.currentTimeMillis() / 1000L);
        String tempKey = KeyUtil.md5Hex(now);
        String key = StringCodec.generateKey(tempKey + tempKey);
        JSONObject params = new JSONObject();
        // The common fields are added first so the payment fields below override them. In
        // particular from_id ends up as payInfo's channel id, not the package id.
        addCommonParams(params);
        try {
            params.put("uid", payInfo.getUid());
            params.put("app_package", context.getPackageName());
            params.put("app_name", AppUtils.getGameName(context));
            params.put("sdk", "android");
            // The amount is multiplied by 100, so an amount of 6 is sent as 600.
            params.put("", payInfo.getAmount() * 100);
            params.put("server_id", payInfo.getServerId());
            params.put("server_name", payInfo.getServerName());
            params.put("role_id", payInfo.getRoleId());
            params.put("callback_info", payInfo.getCallbackInfo());
            params.put("notify_url", payInfo.getCallbackURL());
            params.put("timestamp", now);
            params.put("product_name", payInfo.getProductName());
            params.put("from_id", payInfo.getChanleId());

            // The sign is the MD5 hex of uid, server id, server name, role id, callback info,
            // callback URL, timestamp and client secret, joined in that order. Changing the order
            // or a field changes the signature.
            StringBuffer sb = new StringBuffer()
                    .append(payInfo.getUid())
                    .append(payInfo.getServerId())
                    .append(payInfo.getServerName())
                    .append(payInfo.getRoleId())
                    .append(payInfo.getCallbackInfo())
                    .append(payInfo.getCallbackURL())
                    .append(now)
                    .append(payInfo.getClientSecret());

            params.put("sign", KeyUtil.md5Hex(sb.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> parms = new HashMap();
        parms.put("", "");
        parms.put("", "newPay");
        Logger2.log("charge ob: " + params.toString());
        parms.put("", Encryption.encrypt(params.toString(), key));
        parms.put("", now);
        String url = buildPayUrl(parms);
        Logger2.log("charge url: " + url);
        // A failure while filling params is only logged, so the URL is still built from whatever
        // fields were set.
        callback.onText(url);
    }

    /**
     * Initializes the SDK with the server and should run before other requests so game_id comes
     * from gameId.
     */
    public void init(Context con, String key, String gameId, OnTextCallback callback) {
        // Both statics are set before addCommonParams so this request already carries the new
        // game_id.
        appKey = key;
        gameKey = gameId;
        JSONObject obj = new JSONObject();
        String now = "" + (System.currentTimeMillis() / 1000L);
        String temp = KeyUtil.md5Hex(now);
        String requestKey = StringCodec.generateKey(temp + temp);
        addCommonParams(obj);
        Logger2.log("init params: " + obj.toString());
        HashMap<String, String> parms = new HashMap();
        parms.put("", "init");
        parms.put("", Encryption.encrypt(obj.toString(), requestKey));
        parms.put("", now);

        // Version fields are added to the plain map after encryption, so they travel unencrypted
        // in the URL.
        addVersionInfo(con, parms);
        String url = buildRequestUrl(parms);
        Logger2.log("init url: " + url);
        // The map is passed both in the URL and as the request body.
        this.requestPlain(url, parms, callback);
    }

    /**
     * loginType 0 sends account and password. Any other value sends the phone as account, along
     * with the SMS code, its sign and its timeout.
     */
    public void login(int loginType, String name, String password,
                      String phone, String code, String codeSign, String codeTimeout, OnTextCallback callback) {
        try {
            JSONObject obj = new JSONObject();
            String now = "" + (System.currentTimeMillis() / 1000L);
            String temp = KeyUtil.md5Hex(now);
            String key = StringCodec.generateKey(temp + temp);
            obj.put("mode", loginType);
            if (loginType == 0) {
                obj.put("account", name);
                obj.put("password", password);
            } else {
                obj.put("account", phone);
                obj.put("code", code);
                obj.put("code_sign", codeSign);
                Logger2.log("codeTimeout:" + codeTimeout + " timeout_new:" + LoginBaseView.smsTimeoutCopy);
                // An empty timeout falls back to LoginBaseView.smsTimeoutCopy.
                obj.put("code_timeout", TextUtils.isEmpty(codeTimeout) ? LoginBaseView.smsTimeoutCopy : codeTimeout);
            }
            // The init reply's login and registration settings are echoed back only after init has
            // produced a response.
            if (DalvotorService.initResponse != null) {
                obj.put("phone_login_cfg", DalvotorService.initResponse.getPhoneLoginCfg());
                obj.put("reg_auto_passwd_cfg", DalvotorService.initResponse.getRegAutoPasswdCfg());
                obj.put("reg_ui_cfg", DalvotorService.initResponse.getRegUiCfg());
            }
            this.addCommonParams(obj);
            Logger2.log("login params: " + maskPasswords(obj));

            HashMap<String, String> parms = new HashMap();
            parms.put("", "user");
            parms.put("", "login");
            parms.put("", Encryption.encrypt(obj.toString(), key));
            parms.put("", now);
            String url = this.buildRequestUrl(parms);
            Logger2.log("login url: " + url);
            this.requestPlain(url, parms, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure is also reported to AutoTestBridge; other exceptions are only
            // printed.
            AutoTestBridge.sendAutoTestEvent("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain account login, mode 0, with the phone fields left empty.
     */
    public void loginByAccount(String account, String password, OnTextCallback callback) {
        login(0, account, password, "", "", "", "", callback);
    }

    public void loginByPhone(String phone, String code, String codeSign, String codeTimeout, OnTextCallback callback) {
        login(1, "", "", phone, code, codeSign, codeTimeout, callback);
    }

    /**
     * Follows the same mode rules as login. xmid and xmidNo are sent as real_name and id_number
     * only when realName is true.
     */
    public void register(int loginType, String name, String password,
                         String phone, String code, String codeSign, String codeTimeout,
                         boolean realName, String xmid, String xmidNo, OnTextCallback callback) {
        try {
            JSONObject obj = new JSONObject();
            String now = "" + (System.currentTimeMillis() / 1000L);
            String temp = KeyUtil.md5Hex(now);
            String key = StringCodec.generateKey(temp + temp);
            obj.put("mode", loginType);

            if (loginType == 0) {
                obj.put("account", name);
                obj.put("password", password);
            } else {
                obj.put("account", phone);
                obj.put("code", code);
                obj.put("code_sign", codeSign);
                Logger2.log("codeTimeout:" + codeTimeout + " timeout_new:" + LoginBaseView.smsTimeoutCopy);
                obj.put("code_timeout", TextUtils.isEmpty(codeTimeout) ? LoginBaseView.smsTimeoutCopy : codeTimeout);
            }
            // When realName is false, no real-name keys are added at all.
            if (realName) {
                obj.put("real_name", xmid);
                obj.put("id_number", xmidNo);
            }
            if (DalvotorService.initResponse != null) {
                obj.put("phone_login_cfg", DalvotorService.initResponse.getPhoneLoginCfg());
                obj.put("reg_auto_passwd_cfg", DalvotorService.initResponse.getRegAutoPasswdCfg());
                obj.put("reg_ui_cfg", DalvotorService.initResponse.getRegUiCfg());
            }
            this.addCommonParams(obj);
            Logger2.log("register params: " + maskPasswords(obj));

            HashMap<String, String> parms = new HashMap();
            parms.put("", "user");
            parms.put("", "register");
            parms.put("", Encryption.encrypt(obj.toString(), key));
            parms.put("", now);
            String url = this.buildRequestUrl(parms);
            Logger2.log("register url: " + url);

            this.requestPlain(url, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Account registration without real-name data.
     */
    public void registerAccount(String account, String password, OnTextCallback callback) {
        register(0, account, password, "", "", "", "", false, "", "", callback);
    }

    /**
     * Phone registration without real-name data; the account argument is the phone number.
     */
    public void registerPhone(String account, String code, String codeSign, String codeTimeout, OnTextCallback callback) {
        register(1, "", "", account, code, codeSign, codeTimeout, false, "", "", callback);
    }


}
