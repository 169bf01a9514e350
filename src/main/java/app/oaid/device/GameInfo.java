/*
 * Reads game configuration (channel ID, game name, client type, version and arbitrary keys) from
 * manifest meta-data, assets, or a properties file on the class path. getChannelId tries two file
 * sources in turn and then falls back to meta-data. The other getters query the package manager
 * directly, each with its own convention for missing values.
 */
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
     * Loads the asset named fileName as properties and returns the value for key.
     * Returns null for an empty name, a missing asset or key, or an I/O error.
     */
    public static String readAssetProperty(Context context, String fileName, String key) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        Properties properties = new Properties();
        AssetManager assetManager = context.getAssets();
        try (InputStream in = assetManager.open(fileName)) {
            properties.load(in);
            return properties.getProperty(key);
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Precedence: the channelId key in the DalvotorChannel.data asset, then dalvotor_package_id in
     * META-INF/dalvotorConfig.properties, then the DALVOTOR_ChanleId meta-data. The asset's
     * presence is tested through the context class's resources, but its value is read through
     * AssetManager. A found asset without the key returns null rather than trying later sources.
     * An IOException on the properties file falls through to meta-data.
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

    public static String getGameName(Context context) {
        PackageManager pm = context.getPackageManager();
        String gameName = "";
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // Returns the empty string when the package lookup fails, but null when there is no
            // meta-data bundle or no such key.
            gameName = bundle == null ? null : bundle.getString("DALVOTOR_GAMENAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return gameName;
    }

    public static String getClientType(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;

            // getString yields null for a non-String value, so such an entry also falls back to
            // sy. The else branch re-reads the entry with get only when it is a non-empty String.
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
            // Appending the empty string turns a null versionName into the text null. A failed
            // lookup returns null, and a missing PackageManager returns empty.
            version = info.versionName + "";
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static String getMetaData(Context context, String key) {
        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Concatenation makes a missing key or bundle come back as the text null rather than
            // null. A non-String value such as the integer 12 comes back as 12. Only a failed
            // package lookup returns the empty string.
            return (appInfo.metaData == null ? null : appInfo.metaData.get(key)) + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
