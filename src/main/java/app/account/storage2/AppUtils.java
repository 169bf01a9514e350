/*
 * Static helpers for the login flow: regex checks for email, user name, password and ID-card text,
 * random account and password strings, and lookups in properties files and manifest metadata.
 * getPackageId tries ApiClient.appKey, then a saved preference when the manifest allows a channel
 * change, then getChannelId, which tries an assets file, a META-INF properties file and finally
 * manifest metadata. Loading the class creates a cache directory on mounted external storage.
 */
package app.account.storage2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.evvanor.framework.plugin.PluginApi;

import app.sdk.api.ApiClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.Random;

public class AppUtils {


    /**
     * 判断email是否合法
     */
    public static boolean isEmailValid(String email) {
        return email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }

    /**
     * 从assets里面读properties格式的文件
     *
     * @param filename 文件名称
     */
    public static String readAssetProperty(Context context, String filename, String key) {
        // An empty or null filename gives null without opening assets; a missing file, missing key
        // or IOException also gives null.
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        Properties properties = new Properties();
        AssetManager assetManager = context.getAssets();
        try (InputStream in = assetManager.open(filename)) {
            properties.load(in);
            return properties.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 随机小写26个字母n位和数字 拼接一起作为账号的一部分 也做随机密码
     *
     * @param length 产生的随机位数
     * @return 随机出来的字符串
     */
    public static String randomString(int length) {
        try {

            String str = "";
            Random rand = new Random();
            for (int i = 0; i < length; i++) {
                // Each position is a coin flip between a lowercase letter (97 to 122, 'a' to 'z')
                // and a digit, so length 4 could give "k3p0"; zero or negative length gives "".
                String charOrNum = rand.nextInt(2) % 2 == 0 ? "char" : "num";
                if ("char".equalsIgnoreCase(charOrNum)) {
                    int choice = rand.nextInt(26) + 97;
                    str = str + (char) choice;
                } else if ("num".equalsIgnoreCase(charOrNum)) {
                    int choice = rand.nextInt(10);
                    str = str + String.valueOf(choice);
                }
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 得到渠道号
     */
    public static String getChannelId() {
        Context ctx =  PluginApi.getInstance().getStubContext();
        // Only the presence of the assets file is tested as a class-path resource; its channelId
        // value is then read through the AssetManager.
        URL res = ctx.getClass().getResource("/assets/DalvotorChannel.data");
        if (res != null) {
            String ret = readAssetProperty(ctx, "DalvotorChannel.data", "channelId");
            return ret;
        }
        res = ctx.getClass().getResource("/META-INF/dalvotorConfig.properties");
        if (res != null) {
            Properties properties = new Properties();
            try (InputStream in = ctx.getClass().getResourceAsStream(
                    "/META-INF/dalvotorConfig.properties")) {
                properties.load(in);
                Logger2.logObject("第四是获取广告META-INF的包id");
                return properties.getProperty("dalvotor_package_id");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Logger2.logObject("第五再获取xml配置里面的包id");
        // getMetaDataString yields the text "null" rather than null for an absent key, so this
        // last fallback never returns null.
        String packageId = getMetaDataString(ctx, "DALVOTOR_ChanleId");
        return packageId;
    }
    /**
     * 获取游戏名称
     */
    public static String getGameName(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Null when metadata or the key is absent, but an empty string when the package lookup
            // fails.
            String value = info.metaData == null ? null : info.metaData.getString("DALVOTOR_GAMENAME");
            return value;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取游戏版本
     */
    public static String getGameVersion(Context context){
        PackageManager manager = context.getPackageManager();
        if (manager == null)
            return "";
        String version = "";
        try {
            // Appending to "" turns a null versionName into "null"; without a PackageManager the
            // result is "", and a missing package gives null.
            version += manager.getPackageInfo(context.getPackageName(),
                    0).versionName;
            Logger2.logWithTag(version,"game version");
            return version;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isChannelChangeable(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // getBoolean defaults to false, so only a key explicitly set to true enables the
            // change.
            return info.metaData != null && info.metaData.getBoolean("DALVOTOR_IsChange_ChanleId");
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    public static String getMetaDataString(Context context, String key) {
        PackageManager manager = context.getPackageManager();
        try {
            String value = "";
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Concatenation gives the text form of any metadata type, so an integer 1234 becomes
            // "1234" and an absent key or missing metadata becomes "null".
            value += info.metaData == null ? null : info.metaData.get(key);
            return value;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * SD卡中路径
     */
    static {
        //有SD卡则在SD卡中创建缓存目录
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Runs once when the class loads; the directory is created only on mounted storage and
            // a failed mkdirs is ignored.
            final File file = new File(Environment.getExternalStorageDirectory(), "/Android/data/DalvoTor/cache");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * 获取指定包名应用的versionName和versionCode.
     *
     * @return versionInfo[0]->versionName; versionInfo[1]->versionCode; 获取失败则返回null.
     */
    public static String[] getPackageVersions(Context context, String targetPackageName) {
        String[] versionInfo = new String[2];

        PackageInfo pInfo;
        try {
            // Null when the package is not found, otherwise versionName and versionCode as text,
            // e.g. {"1.2.0", "12"}.
            pInfo = context.getPackageManager().getPackageInfo(targetPackageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            versionInfo[0] = pInfo.versionName;
            versionInfo[1] = pInfo.versionCode + "";
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return versionInfo;
    }

    /**
     * 生产随机账号，用户选择游客登陆
     *
     * @return 随机账号
     */
    public static String generateAccount() {
        try {
            String tm = "";
            // 字母
            String words = "abcdefghijklmnopqrstuvwxyz";

            // 第一个数字固定为字母
            tm += words.charAt((int) (Math.random() * 26));

            // 加10个随机数字
            int size = 10;
            for (int i = 0; i < size; i++) {
                int num = (int) (Math.random() * 10);
                tm += num;
            }

            // The result is one letter, ten digits and one randomString(1) character, twelve in
            // all, e.g. "k0382917465x".
            String acc = tm + AppUtils.randomString(1);// 12位
            Logger2.logObject("account = " + acc);
            return acc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public static String getPackageId() {
        Context ctx = PluginApi.getInstance().getStubContext();
        String packageId = null;
        if (!TextUtils.isEmpty(ApiClient.appKey)) {
            Logger2.logObject("第一获取后台保持的包id");
            return ApiClient.appKey;
        }
        // The saved preference is consulted only when the manifest flag allows it; an empty value
        // falls through to getChannelId.
        if (AppUtils.isChannelChangeable(ctx)) {
            packageId = PrefsHelper.getString(ctx, "key_channelid");
            if (!TextUtils.isEmpty(packageId)) {
                Logger2.logObject("第二判断是否是demo包" + packageId);
                return packageId;
            }
        }
        return getChannelId();
    }

    /**
     * 判断身份证号合法性
     */
    public static boolean isIdCardValid(String mobiles) {
        // Accepts 18 characters (non-zero first digit, five digits, a year starting 18, 19, 2 or
        // 3, month 01 to 12, a day pattern, three digits, then a digit or X) or 15 digits with a
        // two-digit year.
        return mobiles.matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)");
    }

    /**
     * 判断应用是否安装
     */
    public static boolean isPackageInstalled(Context context, String appPackageName) {
        //null就判断不了...
        if (appPackageName == null || "".equals(appPackageName.trim())) {
            return false;
        }

        try {
            // Any exception, not only a missing package, counts as not installed.
            context.getPackageManager().getPackageInfo(appPackageName.trim(), PackageManager.GET_GIDS);//包名可能需要trim
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * 判断用户名格式是否正确
     *
     * @param username 用户名
     * @return boolean 格式正确返回true
     */
    public static boolean isUsernameValid(String username) {
        // Six to twenty ASCII letters or digits, nothing else.
        return username.matches("^[a-zA-Z0-9]{6,20}$");
    }
    public static boolean isPhoneLengthValid(String mobiles) {
        // Only an upper bound of 11 characters is checked, so the empty string passes.
        return mobiles.length() <= 11;
    }
    /**
     * 判断密码格式是否正确
     * @param password 密码
     */
    public static boolean isPasswordValid(String password) {
        return password.matches("^[_0-9A-Za-z]{5,20}$");
    }
    public static boolean isStrongPassword(String password){
        // Same set and length as isPasswordValid, but the lookahead rejects all-digit strings:
        // "12345" fails, "1234a" passes.
        return password.matches("^(?![0-9]+$)[_0-9A-Za-z]{5,20}$");
    }
}
