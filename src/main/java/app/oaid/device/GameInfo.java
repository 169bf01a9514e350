package app.oaid.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GameInfo {
    /**
     * Loads the asset named paramString1 as properties and returns the value for paramString2.
     * Returns null for an empty name, a missing asset or key, or an I/O error.
     */
    public static String readAssetProperty(Context context, String paramString1, String paramString2) {
        if (TextUtils.isEmpty(paramString1)) {
            return null;
        }
        Properties localProperties = new Properties();
        AssetManager localAssetManager = context.getAssets();
        try (InputStream localInputStream = localAssetManager.open(paramString1)) {
            localProperties.load(localInputStream);
            return localProperties.getProperty(paramString2);
        } catch (IOException localIOException) {
        }
        return null;
    }

    /**
     * The first source present decides the result, even when its value is null. Order: the channel
     * asset file, then the META-INF properties file, then manifest meta-data.
     */
    public static String getChannelId(Context context) {
        if (context.getClass().getResource("/assets/DalvotorChannel.data") != null) {
            return readAssetProperty(context, "DalvotorChannel.data", "channelId");
        }
        if (context.getClass().getResource("/META-INF/dalvotorConfig.properties") != null) {
            Properties props = new Properties();
            try (InputStream in = context.getClass().getResourceAsStream("/META-INF/dalvotorConfig.properties")) {
                props.load(in);
                String channelName = props.getProperty("dalvotor_package_id");
                return channelName;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return getMetaData(context, "DALVOTOR_ChanleId");
    }

    /**
     * null when the meta-data key is absent.
     */
    public static String getGameName(Context context) {
        PackageManager pm = context.getPackageManager();
        String gameName = "";
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            gameName = bundle == null ? null : bundle.getString("DALVOTOR_GAMENAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return gameName;
    }

    /**
     * "sy" when the key is missing, empty or not a String, or the package lookup fails.
     */
    public static String getClientType(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            String packageType = bundle == null ? null : bundle.getString("DALVOTOR_CLIENTTYPE");
            if (TextUtils.isEmpty(packageType)) {
                packageType = "sy";
            } else {
                packageType = bundle.get("DALVOTOR_CLIENTTYPE") + "";
            }

            return packageType;
        } catch (PackageManager.NameNotFoundException e) {
            return "sy";
        }
    }

    //获取版本号
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String version = "";

        if (manager == null) {
            return version;
        }
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName + "";
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Appending "" turns a missing key into the text "null". Only a failed package lookup gives
     * "".
     */
    public static String getMetaData(Context paramContext, String paramString) {
        PackageManager pm = paramContext.getPackageManager();

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(paramContext.getPackageName(), PackageManager.GET_META_DATA);
            return (appInfo.metaData == null ? null : appInfo.metaData.get(paramString)) + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
