/*
 * Wraps a host context so code loaded from a separate APK sees that APK's assets, resources and
 * class loader in place of the host's. Either ready-made resources are supplied, or an
 * AssetManager is built by reflectively adding the APK path. In that second case the manager is
 * wrapped in Resources that copy the host's display metrics and configuration.
 */
package plugin.context;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Method;

public class PluginContext extends ContextThemeWrapper {
    public ClassLoader classLoader;
    public Resources resources;
    public AssetManager assets;

    public PluginContext(Context base, int themeId, String apkPath, ClassLoader classLoader) {
        this(base, themeId, apkPath, classLoader, null);
    }

    public PluginContext(Context base, int themeId, String apkPath, ClassLoader classLoader, Resources superRes) {
        super(base, themeId);

        this.classLoader = classLoader;

        // When ready-made resources are given, apkPath is not used at all.
        if (superRes != null) {
            this.assets = superRes.getAssets();
            this.resources = superRes;
        } else {
            this.assets = createAssetManager(apkPath);
            this.resources = createResources(base, this.assets);
        }
    }

    public final AssetManager createAssetManager(String apkPath) {
        AssetManager am = null;
        try {
            // addAssetPath is not public, so it is invoked by reflection; any failure is printed
            // and whatever manager exists at that point, possibly null, is returned.
            am = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.invoke(am, apkPath);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return am;
    }

    public final Resources createResources(Context base, AssetManager am) {
        return new Resources(am, base.getResources().getDisplayMetrics(), base.getResources().getConfiguration());
    }

    @Override
    public AssetManager getAssets() {
        return assets;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public ClassLoader getClassLoader() {
        // Falls back to the wrapped context's loader when none was passed in.
        return classLoader == null ? super.getClassLoader() : classLoader;
    }

    @Override
    public String getPackageName() {
        // Reports an empty package name in place of the host's.
        return "";
    }

}
