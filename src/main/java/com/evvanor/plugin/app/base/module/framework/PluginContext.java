/*
 * Wraps a Context with a theme and substitutes its own class loader, assets and resources. The
 * constructor picks the resources once: either the host Resources with their own assets, or a new
 * AssetManager loaded by reflection from the plugin path and wrapped in fresh Resources. The
 * overridden getters then return those fixed objects.
 */
package com.evvanor.plugin.app.base.module.framework;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Method;

/**
 * 自定义Plugin的ClassLoader和Resources
 *
 */
public class PluginContext extends ContextThemeWrapper {
    private ClassLoader pluginClassLoader;
    private AssetManager pluginAssets;
    private Resources pluginResources;

    public PluginContext(Context pluginContext, int themeId, String pluginPath, ClassLoader pluginClassLoader) {
        this(pluginContext, themeId, pluginPath, pluginClassLoader, null);
    }
    public PluginContext(Context pluginContext, int themeId, String pluginPath, ClassLoader pluginClassLoader, Resources hostResources) {
        super(pluginContext, themeId);
        this.pluginClassLoader = pluginClassLoader;
        // With host resources given, pluginPath is ignored and the host's AssetManager is shared.
        if(hostResources!=null){
            pluginAssets=hostResources.getAssets();
            pluginResources=hostResources;
        }else {
            pluginAssets = createAssetManager(pluginPath);
            pluginResources = createResources(pluginContext, pluginAssets);
        }
    }

    private AssetManager createAssetManager(String path) {
        AssetManager assetManager = null;
        try {
            // Built and fed the path by reflection; if any step throws, the trace is printed and
            // the result is null or a manager without the path.
            assetManager = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, path);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return assetManager;
    }

    private Resources createResources(Context context, AssetManager assetManager) {
        Resources supResources = context.getResources();
        // Display metrics and configuration come from the wrapped context, so only the asset
        // source differs.
        return new Resources(assetManager, supResources.getDisplayMetrics(), supResources.getConfiguration());
    }

    @Override
    public AssetManager getAssets() {
        return pluginAssets;
    }

    @Override
    public ClassLoader getClassLoader() {
        // A null loader passed to the constructor falls back to the wrapped context's loader.
        return pluginClassLoader == null ? super.getClassLoader() : pluginClassLoader;
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public Resources getResources() {
        return pluginResources;
    }
}
