/*
 * Decides whether a plugin APK cached on external storage should replace the installed one by
 * comparing integer version numbers. Each method picks its directory by the same test: the shared
 * path in Constants.SD_PATH when write permission is granted and external storage is mounted,
 * otherwise the app's "qxyxsdk" external files directory, each followed by "sdk". readCacheVersion
 * reads the number from version.ini in that directory. The other methods either compare it with a
 * remote code or copy qxyxsdk.apk into private storage and record the version in preferences.
 */
package com.evvanor.framework.plugin.core.manager.update;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.evvanor.framework.plugin.consts.Constants;
import com.evvanor.framework.plugin.utils.FileUtil;
import com.evvanor.plugin.app.util.PermissionUtil;
import com.evvanor.framework.plugin.utils.Utils;

import host.plugin.loader.core.runtime.apk.manager.AssetExtractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 描述：插件更新管理
 */

public class UpdatePluginManager {
    /**
     * 读取缓存版本（只读取第一行）
     *
     * @param path 路径
     * @return int
     */
    public static int readCacheVersion(String path) {
        // Stays "0" if the file cannot be opened or read, so a missing file counts as version 0.
        String str = "0";
        try (FileInputStream fin = new FileInputStream(path);
             InputStreamReader inputStreamReader = new InputStreamReader(fin);
             BufferedReader buffreader = new BufferedReader(inputStreamReader)) {
            StringBuffer sb = new StringBuffer("");
            String line = "";
            // Only the first line is used. An empty file leaves str as "", which makes parseInt
            // throw; that is caught and gives 0. For example, "5" followed by other lines gives 5.
            if ((line = buffreader.readLine()) != null) {
                sb.append(line);
            }
            str = sb.toString();
            Log.d("qxyx", "网络缓存版本：" + str);
            return Integer.parseInt(str);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            str = "0";
        }
        // Reached only after an exception, when str is still or again "0", so this returns 0.
        return Integer.parseInt(str);
    }

    /**
     * 从本地获取版本进行对比是否需要更新
     *
     * @param context     上下文
     * @param remoteCode 从网络传过来的版本
     * @return boolean
     */
    public static boolean checkLocalNetVersionNeedUpdate(Context context, int remoteCode) {
        String versionPath;
        //检测是否有存储写入权限
        if (PermissionUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            versionPath = Constants.SD_PATH
                    + File.separator + "sdk"
                    + File.separator + "version.ini";
        } else {
            versionPath = context.getExternalFilesDir("qxyxsdk")
                    + File.separator + "sdk"
                    + File.separator + "version.ini";
        }
        File file = new File(versionPath);
        // With no cache file, the stored "version" preference is compared instead. For example,
        // remote 3 against stored 2 returns true.
        if (!file.exists()) {
            //如果缓存版本不存在，获取本地存储的SharedPreferences
            int Sdcode = Utils.getSharedPreferencesInt(context, "version");
            if (remoteCode > Sdcode) {
                //需要更新版本
                return true;
            }
        } else {
            //比较远程版本和本地缓存文件SDK版本，如果远程版本大，则需要导入新的SDK
            if (remoteCode > readCacheVersion(versionPath)) {
                //需要更新版本
                return true;
            }
        }
        return false;
    }

    /**
     * 检测版本并更新
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean checkVersionAndUpdate(Context context) {
        String versionPath;
        String qxyxsdkPath;
        boolean result;
        //检测是否有存储写入权限
        if (PermissionUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            versionPath = Constants.SD_PATH + File.separator +
                    "sdk" + File.separator +
                    "version.ini";
            qxyxsdkPath = Constants.SD_PATH + File.separator +
                    "sdk" + File.separator +
                    "qxyxsdk.apk";
            Log.d("qxyx", "外部存储：" + versionPath);
        } else {
            versionPath = context.getExternalFilesDir("qxyxsdk") + File.separator +
                    "sdk" + File.separator +
                    "version.ini";
            qxyxsdkPath = context.getExternalFilesDir("qxyxsdk") + File.separator +
                    "sdk" + File.separator +
                    "qxyxsdk.apk";
            Log.d("qxyx", "内部存储：" + versionPath);
        }
        File file = new File(versionPath);
        // Without version.ini there is nothing to import; preferences are left untouched.
        if (!file.exists()) {
            result = false;
        } else {
            //比较本地缓存文件SDK版本，判断是否需要导入新的插件
            if (AssetExtractor.needsUpdate(context, readCacheVersion(versionPath))) {
                try {
                    //复制文件到应用私有目录下并更新本地SDK版本
                    FileUtil.copyFile(qxyxsdkPath, context.getFileStreamPath(Constants.PLUGIN_APK + ".apk").getAbsolutePath());
                    // version.ini is read a second time here. The preference is written only after
                    // the copy succeeds, so the recorded version stays in step with the APK
                    // actually copied.
                    Utils.setSharedPreferencesInt(context, "version", readCacheVersion(versionPath));
                    result = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy reports false and leaves the stored version as it was.
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 获取当前缓存路径
     *
     * @param context 上下文
     * @return 当前缓存路径
     */
    public static String getCurrentCachePath(Context context) {
        String cachePath;
        //检测是否有存储写入权限
        if (PermissionUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Uses the same permission and mount test as the methods above, so this returns the
            // directory where they look for version.ini and qxyxsdk.apk.
            cachePath = Constants.SD_PATH + File.separator +
                    "sdk";
        } else {
            cachePath = context.getExternalFilesDir("qxyxsdk") + File.separator +
                    "sdk";
        }
        return cachePath;
    }
}
