/*
 * A single shared facade over one PluginHookManager: callers reach it through getInstance and
 * every method forwards straight to that manager. getContext and getStubContext return null until
 * pluginApkInit has stored a context, so initialisation must come before the getters.
 */
package com.evvanor.framework.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.evvanor.framework.plugin.core.manager.PluginHookManager;

public class PluginApi {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    public static final PluginApi instance = new PluginApi();
    public PluginHookManager hookManager = new PluginHookManager();

    public static PluginApi getInstance() {
        return instance;
    }

    public ClassLoader getClassLoader() {
        return this.hookManager.getClassLoader();
    }

    public Context getContext() {
        return this.hookManager.getContext();
    }

    public PackageInfo getPackageInfo() {
        return this.hookManager.getPackageInfo();
    }

    public Resources getResource() {
        return this.hookManager.getResource();
    }

    public Context getStubContext() {
        return this.hookManager.getStubContext();
    }

    public void loadPathToPlugin(Activity remoteContext) {
        this.hookManager.loadInfoFromPlugin(remoteContext);
    }

    public void pluginApkInit(Context context) {
        this.hookManager.pluginApkInit(context);
    }
}
