/*
 * Holds an account's profile and login state as public fields. fromJson fills a fixed subset from
 * a JSON object with snake_case keys. It uses optString and optInt, so missing keys become empty
 * strings or 0 instead of errors. All other fields stay null or 0 until other code assigns them
 * through the public fields or setters.
 */
package app.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    public String region;
    public String sign;
    public String userType;
    public String birthday;
    public String loginType;
    public String identity;
    public String token;
    /**
     * These int flags come from fromJson via optInt, so a missing key reads as 0.
     */
    public int realNameStatus;
    public int chargeLimit;
    public int chargeLimitViewCfg;
    public int loginRealNameCfg;
    public String channel;
    public String platform;
    public String version;
    public String signature;
    public String phone;
    public String remark;
    public String name;
    public String password;
    public String gender;
    public int userId;
    public String oldId;
    public String deviceId;
    public String nickname;
    public String avatarUrl;//用户头像
    public String email;
    public String lastLoginTime;
    public String lastLoginIp;
    public String timestamp;
    public int age;
    public String gmUrl;
    public String tag;
    public String address;

    public String bindPhone;
    public String extraInfo = null;
    public String extraData = null;
    public String extraValue = null;
    public String extraText = null;
    public String extraNote = null;

    /**
     * Returns null only when res cannot be parsed as a JSON object. Otherwise every listed key is
     * read, and a value of the wrong type yields the opt default: "user_id":"abc" gives userId 0.
     */
    public static UserInfo fromJson(String res) {
        UserInfo response = new UserInfo();
        try {
            JSONObject json = new JSONObject(res);
            response.setUserId(json.optInt("user_id"));
            response.oldId = json.optString("old_id");
            response.timestamp = json.optString("timestamp");
            response.sign = json.optString("sign");
            response.setName(json.optString("name"));
            response.setPassword(json.optString("password"));
            response.phone = json.optString("phone");
            response.setEmail(json.optString("email"));
            response.setRealNameStatus(json.optInt("real_name_status"));
            response.setChargeLimit(json.optInt("charge_limit"));
            // These fields have no setters, so they are assigned directly.
            response.loginRealNameCfg = json.optInt("login_real_name_cfg");
            response.setChargeLimitViewCfg(json.optInt("charge_limit_view_cfg"));
            response.gmUrl = json.optString("gm_url");
            // age is assigned only when the key exists. A missing key leaves the default 0, and a
            // non-numeric value also gives 0.
            if(json.has("age")) {
                response.age = json.optInt("age");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }

    /**
     * Returns the tag field. fromJson never sets tag, so it is null unless assigned elsewhere.
     */
    public String getZCode() {
        return tag;
    }

    /**
     * deviceId, like channel, platform and signature, is not read by fromJson and stays null
     * unless its public field is set.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getChannel() {
        return channel;
    }

    public String getSignature() {
        return signature;
    }

    public int getUserId() {
        return userId;
    }

    public String getPlatform() {
        return platform;
    }

    public int getAge() {
        return age;
    }

    public void setChargeLimit(int chargeLimit) {
        this.chargeLimit = chargeLimit;
    }

    public void setChargeLimitViewCfg(int chargeLimitViewCfg) {
        this.chargeLimitViewCfg = chargeLimitViewCfg;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * token is not filled by fromJson, so it stays null until it is assigned directly.
     */
    public String getToken() {
        return token;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public int getChargeLimitViewCfg() {
        return chargeLimitViewCfg;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public String getEmail() {
        return email;
    }

    public String getGmUrl() {
        return gmUrl;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getUserType() {
        return userType;
    }

    public String getIdentity() {
        return identity;
    }

    public String getRegion() {
        return region;
    }

    public int getLoginRealNameCfg() {
        return loginRealNameCfg;
    }

    public String getRemark() {
        return remark;
    }

    public String getName() {
        return name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getOldId() {
        return oldId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    /**
     * phone comes straight from the phone key and is an empty string when that key is missing.
     */
    public String getPhone() {
        return phone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public String getGender() {
        return gender;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getVersion() {
        return version;
    }

    public String getAddress() {
        return address;
    }

    public String getSign() {
        return sign;
    }
}
