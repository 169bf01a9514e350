/*
 * Holds an account's identity, login and profile data. parseJson builds one from a JSON object,
 * reading thirteen keys with opt* calls so that missing keys become 0 or empty strings rather than
 * errors. Every other field keeps its default (null or 0) after parseJson and is filled only
 * through its setter or, for the five public profile fields, by direct assignment.
 */
package com.evvanor.plugin.app.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    /**
     * A string id kept apart from the int uid that parseJson fills from user_id; parseJson never
     * sets it.
     */
    private String id;
    private String password;
    private String name;// 用户名
    private String mobile;
    private String phone;
    private String isauto;
    /**
     * Numeric account id read from user_id; it is 0 when the key is missing or not a number, so 0
     * cannot tell an absent id from a given one.
     */
    private int uid;
    /**
     * Kept as a string, unlike uid, and read from old_id rather than old_uid; an absent key gives
     * an empty string.
     */
    private String old_uid;
    private String timestamp;
    private String sign;
    private String type;
    private String weiboId;
    private String token;
    private String secret;
    private String status;
    private String isview;
    private String score;
    private String email;
    private String dateline;
    /**
     * Written only through its setter; it is separate from password, which parseJson fills.
     */
    private String newpassword;
    private String initFromid;
    private String statusCode;
    /**
     * These public profile fields start null and parseJson never touches them, so readers must
     * allow for null.
     */
    public String gender = null;
    public String job = null;
    public String birthday = null;
    public String province = null;
    public String city = null;
    /**
     * Device details held as strings; their names mirror Keys values such as phone_type,
     * sysversion, has_sd, screen, operators and net, but parseJson reads none of them.
     */
    private String phonetype;
    private String operators;
    private String net;
    private String sysversion;
    private String ishasSD;
    private String screen;
    private String activateFlag;
    private int chargeLimit;

    /**
     * Read from login_real_name_cfg and 0 when that key is absent or not numeric; charge_limit
     * fills chargeLimit the same way.
     */
    private int loginRealNameCfg;
    /** 实名认证结果 */
    private int realNameStatus;
    /** 用户年龄 */
    private int age;
    /**
     * Read from gm_url; it holds an empty string, not null, when the key is missing.
     */
    private String gmUrl;
    /**
     * parseJson never fills this; only setExt writes it.
     */
    private String ext;

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public void setChargeLimit(int chargeLimit) {
        this.chargeLimit = chargeLimit;
    }

    public int getLoginRealNameCfg() {
        return loginRealNameCfg;
    }

    public void setLoginRealNameCfg(int loginRealNameCfg) {
        this.loginRealNameCfg = loginRealNameCfg;
    }

    public String getActivateFlag() {
        return activateFlag;
    }

    public void setActivateFlag(String activateFlag) {
        this.activateFlag = activateFlag;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getSysversion() {
        return sysversion;
    }

    public void setSysversion(String sysversion) {
        this.sysversion = sysversion;
    }

    public String getIshasSD() {
        return ishasSD;
    }

    public void setIshasSD(String ishasSD) {
        this.ishasSD = ishasSD;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getNewpassword() {
        return newpassword;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getInitFromid() {
        return initFromid;
    }

    public void setInitFromid(String initFromid) {
        this.initFromid = initFromid;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIsview() {
        return isview;
    }

    public void setIsview(String isview) {
        this.isview = isview;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIsauto() {
        return isauto;
    }

    public void setIsauto(String isauto) {
        this.isauto = isauto;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getOld_uid() {
        return old_uid;
    }

    public void setOld_uid(String old_uid) {
        this.old_uid = old_uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Parses jsonObj as one JSON object and copies thirteen keys. Text that is not a JSON object
     * makes the constructor throw JSONException and the method return null; after that point the
     * opt* reads never throw, so absent keys only leave 0 or empty values.
     */
    public static User parseJson(String jsonObj) {
        User user = new User();
        try {

            JSONObject json = new JSONObject(jsonObj);
            // Key names differ from field names here: user_id feeds uid and old_id feeds old_uid.
            user.uid = json.optInt("user_id");
            user.old_uid = json.optString("old_id");
            user.timestamp = json.optString(Keys.TIMESTAMP);
            user.sign = json.optString(Keys.SIGN);
            user.name = json.optString(Keys.NAME);
            user.password = json.optString("password");
            user.phone = json.optString(Keys.PHONE);
            user.email = json.optString("email");
            // real_name_status, charge_limit and login_real_name_cfg each become 0 when absent or
            // non-numeric.
            user.realNameStatus = json.optInt("real_name_status");
            user.chargeLimit = json.optInt("charge_limit");
            user.loginRealNameCfg = json.optInt("login_real_name_cfg");
            user.gmUrl = json.optString("gm_url");
            // age stays at its initial 0 when the key is absent; when it is present but not
            // numeric, optInt also yields 0.
            if (json.has("age")) {
                user.age = json.optInt("age");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return user;
    }

    public String getGmUrl() {
        return gmUrl;
    }

    public void setGmUrl(String gmUrl) {
        this.gmUrl = gmUrl;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
