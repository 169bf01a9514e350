/*
 * Prepares and loads one plugin APK through the loader library's PluginManager. pluginApkInit is
 * the entry point: it stores the given context in two static fields, initialises PluginManager,
 * copies the bundled APK out of assets when AssetExtractor asks for it, runs the update check,
 * then loads the file from the app's private files directory. It then reads a static field from a
 * plugin class by reflection, and if that throws it extracts the bundled APK again and reloads it.
 * getPackageInfo and getResource look the plugin up by package name through the stored stub
 * context, so they depend on pluginApkInit having run.
 */
package com.evvanor.framework.plugin.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import com.evvanor.framework.plugin.consts.Constants;
import com.evvanor.framework.plugin.consts.PluginServices;
import com.evvanor.framework.plugin.core.manager.update.UpdatePluginManager;
import com.evvanor.framework.plugin.utils.Logger;

import dalvik.system.DexClassLoader;

import host.plugin.loader.core.runtime.apk.manager.AssetExtractor;
import host.plugin.loader.core.runtime.apk.manager.PluginManager;

import java.io.File;

public class PluginHookManager {
    public static String TAG = "host" + PluginHookManager.class.getSimpleName();
    public PackageInfo packageInfo;
    public DexClassLoader pluginClassLoader;
    /**
     * Static, so the context set by pluginApkInit is shared by every PluginHookManager, including
     * the one PluginApi holds.
     */
    public static Context context;
    public static Context stubContext;

    public Resources resources;

    public final void loadPluginFromApk(Context context) {
        String state = Environment.getExternalStorageState();
        // the storage state is checked but its result is not used
        "mounted".equals(state);
        PluginManager mPluginManager = PluginManager.getInstance(context);
        // getFileStreamPath resolves the name inside the app's private files directory; if no such
        // file exists the method returns without loading anything.
        File mSdcardApkFile = context.getFileStreamPath(Constants.PLUGIN_APK + ".apk");
        if (mSdcardApkFile.exists()) {
            try {
                mPluginManager.loadPlugin(mSdcardApkFile);
                Log.i(TAG, "Loaded plugin from apk: " + mSdcardApkFile);
            } catch (Exception e) {
                // Load failures are only printed, so the caller cannot tell whether the plugin was
                // loaded.
                e.printStackTrace();
            }
        }
    }

    public ClassLoader getClassLoader() {
        return this.pluginClassLoader;
    }

    public Context getContext() {
        return context;
    }

    public PackageInfo getPackageInfo() {
        // Overwrites the cached field on every call with the package info of the plugin loaded
        // under this package name, looked up through the stub context.
        this.packageInfo = PluginManager.getInstance(stubContext).getLoadedPluginByPackage("com.evvanor.plugin.app").getPackageInfo();
        return this.packageInfo;
    }

    public Resources getResource() {
        this.resources = PluginManager.getInstance(stubContext).getLoadedPluginByPackage("com.evvanor.plugin.app").getResources();
        return this.resources;
    }

    public void loadInfoFromPlugin(final Activity mContext) {

    }

    public Context getStubContext() {
        return stubContext;
    }

    public void pluginApkInit(Context mContext) {
        // Both statics receive the same object: context is handed out by getContext, while
        // stubContext is used for the PluginManager lookups in getPackageInfo and getResource.
        context = mContext;
        stubContext = mContext;
        PluginManager.getInstance(mContext).init();
        try {
            PluginServices.initPluginServices();
            // The bundled APK is copied out of assets only when shouldExtract says so for the
            // version config path; otherwise any existing file is kept.
            if (AssetExtractor.shouldExtract(mContext, "version", Constants.PLUGIN_APK_VERSION_CONFIG_PATH)) {
                AssetExtractor.extractAsset(mContext, "qxyxsdk/" + Constants.PLUGIN_APK + ".apk", Constants.PLUGIN_APK + ".apk");
            }
            UpdatePluginManager.checkVersionAndUpdate(mContext);
            loadPluginFromApk(mContext);
            try {
                // Probes the loaded plugin by reading the static SDK_Version field. For a static
                // field Field.get ignores its argument, so the string passed in has no effect; any
                // failure, such as a missing class or field, leads to the re-extract and reload
                // below.
                Class<?> mConstants = Class.forName("com.evvanor.plugin.app.base.conts.Constants");
                java.lang.reflect.Field versionField = mConstants.getDeclaredField("SDK_Version");
                Object test = versionField.get("SDK_Version");
                Logger.d("游戏内SDK版本：" + test);
            } catch (Exception e) {
                // the loaded plugin is unusable, so extract the bundled apk again and reload it
                AssetExtractor.extractAsset(mContext, "qxyxsdk/" + Constants.PLUGIN_APK + ".apk", Constants.PLUGIN_APK + ".apk");
                loadPluginFromApk(mContext);
            }
        } catch (Exception e) {
            // This outer catch covers service setup, extraction, the update check and the retry
            // path, and only prints the stack trace.
            e.printStackTrace();
        }
    }
}
