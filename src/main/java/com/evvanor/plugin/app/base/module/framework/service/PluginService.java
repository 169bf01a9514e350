/*
 * Base for services run inside a host Service as plugins. init switches the instance into plugin
 * mode, stores the host service and plugin PackageInfo, resolves an optional activity class by
 * name, and attaches a PluginContext built from the dex path and class loader as the base context.
 * In plugin mode, the package name and application info come from the plugin's PackageInfo, and
 * window and search services come from the host. Other system services come from the plugin
 * context whenever one exists, and activity starts go through the host. The pluginOn* methods let
 * the host drive the Service lifecycle callbacks directly.
 */
package com.evvanor.plugin.app.base.module.framework.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import plugin.context.PluginContext;
import app.util.log.Logger2;

/**
 * plugin service base
 */
@SuppressLint("NewApi")
public abstract class PluginService extends Service {

    /**
     * 宿主Service
     */
    public Service hostService;
    /**
     * Created only once; a later init call keeps the first context.
     */
    private Context pluginContext;// 插件的上下文对象
    /**
     * Read only while pluginMode is true.
     */
    public PackageInfo pluginPackageInfo;// 当前插件
    /**
     * False until init runs, so every override falls back to plain Service behaviour.
     */
    public boolean pluginMode;
    /**
     * Stays null if init got an empty name or the class was not found, and startActivity then
     * refuses internal launches.
     */
    private Class<?> commonActivityClass;// common activity

    @Override
    public ApplicationInfo getApplicationInfo() {
        return pluginMode ? pluginPackageInfo.applicationInfo : super.getApplicationInfo();
    }

    public PackageInfo getPackageInfo() {
        // Returns null outside plugin mode rather than querying the package manager.
        return pluginMode ? pluginPackageInfo : null;
    }

    @Override
    public String getPackageName() {
        return pluginMode ? pluginPackageInfo.packageName : super.getPackageName();
    }

    @Override
    public Object getSystemService(String name) {
        // Window and search services come from the host in plugin mode; any other name prefers the
        // plugin context, which exists only after init.
        if ("window".equals(name) || "search".equals(name)) {
            return pluginMode ? hostService.getSystemService(name) : super.getSystemService(name);
        }
        return pluginContext != null ? pluginContext.getSystemService(name) : super.getSystemService(name);
    }

    /**
     * Must run before the host uses any plugin-mode behaviour. shareHostResources decides whether
     * the PluginContext reuses the host's Resources or gets none passed in.
     */
    public void init(String pluginId, String dexPath, Service hostService, ClassLoader classLoader,
                     PackageInfo pluginPackageInfo, boolean shareHostResources, String service) {

        this.pluginMode = true;
        this.hostService = hostService;
        this.pluginPackageInfo = pluginPackageInfo;

        if (!TextUtils.isEmpty(service)) {
            try {
                // Class.forName(String) resolves through the loader that defined PluginService,
                // not the classLoader argument.
                commonActivityClass = Class.forName(service);
            } catch (ClassNotFoundException e) {
                // A missing class is only logged, and init continues.
                Logger2.log("PluginService",
                        "init mCommonActivityCls create failed class " + service + " not found.");
            }
        }

        if (pluginContext == null) {
            if (shareHostResources) {
                pluginContext = new PluginContext(hostService, 0, dexPath, classLoader, hostService.getResources());
            } else {
                pluginContext = new PluginContext(hostService, 0, dexPath, classLoader);
            }
        }
        // A ContextWrapper accepts a base context only once, so init may run at most once per
        // instance.
        attachBaseContext(pluginContext);
    }

    /**
     * Host entry points; each forwards to the matching Service callback, so subclasses can
     * override either level.
     */
    public IBinder pluginOnBind(Intent intent) {
        return onBind(intent);
    }

    public boolean pluginOnUnbind(Intent intent) {
        return onUnbind(intent);
    }

    public void pluginOnCreate() {
        onCreate();
    }

    public void pluginOnDestroy() {
        onDestroy();
    }

    public void pluginOnStart(Intent intent, int startId) {
        onStart(intent, startId);
    }

    public int pluginOnStartCommand(Intent intent, int flags, int startId) {
        return onStartCommand(intent, flags, startId);
    }


    /**
     * 显示Toast
     *
     * @param resId 资源ID
     */
    public void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast
     *
     * @param resId    资源ID
     * @param duration 持续时间
     */
    public void showToast(int resId, int duration) {
        showToast(getString(resId), duration);
    }

    /**
     * 显示Toast
     *
     * @param text 消息文字
     */
    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast
     *
     * @param text     消息文字
     * @param duration 持续时间
     */
    public void showToast(String text, int duration) {
        Toast toast;
        // Uses the host service whenever one is set, whether or not pluginMode is true.
        if (hostService != null) {
            toast = Toast.makeText(hostService, text, duration);
        } else {
            toast = Toast.makeText(this, text, duration);
        }
        toast.show();
    }

    /**
     * 启动Activity
     *
     * @param intent 启动Activity的intent
     */
    @Override
    public void startActivity(Intent intent) {
        // Example: a plugin Intent built with setClass(this, Foo) and
        // PARAM_START_PLUGIN_INTERNAL_ACTIVITIE=true is retargeted to commonActivityClass, with
        // "…Foo" put under LAUNCH_COMPONENT, and then started through the host.
        Logger2.log("PluginService", "startActivity::pluginMode = " + pluginMode);
        if (pluginMode) {// 插件模式
            boolean launchPluginInternalActivity = intent
                    .getBooleanExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", false);// 是否启动插件内Activity
            if (launchPluginInternalActivity) {// 插件内Activity启动
                final ComponentName cName = intent.getComponent();
                // Internal launches need an explicit component; otherwise a toast is shown and
                // nothing starts.
                if (cName == null) {
                    Toast.makeText(this.hostService, "插件内Acitivity启动必须通过intent.setClass显示调用.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Logger2.log("PluginService", "startActivity::null != cName");
                if (commonActivityClass == null) {
                    Toast.makeText(this.hostService, "启动Activity失败mCommActivityCls为null.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Logger2.log("PluginService",
                        "startActivity::mCommActivityCls" + commonActivityClass.getSimpleName());
                // setClass replaces the component, which is why cName was captured before this
                // line.
                intent.setClass(this.hostService, commonActivityClass);
                // Extras are read out, extended and merged back with putExtras; an Intent without
                // extras gets a new Bundle.
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    extras = new Bundle();
                }
                String className = cName.getClassName();
                Logger2.log("PluginService", "className = " + className);
                extras.putString("LAUNCH_COMPONENT", className);
                intent.putExtras(extras);
            }
            // In plugin mode, intents without the internal flag go to the host unchanged.
            hostService.startActivity(intent);

        } else {
            super.startActivity(intent);
        }
    }

}
