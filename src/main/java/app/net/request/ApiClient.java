/*
 * Sends HTTP requests to a server and turns its JSON replies into CommonResultInfo objects
 * delivered through ResultInfoCallBack. postEncrypted and postSigned encrypt the parameters as one
 * JSON string, and getWithParams sends them as plain text; each then hands the URL to
 * executeAsync. executeAsync checks connectivity, runs HttpRequest.postForm on a ThreadManager
 * worker and passes the reply back on the main looper. Reply parsing reads msg and code, and
 * decrypts a non-empty data object keyed from that object's own ts field. Failures are enqueued to
 * ReportUploader as 2001 (parse), 2002 (null reply) or 2003 (client exception) and set result.code
 * to -1.
 */
package app.net.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evvanor.framework.plugin.msg.commonsdk.ResultInfoCallBack;
import com.evvanor.framework.plugin.msg.commonsdk.model.CommonResultInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import sdk.report.upload.ReportInfo;
import sdk.report.upload.ReportUploader;
import com.sdk.common.core.net.session.RequestSessionFactory;
import app.net.http.HttpRequest;
import app.net.http.StringCallback;
import com.milevio.sdk.core.common.crypto.KeyUtil;
import com.milevio.sdk.core.common.log.Logger;
import app.account.storage2.Logger2;
import com.evvanor.plugin.app.sdk.download.ThreadManager;

/**
 * 网络请求客户端
 *
 */
public class ApiClient {
  /**
   * Used only by executeAsync and getString for the connectivity check, so it must hold a Context
   * whose getSystemService can return the ConnectivityManager.
   */
  public Context context;

  public ApiClient(Context context) {
    this.context = context;
  }

  /**
   * Every pair is prefixed with "&", never "?", so url must already carry a query part; a null or
   * empty map returns url unchanged, and pair order follows HashMap iteration order.
   */
  public static String buildUrl(String url, HashMap<String, String> map) {

    StringBuffer buffer = null;
    if (map != null) {
      Iterator it = map.keySet().iterator();
      while (it.hasNext()) {
        String key = (String) it.next();
        String value = map.get(key);
        // Null or empty values become an empty string, so a key is still sent as "key=" rather
        // than dropped or passed to URLEncoder as null.
        if (TextUtils.isEmpty(value)) {
          value = "";
        }
        if (buffer == null) {
          buffer = new StringBuffer();
        }

        // Only the value is URL-encoded; the key is appended as is, so keys must already be
        // URL-safe.
        buffer.append("&").append(key).append("=");
        try {
          buffer.append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
          buffer.append(value);
          e.printStackTrace();
        }
      }
      if (buffer != null) {
        url = url + buffer.toString();
      }
    }
    return url;
  }

  /**
   * Returns the first non-null key in HashMap iteration order, or null for an empty map; a null
   * map throws NullPointerException from entrySet.
   */
  public static String firstKey(HashMap<String, String> params) {
    String firstKey = null;
    for (Entry<String, String> entry : params.entrySet()) {
      firstKey = entry.getKey();
      if (firstKey != null) break;
    }
    return firstKey;
  }

  /**
   * Scans separately from firstKey and skips entries whose value is null, so for a map like
   * {a=null, b="1"} it returns "1".
   */
  public static Object firstValue(HashMap<String, String> params) {
    Object firstvalue = null;
    for (Entry<String, String> entry : params.entrySet()) {
      firstvalue = entry.getValue();
      if (firstvalue != null) break;
    }
    return firstvalue;
  }

  /**
   * Expects JSON like {"d":"<cipher>","ts":"123"}; the key passed to Encryption.decrypt comes from
   * KeyUtil.deriveEvery3Chars over md5Hex("123") written twice, and a missing "d" or "ts" or
   * invalid JSON yields "".
   */
  public static String decryptPayload(String data) {
    if (TextUtils.isEmpty(data)) {
      return "";
    }
    try {
      JSONObject obj = new JSONObject(data);
      String p = obj.getString("d");
      String ts = obj.getString("ts");
      return Encryption.decrypt(p,
          KeyUtil.deriveEvery3Chars(KeyUtil.md5Hex(ts) + KeyUtil.md5Hex(ts)));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Despite its name it also calls Encryption.decrypt on the "d" field, differing from
   * decryptPayload only in deriving the key with deriveEvery6Chars; postSigned uses it to read
   * replies.
   */
  public static String encryptPayload(String data) {
    if (TextUtils.isEmpty(data)) {
      return "";
    }
    try {
      JSONObject obj = new JSONObject(data);
      String p = obj.getString("d");
      String ts = obj.getString("ts");
      return Encryption.decrypt(p,
          KeyUtil.deriveEvery6Chars(KeyUtil.md5Hex(ts) + KeyUtil.md5Hex(ts)));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Any exception while reading the network state counts as connected, so requests are still
   * attempted; only a null active network reports false.
   */
  public boolean isNetworkAvailable(Context context) {
    try {
      ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = connectivity.getActiveNetworkInfo();
      if (info == null) {
        return false;
      }
      Logger.debug("网络是否连接：" + info.isConnectedOrConnecting());
      return info.isConnectedOrConnecting();
    } catch (Exception e) {
      // 无法读取网络状态时按已连接处理
    }
    return true;
  }

  /**
   * 发送post请求(加密)
   */
  public void postEncrypted(final String url, final HashMap<String, String> params, final ResultInfoCallBack callBack) {
    // The result is filled inside the asynchronous callback, after this method has already
    // returned.
    final CommonResultInfo result = new CommonResultInfo();
    try {
      // Each parameter becomes a string field of one JSON object; a JSONException for one key is
      // logged and that key is left out, and the rest are still sent.
      JSONObject json = new JSONObject();
      if (params != null) {
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry<String, String> entry = it.next();
          String key = entry.getKey();
          String val = entry.getValue();
          try {
            json.put(key, val);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
      String ts = "" + System.currentTimeMillis();
      // nonce = md5(毫秒时间戳 + 随机数字)，密钥由 md5(nonce) 派生
      String nonce = KeyUtil.md5Hex(ts + KeyUtil.createRandomInt());
      String randomKey = KeyUtil.md5Hex(nonce);
      // The cipher text and the nonce travel together as "p" and "ts", and the server must rebuild
      // this key from the nonce using the same md5 and deriveEvery3Chars steps.
      String key = KeyUtil.deriveEvery3Chars(randomKey + randomKey);
      String p = Encryption.encrypt(json.toString(), key);

      Logger.debug("url post =" + url);
      Logger.debug("json=" + json.toString());

      // The session records the plain JSON body and, later, either the rebuilt reply or an error
      // text; the encrypted form is never stored here.
      final RequestSessionFactory requestSession = RequestSessionFactory.createSession();
      requestSession.setRequestBody(json.toString());

      HashMap<String, String> params_en = new HashMap<String, String>();
      params_en.put("p", p);
      params_en.put("ts", nonce);
      final String url_all = buildUrl(url, params_en);

      Logger.debug("url all =" + url_all);
      requestSession.setRequestUrl(url + json.toString());
      executeAsync(url_all, params_en, new StringCallback() {
        @Override
        public void onResult(final String datas) {
          Logger.debug("demo_common", url_all + " \n返回内容:" + datas);
          // executeAsync turns a null reply into "", and when the network is down it also calls
          // back with ""; new JSONObject("") then throws, so both cases end in report 2001 with
          // code -1.
          if (datas != null) {
            try {
              JSONObject jobj = new JSONObject(datas);
              result.msg = jobj.getString("msg");
              result.code = jobj.getInt("code");
              JSONObject respJson = new JSONObject();
              respJson.put("code", result.code);
              respJson.put("msg", result.msg);
              if (jobj.has("data")) {
                Logger.debug(jobj.optString("data"));
                // The data field is decrypted only when it is non-empty and not "[]"; otherwise
                // result.data and result.time keep their defaults.
                if (!TextUtils.isEmpty(jobj.optString("data")) && !jobj.optString("data").equals("[]")) {
                  JSONObject dataJson = new JSONObject(jobj.optString("data"));
                  result.time = dataJson.getString("ts");
                  // The data field is parsed twice: once just above to copy its ts into
                  // result.time, and once inside decryptPayload to take the cipher and derive the
                  // key.
                  result.data = decryptPayload(jobj.getString("data"));
                  Logger.info("demo_common", url_all + " \n返回内容解密后:" + result.data);
                  // The decrypted text must itself be a JSON object; if not, the JSONException
                  // overwrites the already set msg and code with the parse-error values.
                  respJson.put("data", new JSONObject(result.data));
                }
              }
              requestSession.setResponse(respJson.toString());
            } catch (JSONException e) {
              // Reports the raw reply together with the url, joined by "__", so the failing
              // payload can be seen.
              ReportUploader.getInstance().enqueue(
                  new ReportInfo(2001, "解析demo服务器原始数据(msg,data,code)错误 ", e,
                      url + "__" + datas));
              Logger2.logWithTag("demo_common", "解析数据出错");
              e.printStackTrace();
              result.msg = "解析数据出错";
              result.code = -1;
            }
            Logger.debug("resultInfo=" + result.toString());

          } else {
            ReportUploader.getInstance().enqueue(
                new ReportInfo(2002, "demo服务器返回的内容为空", null, url));
            Logger2.logWithTag("demo_common", "请求接口出错");
            result.code = -1;
            requestSession.setResponse("请求接口出错");
          }
          // This is the only place onFinish is called, so a caller gets no callback when an
          // exception is caught before the request is dispatched.
          if (callBack != null) {
            callBack.onFinish(result);
          }
        }
      });

    } catch (Exception e) {
      // Catches failures before dispatch, such as from encryption, session creation or buildUrl.
      ReportUploader.getInstance().enqueue(
          new ReportInfo(2003, "请求demo接口在客户端发生异常", e, url));
      Logger2.logWithTag("demo_common", "请求接口出现异常");
      e.printStackTrace();
      result.msg = "网络连接出现异常，请稍后再试";
      result.code = -1;
    }
  }

  /**
   * 发送get请求(明文)
   */
  public void getWithParams(String url, final HashMap<String, String> params, final ResultInfoCallBack callBack) {
    final CommonResultInfo result = new CommonResultInfo();
    try {
      // A copy is used so that removing the first key does not change the caller's map.
      final HashMap<String, String> rest = params == null ? null : new HashMap<String, String>(params);
      StringBuffer buffer = new StringBuffer("");
      if (rest != null) {
        // The first pair is appended straight to url and the rest go into buffer; with {"a":"1"},
        // url becomes url + "&a=1". Values go through String.valueOf, so a null value is sent as
        // "null".
        url = url + "&" + firstKey(rest) + "=" + URLEncoder.encode(String.valueOf(firstValue(rest)), "UTF-8");
        rest.remove(firstKey(rest));
        for (Entry<String, String> entry : rest.entrySet()) {
          buffer.append("&" + entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
      }
      String param = buffer.toString();
      final String url_all_final = url + param;
      Logger.debug("完整访问url:" + (url + param));
      // The remaining map, minus its first key, is also sent as form fields by postForm, while the
      // URL carries all pairs.
      executeAsync(url_all_final, rest, new StringCallback() {
        @Override
        public void onResult(String datas) {
          Logger.debug(url_all_final + " 返回内容:" + datas);
          if (datas != null) {
            try {
              JSONObject jobj = new JSONObject(datas);
              // Unlike the post variants, optString and optInt are used, so a reply without msg or
              // code gives "" and 0 instead of a parse error; no request session is recorded here.
              result.msg = jobj.optString("msg");
              result.code = jobj.optInt("code");
              JSONObject respJson = new JSONObject();
              respJson.put("code", result.code);
              respJson.put("msg", result.msg);
              if (jobj.has("data")) {
                Logger.debug(jobj.optString("data"));
                if (!TextUtils.isEmpty(jobj.optString("data")) && !jobj.optString("data").equals("[]")) {
                  JSONObject dataJson = new JSONObject(jobj.optString("data"));
                  result.time = dataJson.getString("ts");
                  result.data = decryptPayload(jobj.getString("data"));
                  Logger.info(url_all_final + " 返回内容解密后:" + result.data);
                  respJson.put("data", new JSONObject(result.data));
                }
              }
            } catch (JSONException e) {
              ReportUploader.getInstance().enqueue(
                  new ReportInfo(2001, "解析demo服务器原始数据(msg,data,code)错误 ", e,
                      url_all_final + "__" + datas));
              Logger2.logWithTag("demo_common", "解析数据出错");
              e.printStackTrace();
              result.msg = "解析数据出错";
              result.code = -1;
            }
            Logger.debug("resultInfo=" + result.toString());

          } else {
            ReportUploader.getInstance().enqueue(
                new ReportInfo(2002, "demo服务器返回的内容为空", null, url_all_final));
            Logger2.logWithTag("demo_common", "请求接口出错");
            result.code = -1;
          }
          if (callBack != null) {
            callBack.onFinish(result);
          }
        }
      });

    } catch (Exception e) {
      ReportUploader.getInstance().enqueue(
          new ReportInfo(2003, "请求demo接口在客户端发生异常", e, url));
      Logger2.logWithTag("demo_common", "请求接口出现异常");
      e.printStackTrace();
      result.msg = "网络连接出现异常，请稍后再试";
      result.code = -1;
    }
  }

  /**
   * 发送post请求(按秒级时间戳加密)
   */
  public void postSigned(final String url, final HashMap<String, String> params, final ResultInfoCallBack callBack) {
    final CommonResultInfo result = new CommonResultInfo();
    try {
      JSONObject json = new JSONObject();
      if (params != null) {
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry<String, String> entry = it.next();
          String key = entry.getKey();
          String val = entry.getValue();
          try {
            json.put(key, val);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
      Logger.debug("demo_common", "参数加密前:" + json.toString());
      // Dividing by 1000 gives seconds, for example 1234567 ms becomes "1234", so the key changes
      // only once per second.
      String ts = "" + System.currentTimeMillis() / 1000L;
      // 密钥由 md5(秒级时间戳) 派生
      String randomKey = KeyUtil.md5Hex(ts);
      String key = KeyUtil.deriveEvery6Chars(randomKey + randomKey);
      Logger.debug("url post =" + url);
      Logger.debug("json=" + json.toString());
      final RequestSessionFactory requestSession = RequestSessionFactory.createSession();
      requestSession.setRequestBody(json.toString());
      HashMap<String, String> params_en = new HashMap<String, String>();
      params_en.put("p", Encryption.encrypt(json.toString(), key));
      // Unlike postEncrypted, the plain seconds timestamp is sent as "ts", and the key is md5 of
      // that value itself.
      params_en.put("ts", ts);
      final String url_all = buildUrl(url, params_en);
      Logger.debug("demo_common", "完整访问url:" + (url + json.toString()));
      requestSession.setRequestUrl(url + json.toString());
      executeAsync(url_all, params_en, new StringCallback() {
        @Override
        public void onResult(final String datas) {
          Logger.debug("demo_common", url_all + " 返回内容:" + datas);
          if (datas != null) {
            try {
              JSONObject jobj = new JSONObject(datas);
              result.msg = jobj.getString("msg");
              result.code = jobj.getInt("code");
              JSONObject respJson = new JSONObject();
              respJson.put("code", result.code);
              respJson.put("msg", result.msg);
              if (jobj.has("data")) {
                Logger.debug(jobj.optString("data"));
                if (!TextUtils.isEmpty(jobj.optString("data")) && !jobj.optString("data").equals("[]")) {
                  JSONObject dataJson = new JSONObject(jobj.optString("data"));
                  result.time = dataJson.getString("ts");
                  // Replies are read with encryptPayload, whose deriveEvery6Chars key matches this
                  // method's request key, instead of decryptPayload.
                  result.data = encryptPayload(jobj.getString("data"));
                  Logger.info("demo_common", url_all + " 返回内容解密后:" + result.data);
                  respJson.put("data", new JSONObject(result.data));
                }
              }
              requestSession.setResponse(respJson.toString());
            } catch (JSONException e) {
              ReportUploader.getInstance().enqueue(
                  new ReportInfo(2001, "解析demo服务器原始数据(msg,data,code)错误 ", e,
                      url + "__" + datas));
              Logger2.logWithTag("demo_common", "解析数据出错");
              e.printStackTrace();
              result.msg = "解析数据出错";
              result.code = -1;
            }
            Logger.debug("resultInfo=" + result.toString());

          } else {
            ReportUploader.getInstance().enqueue(
                new ReportInfo(2002, "demo服务器返回的内容为空", null, url));
            Logger2.logWithTag("demo_common", "请求接口出错");
            result.code = -1;
            requestSession.setResponse("请求接口出错");
          }
          if (callBack != null) {
            callBack.onFinish(result);
          }
        }
      });

    } catch (Exception e) {
      ReportUploader.getInstance().enqueue(
          new ReportInfo(2003, "请求demo接口在客户端发生异常", e, url));
      Logger2.logWithTag("demo_common", "请求接口出现异常");
      e.printStackTrace();
      result.msg = "网络连接出现异常，请稍后再试";
      result.code = -1;
    }
  }

  /**
   * params is cast to Map and sent as a form body by HttpRequest.postForm, so every caller's
   * request is a POST, whatever the method name.
   */
  public void executeAsync(final String url, final Object params, final StringCallback callback) {

    // When offline, the callback runs at once on the calling thread with "" and no worker thread
    // is started.
    if (!isNetworkAvailable(context)) {
      if (callback != null) {
        callback.onResult("");
      }
      return;
    }
    // Binding the Handler to the main looper makes callbacks run on the UI thread, whichever
    // thread made the request.
    Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (callback != null) {
          if (msg.obj == null) {
            msg.obj = "";
          }
          // A null response is turned into "" before delivery, so onResult always gets a String.
          callback.onResult(msg.obj.toString());
        }
      }
    };
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        Message msg = new Message();
        // Runs on a ThreadManager worker, so the blocking network call stays off the main thread.
        msg.obj = HttpRequest.postForm(url, (Map) params);
        handler.sendMessage(msg);
      }
    };
    ThreadManager.getInstance().execute(runnable);
  }

  /**
   * 发送请求
   */
  public void getString(final String url, final StringCallback callback) {
    // Same offline short-circuit as executeAsync: "" is delivered at once and no thread is
    // started.
    if (!isNetworkAvailable(context)) {
      if (callback != null) {
        callback.onResult("");
      }
      return;
    }
    Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (callback != null) {
          if (msg.obj == null) {
            msg.obj = "";
          }
          // msg.obj is cast to String, so HttpRequest.get must return a String or null; null has
          // already been replaced with "".
          callback.onResult((String) msg.obj);
        }
      }
    };
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        Message msg = new Message();
        // Unlike executeAsync, this issues a GET through a new HttpRequest instance and sends no
        // form body.
        msg.obj = new HttpRequest().get(url);
        handler.sendMessage(msg);
      }
    };
    ThreadManager.getInstance().execute(runnable);
  }


}
