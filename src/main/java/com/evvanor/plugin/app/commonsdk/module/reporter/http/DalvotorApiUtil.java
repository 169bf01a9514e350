/*
 * Encrypts report request parameters and decrypts responses. encodeDalvotorParams turns the map
 * into JSON, makes a one-off MD5 of the time plus a random number as ts, derives a key from ts
 * with getEncKey, and replaces the map's contents with the ciphertext p and ts. decodeResult
 * repeats the same key derivation from a given ts, so a response encrypted under that ts can be
 * read back.
 */
package com.evvanor.plugin.app.commonsdk.module.reporter.http;

import android.content.Context;
import android.text.TextUtils;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import com.milevio.sdk.core.common.crypto.KeyUtil;
import com.milevio.sdk.core.common.log.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DalvotorApiUtil  {
    private static Context context = PluginApi.getInstance().getContext();


    private static Map<String, String> encodeDalvotorParams(Map<String, String> params) {
        //组装参数
        String jsonStr = map2JsonString(params);
        Logger.warn("dalvotor_report", "加密前的参数:" + jsonStr);
        //生成密钥
        String keyStr = KeyUtil.md5Hex(System.currentTimeMillis() + KeyUtil.createRandomInt());
        //秘钥取自两次拼接后的md5
        String eStr = KeyUtil.md5Hex(keyStr);
        // These steps must match decodeResult (MD5 of ts, doubled, then sampled by getEncKey), or
        // decryption gets a different key.
        String key = getEncKey(eStr + eStr);
        //加密参数
        String p = Encryption.encrypt(jsonStr, key);

        // The caller's map is emptied and reused: afterwards it holds only p and ts, and the same
        // object is returned.
        params.clear();
        params.put("p", p);
        params.put("ts", keyStr);
        return params;
    }

    /**
     * 把map转换成json字符串
     *
     * @param map 需要转换的Map
     * @return json字符串
     */
    private static String map2JsonString(Map<String, String> map) {
        try {
            // A null or empty map gives "", which is still passed on and encrypted as an empty
            // payload.
            if (map == null || map.isEmpty()) {
                return "";
            }
            JSONObject jsonObjectBody = new JSONObject();
            // 取出消息体所有值
            if (map != null) {
                Set<Entry<String, String>> entrySetByBody = map.entrySet();
                Iterator<Entry<String, String>> iteratorByBody = entrySetByBody.iterator();
                while (iteratorByBody.hasNext()) {
                    Entry<String, String> entry = iteratorByBody.next();
                    String bodyKey = entry.getKey();
                    String bodyValue = entry.getValue();
                    try {
                        jsonObjectBody.put(bodyKey, bodyValue);
                    } catch (JSONException e) {
                        Logger.printThrowable("dalvotor_report", e);
                    }
                }
            }
            return jsonObjectBody.toString();
        } catch (Exception e) {
            Logger.printThrowable("dalvotor_report", e);
            return "";
        }
    }


    private static String decodeResult(String source, String ts) {
        // A missing body or ts returns "" without trying to decrypt.
        if (TextUtils.isEmpty(source)
                || TextUtils.isEmpty(ts)) {
            return "";
        }
        String eStr = KeyUtil.md5Hex(ts);
        String key = getEncKey(eStr + eStr);
        Logger.debug("dalvotor_report", "原文:" + source);
        return Encryption.decrypt(source, key);
    }

    /**
     * Takes the characters at indices 0, 3, 6 and so on, and stops once 16 have been gathered, so
     * a 64-character input uses indices 0 to 45. A shorter input gives one character for each
     * started group of three.
     */
    private static String getEncKey(String s) {
        String k = "";
        try {
            String newStr = new String();
            int temp = s.length();
            for (int i = 0; i <= temp - 1; i += 3) {
                if (newStr.length() > 15) {
                    break;
                }
                newStr += s.charAt(i);
            }
            k = newStr;
        } catch (Exception e) {
            Logger.printThrowable("dalvotor_report", e);
        }
        return k;
    }

}
