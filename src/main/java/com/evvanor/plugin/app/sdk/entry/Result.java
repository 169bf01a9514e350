/*
 * Carries the parameters of a payment-order response for several pay channels. Each private helper
 * copies one channel's fields from a JSON object into the Result it is given and returns that same
 * instance. Three of them also decrypt a value with a key made by MD5-hashing a random field and
 * passing the hash to StringCodec.generateKey.
 */
package com.evvanor.plugin.app.sdk.entry;

import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.EncoderUtil;
import com.evvanor.plugin.app.commonsdk.util.encoder.sdk.Encryption;
import app.account.storage2.StringCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
    /**
     * These start as an empty string and -1, and no helper here changes them.
     */
    public String message = "";
    public int resultCode = -1;
    public String rand;
    public String sign;
    public String content;
    public String key;

    public String bargainor_id;
    public String version_code;
    public String token_id;

    public String wxId;
    public String wxPartnerId;
    public String wxPackageValue;
    public String wxPrepayId;
    public String wxNonceStr;
    public String wxTimeStamp;
    public String wxSign;

    public String tn;

    public static Result pareJson(String str, int type) {
        return null;
    }

    /**
     * Reads r and d; d is decrypted with a key built from r, parsed as JSON, and seven fields are
     * copied. A JSONException leaves the fields read so far set and the rest null; other
     * exceptions are not caught here.
     */
    private static Result pareJsonWX(JSONObject json, Result result) {
        String data;
        String rd;
        try {
            rd = json.getString("r");
            data = json.getString("d");
            String md5rd = EncoderUtil.encodeByMD5(rd);
            // The MD5 is passed once to StringCodec.generateKey, unlike InitResult, which doubles
            // it and uses StrUtil.getEvenStr.
            String key = StringCodec.generateKey("" + md5rd);
            String val = Encryption.decrypt(data, key);
            JSONObject obj = new JSONObject(val);
            result.wxId = obj.getString("appid");
            result.wxPartnerId = obj.getString("partnerid");
            result.wxPackageValue = obj.getString("package");
            result.wxPrepayId = obj.getString("prepayid");
            result.wxNonceStr = obj.getString("noncestr");
            result.wxTimeStamp = obj.getString("timestamp");
            result.wxSign = obj.getString("sign");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies only tn; if tn is missing it stays null and the same result is returned.
     */
    private static Result pareJsonYl(JSONObject ss, Result result) {
        try {
            result.tn = ss.getString("tn");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies token_id, bargainor_id, version_code and rand as given, then decrypts the key field
     * with a key made from the MD5 of rand and stores it trimmed.
     */
    private static Result pareJsonCFT(JSONObject ss, Result result) {
        try {
            result.token_id = ss.getString("token_id");
            result.bargainor_id = ss.getString("bargainor_id");
            result.version_code = ss.getString("version_code");
            result.rand = ss.getString(Keys.RAND);
            String md5Rand = EncoderUtil.encodeByMD5(result.rand);
            String keys = StringCodec.generateKey("" + md5Rand);
            String keyTmp = ss.getString(Keys.KEY);
            String key = Encryption.decrypt(keyTmp, keys).trim();
            result.key = key;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns null when ss has no sign; otherwise copies sign, content and rand and decrypts
     * rsa_alipay_public the same way as pareJsonCFT.
     */
    private static Result pareJsonZFB(JSONObject ss, Result result) {
        if (ss.has(Keys.SIGN)) {
            try {
                result.sign = ss.getString(Keys.SIGN);
                result.content = ss.getString(Keys.CONTENT);
                result.rand = ss.getString(Keys.RAND);
                String md5Rand = EncoderUtil.encodeByMD5(result.rand);
                String keys = StringCodec.generateKey("" + md5Rand);
                String keyTmp = ss.getString(Keys.RSA_ALIPAY_PUBLIC);
                String key = Encryption.decrypt(keyTmp, keys).trim();
                result.key = key;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        } else {
            return null;
        }

    }
}
