/*
 * Holds one user's account and login data and converts part of it to and from a JSON object with
 * single-letter keys. buildJson writes eleven fields under keys "a" to "k", and parseJson reads
 * the same keys back. A round trip therefore keeps only those fields, while lastLoginTime and
 * every field from chargeLimit onward are not part of the mapping.
 */
package com.evvanor.plugin.app.sdk.entry;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Session implements Serializable {
    private static final long serialVersionUID = 2L;

    public int sessionId;

    public String userName;
    public String password;
    public String email;
    public double money;
    public int autoLogin;

    public String timestamp;
    public String key;
    public String sign;
    public long lastLoginTime;
    public String newPassword;
    public String mobile;

    public int chargeLimit;
    public int loginRealNameCfg;
    public int chargeLimitViewCfg;
    public String unionid;
    public String ext;

    public String oldId; //之前的id
    public String gmUrl;
    public int realNameStatus;
    public int age;

    /**
     * Returns the same letter that buildJson uses as the key for userName.
     */
    public String getShortName() {
        return "b";
    }

    /**
     * Returns null only when a put throws JSONException, for example when money is NaN or
     * infinite, which org.json rejects.
     */
    public JSONObject buildJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("a", sessionId);
            json.put("b", userName);
            json.put("c", password);
            json.put("d", email);
            json.put("e", money);
            json.put("f", autoLogin);
            json.put("g", timestamp);
            json.put("h", key);
            json.put("i", sign);
            json.put("j", newPassword);
            json.put("k", mobile);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            // A key that is missing or JSON null sets the field to 0 or null rather than keeping
            // its old value. A value of the wrong type, such as a non-numeric string under "a",
            // throws and stops parsing, so the fields after it keep their previous values.
            this.sessionId = json.isNull("a") ? 0 : json.getInt("a");
            this.userName = json.isNull("b") ? null : json.getString("b");
            this.password = json.isNull("c") ? null : json.getString("c");
            this.email = json.isNull("d") ? null : json.getString("d");
            this.money = json.isNull("e") ? 0 : json.getDouble("e");
            this.autoLogin = json.isNull("f") ? 0 : json.getInt("f");
            this.timestamp = json.isNull("g") ? null : json.getString("g");
            this.key = json.isNull("h") ? null : json.getString("h");
            this.sign = json.isNull("i") ? null : json.getString("i");
            this.newPassword = json.isNull("j") ? null : json.getString("j");
            this.mobile = json.isNull("k") ? null : json.getString("k");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists lastLoginTime, which the JSON mapping skips, but none of the fields from chargeLimit
     * onward.
     */
    @Override
    public String toString() {
        return "Session [sessionId=" + sessionId + ", userName=" + userName + ", password=" + password + ", email=" + email
                + ", money=" + money + ", autoLogin=" + autoLogin + ", timestamp=" + timestamp + ", key=" + key + ", sign=" + sign
                + ", lastLoginTime=" + lastLoginTime + ", newPassword=" + newPassword + ", mobile=" + mobile + "]";
    }
}
