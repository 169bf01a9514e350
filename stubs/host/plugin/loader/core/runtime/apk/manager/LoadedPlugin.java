// Stand-in for the host loader's loaded-plug-in record: answers from the context that holds the plug-in's classes and resources.
package host.plugin.loader.core.runtime.apk.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class LoadedPlugin {
    private final Context context;

    LoadedPlugin(Context context) {
        this.context = context;
    }

    public PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Resources getResources() {
        return context.getResources();
    }
}
