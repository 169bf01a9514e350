// Stand-in for the host program's plug-in loader: the plug-in's classes are already on the class path, so it records the apk files it is asked to load and answers package info and resources from the context.
package host.plugin.loader.core.runtime.apk.manager;

import android.content.ComponentName;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginManager {
    private static PluginManager instance;
    public final Context context;
    public final List<File> loaded = new ArrayList<>();

    private PluginManager(Context context) {
        this.context = context;
    }

    public static synchronized PluginManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PluginManager(app);
        }
        return instance;
    }

    public void init() {
    }

    public void loadPlugin(File apk) {
        loaded.add(apk);
    }

    public LoadedPlugin getLoadedPluginByPackage(String packageName) {
        return context.getPackageName().equals(packageName) ? new LoadedPlugin(context) : null;
    }

    public LoadedPlugin getLoadedPlugin(ComponentName component) {
        return getLoadedPluginByPackage(component.getPackageName());
    }
}
