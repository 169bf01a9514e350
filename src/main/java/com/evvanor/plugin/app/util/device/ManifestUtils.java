/*
 * Reads settings for the running app from its own manifest meta-data, package info, bundled assets
 * and classpath resources. Most getters ask the PackageManager about the app's own package name,
 * and each returns a fixed fallback ("", null, 0 or "sy") when that lookup throws. getConfigFromId
 * chains three sources in order and uses getAssetsPropertiesData and getMetaData as its first and
 * last steps. The class keeps no state, so calls can come in any order.
 */
package com.evvanor.plugin.app.util.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ManifestUtils {
    /**
     * Concatenating with "" turns a missing key or a missing meta-data bundle into the text
     * "null", and a non-string value into its text, e.g. an int 5 becomes "5"; "" comes back only
     * when the package is not found.
     */
    public static String getMetaData(Context context, String key) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appinfo = null;
        try {
            appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appinfo.metaData;
            return (metaData == null ? null : metaData.get(key)) + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Gives "" when there is no PackageManager and null when the package lookup fails; a null
     * versionName becomes the text "null".
     */
    public static String getGameVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        if (null == manager) {
            return "";
        }
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            String versionName = info.versionName + "";
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when DALVOTOR_Appkey is absent or not stored as a string. "" is returned only when
     * the package lookup fails.
     */
    public static String getAppkey(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo appinfo;
        try {
            appinfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            return appinfo.metaData.getString("DALVOTOR_Appkey");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Works like getAppkey: Bundle.getString gives null for an absent key or one not stored as a
     * string, and "" comes back only when the package lookup fails.
     */
    public static String getGameName(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo appinfo;
        try {
            appinfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            return appinfo.metaData.getString("DALVOTOR_GAMENAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Flags 0 are enough because only the label is read; any exception is caught and gives null.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // Channel id: assets file first, then META-INF properties, then manifest meta-data
    public static String getConfigFromId(Context context) {
        // Presence is tested through the class's resource lookup before anything is opened, so a
        // source that is not bundled is skipped instead of failing.
        if (null != context.getClass().getResource("/assets/DalvotorChannel.data")) {

            // This branch returns whatever the asset gives, including null for a missing
            // channelId, and never falls back to the later sources.
            return getAssetsPropertiesData(context, "DalvotorChannel.data", "channelId");
        } else if (null != context.getClass().getResource("/META-INF/dalvotorConfig.properties")) {
            Properties advertParams = new Properties();
            InputStream configStream = null;
            try {
                configStream = context.getClass().getResourceAsStream("/META-INF/dalvotorConfig.properties");
                advertParams.load(configStream);
                // A loaded file without dalvotor_package_id returns null here; only an IOException
                // drops through to the manifest value.
                return advertParams.getProperty("dalvotor_package_id");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on both the return and the exception path, so the stream is closed before
                // the fallback read.
                closeQuietly(configStream);
            }
        }
        // Reached when neither resource is bundled or the properties load failed; through
        // getMetaData a missing key gives the text "null".
        return getMetaData(context, "DALVOTOR_ChanleId");

    }

    /**
     * Bundle.getInt gives 0 when the key is absent or not stored as an int, and every caught
     * exception also ends in 0, so callers cannot tell these cases apart.
     */
    public static int getplatformChanleId(Context ctx) {
        if (ctx == null) {
            Log.e("123", "ctx == null");
        }
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo appinfo;
        try {
            appinfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            return appinfo.metaData.getInt("DALVOTOR_Platform_ChanleId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * Returns null for a null or empty path, a missing asset, a read error or an absent key; e.g.
     * path "DalvotorChannel.data" with key "channelId" gives that property's value or null.
     */
    public static String getAssetsPropertiesData(Context context, String assetsPropertiesPath, String key) {
        if (TextUtils.isEmpty(assetsPropertiesPath)) {
            return null;
        }
        Properties properties = new Properties();
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        String data;
        try {
            inputStream = assetManager.open(assetsPropertiesPath);
            properties.load(inputStream);
            data = properties.getProperty(key);
        } catch (IOException e) {

            data = null;
        } finally {
            closeQuietly(inputStream);
        }
        return data;
    }

    /**
     * Skips a null stream, which is left when open failed, and swallows close errors, so it can
     * run in a finally block without replacing the result being returned.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A missing DALVOTOR_CLIENTTYPE gives the string "null". The default "sy" applies only when the
     * package lookup fails.
     */
    public static String getMetaGameType(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appinfo = null;
        try {
            appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appinfo.metaData;
            return metaData.get("DALVOTOR_CLIENTTYPE") + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "sy";
    }
}
