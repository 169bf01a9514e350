/*
 * Makes sure the plugin owning a forwarded intent is loaded before the start is handed to
 * LocalService. onStartCommand reads a wrapped target intent and a plugin_location path from the
 * extras; if no plugin is loaded for the target's component and a path was given, it loads the APK
 * from that path, then delegates to the superclass in every case.
 */
package com.evvanor.framework.plugin.core.manager.hook.base.delegate;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import host.plugin.loader.core.runtime.apk.manager.PluginManager;

import java.io.File;

public class RemoteService extends LocalService {

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Intent raw = intent.getParcelableExtra("target");

        if (raw != null) {
            String pluginLocation = intent.getStringExtra("plugin_location"); // 目标apk路径
            ComponentName component = raw.getComponent();

            // Skipped when a plugin is already loaded for the component, so repeated starts do not
            // reload the APK; a load failure is only logged and the start still goes on.
            if (PluginManager.getInstance(RemoteService.this).getLoadedPlugin(component) == null) {
                if (pluginLocation != null)
                    try {
                        PluginManager.getInstance(RemoteService.this).loadPlugin(new File(pluginLocation));
                    } catch (Exception e) {
                        Log.w("hostRemoteService", e);
                    }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
