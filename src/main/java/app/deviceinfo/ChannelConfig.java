/*
 * Resolves the app's channel identifier and version name at run time, using only a Context.
 * getChannelId tries three sources in order. First is a properties asset read through
 * readAssetProperty, then a properties file on the class's resource path under META-INF, and last
 * a manifest meta-data entry via getMetaDataValue. Once a source's file is found, its value is
 * returned even if the key is missing (null). The exception is a read failure in the META-INF
 * file, which falls through to the meta-data lookup. All methods are static and share no state.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ChannelConfig {
    /**
     * Returns null for an empty asset name, for a missing or unreadable asset, or for a key absent
     * from the file. try-with-resources closes the stream on every path.
     */
    public static String readAssetProperty(Context context, String stringAssetName, String propertyStr) {
        if (TextUtils.isEmpty(stringAssetName)) return null;
        Properties property = new Properties();
        AssetManager mAssetManager = context.getAssets();
        try (InputStream mInputStream = mAssetManager.open(stringAssetName)) {
            property.load(mInputStream);
            return property.getProperty(propertyStr);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns "" when there is no PackageManager and null when the lookup of its own package
     * fails. Appending "" turns a null versionName into the string "null".
     */
    public static String getVersionName(Context context) {
        String strVersion = "";
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return strVersion;
        }
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            strVersion = pi.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return strVersion;
    }

    public static String getChannelId(Context context) {
        // Existence is probed with getResource on the context's class, while the value itself is
        // then read through AssetManager.
        if (context.getClass().getResource("/assets/" + "DalvotorChannel.data") != null) {
            return readAssetProperty(context, "DalvotorChannel.data", "channelId");
        }
        if (context.getClass().getResource("/META-INF/" + "dalvotorConfig.properties") != null) {
            Properties property = new Properties();
            try (InputStream mInputStream = context.getClass().getResourceAsStream("/META-INF/" + "dalvotorConfig.properties")) {
                property.load(mInputStream);
                return property.getProperty("dalvotor_package_id");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return getMetaDataValue(context, "DALVOTOR_ChanleId");
    }


    public static String getMetaDataValue(Context c, String key) {

        PackageManager packageManager = c.getPackageManager();
        String value = "";
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            // 应用未声明 meta-data 时 metaData 为 null
            if (applicationInfo.metaData != null) {
                // Appending "" makes a missing key yield the string "null" rather than null. value
                // stays "" when the package lookup throws or no meta-data exists.
                value = applicationInfo.metaData.get(key) + "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        return value;
    }

}
