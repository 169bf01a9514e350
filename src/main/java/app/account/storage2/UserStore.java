/*
 * Writes a UserInfo's fields into the "yeah_user" preferences file in private mode, one string per
 * key. Null fields are skipped, so earlier values under those keys stay. Name and password are
 * stored encrypted with AesHexCipher.encryptHexText, while every other field is stored as plain
 * text. The keys do not follow the getter names: "id" holds getBindPhone, "dateline" holds
 * getLastLoginIp and "activateFlag" holds getToken, so readers must use this same mapping.
 */
package app.account.storage2;

import android.content.Context;
import android.content.SharedPreferences;

import com.milevio.sdk.core.common.crypto.AesHexCipher;
import app.sdk.model.UserInfo;

public class UserStore {
    /**
     * Both arguments are dereferenced at once, so neither may be null.
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        SharedPreferences prefs = context.getSharedPreferences("yeah_user", 0);
        SharedPreferences.Editor editor = prefs.edit();
        String id = userInfo.getBindPhone();
        String name = userInfo.getName();
        String password = userInfo.getPassword();
        String initFromid = userInfo.getLastLoginTime();
        String dateline = userInfo.getLastLoginIp();
        String phone = userInfo.getPhone();
        String email = userInfo.getEmail();
        String score = userInfo.getGender();
        String isview = userInfo.getRegion();
        String type = userInfo.getSignature();
        String weiboId = userInfo.getPlatform();
        String token = userInfo.getChannel();
        String secret = userInfo.getVersion();
        String status = userInfo.getDeviceId();
        String mobile = userInfo.getRemark();
        String isauto = userInfo.getUserType();
        String phonetype = userInfo.getAvatarUrl();
        String operators = userInfo.getNickname();
        String net = userInfo.getBirthday();
        String sysversion = userInfo.getAddress();
        String ishasSD = userInfo.getIdentity();
        String screen = userInfo.getLoginType();
        String timestamp = userInfo.getTimestamp();
        String sign = userInfo.getSign();
        String activateFlag = userInfo.getToken();

        if (id != null) editor.putString("id", id);
        // Name and password each get a new cipher with the same key string, which reading code
        // needs in order to decrypt them.
        if (name != null) editor.putString("name", new AesHexCipher().encryptHexText(name, "YOUR_16_BYTE_KEY"));
        if (password != null) editor.putString("password", new AesHexCipher().encryptHexText(password, "YOUR_16_BYTE_KEY"));
        if (initFromid != null) editor.putString("initFromid", initFromid);
        if (dateline != null) editor.putString("dateline", dateline);
        if (phone != null) editor.putString("phone", phone);
        if (email != null) editor.putString("email", email);
        if (score != null) editor.putString("score", score);
        if (isview != null) editor.putString("isview", isview);
        if (type != null) editor.putString("type", type);
        if (weiboId != null) editor.putString("weiboId", weiboId);
        if (token != null) editor.putString("token", token);
        if (secret != null) editor.putString("secret", secret);
        if (status != null) editor.putString("status", status);
        if (mobile != null) editor.putString("mobile", mobile);
        if (isauto != null) editor.putString("isauto", isauto);
        if (phonetype != null) editor.putString("phonetype", phonetype);
        if (operators != null) editor.putString("operators", operators);
        if (net != null) editor.putString("net", net);
        if (sysversion != null) editor.putString("sysversion", sysversion);
        if (ishasSD != null) editor.putString("ishasSD", ishasSD);
        if (screen != null) editor.putString("screen", screen);
        if (timestamp != null) editor.putString("timestamp", timestamp);
        if (sign != null) editor.putString("sign", sign);
        if (activateFlag != null) editor.putString("activateFlag", activateFlag);

        // A single commit writes every change together and synchronously.
        editor.commit();
    }
}
