/*
 * Shared constants for the plugin package: its base name, the assets path of its version file, and
 * an external-storage cache directory built from that name.
 */
package com.evvanor.framework.plugin.consts;

import android.os.Environment;

import java.io.File;

/**
 * SD_PATH is resolved once, when the class loads, by joining the external storage root and
 * PLUGIN_APK with the platform separator.
 */
public class Constants {
    // 插件apk名（assets/qxyxsdk/qxyxsdk.apk，私有目录 qxyxsdk.apk）
    public static final String PLUGIN_APK = "qxyxsdk";
    // assets 中插件版本文件（第一行为版本号）
    public static final String PLUGIN_APK_VERSION_CONFIG_PATH = "qxyxsdk/version.ini";
    // SD卡上的插件缓存目录（sdk/version.ini、sdk/qxyxsdk.apk）
    public static final String SD_PATH = Environment.getExternalStorageDirectory() + File.separator + PLUGIN_APK;
}
