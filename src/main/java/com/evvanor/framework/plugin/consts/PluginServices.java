package com.evvanor.framework.plugin.consts;

public class PluginServices {
    // 插件的服务已在宿主 AndroidManifest 中声明，这里无需另行注册
    public static void initPluginServices() {
    }
}
