/*
 * Keeps one encrypted JSON string under a fixed file name and picks its directory from the storage
 * state. getUtmaInfo and saveUtmaInfo choose the path through the same three branches. A save is
 * therefore found by a later read only while mount state and write permission stay the same.
 */
package com.milevio.sdk.core.common.storage;

import android.content.Context;
import android.os.Environment;

import com.evvanor.framework.plugin.utils.SDCardHelper;

import app.oaid.PermissionUtils;
import com.milevio.sdk.core.common.log.Logger;
import app.account.storage2.Logger2;

import java.io.File;
import java.io.IOException;

/**
 * 渠道统计信息本地缓存工具。
 *
 * <p>数据加密保存在 {@code UTMA_C.DAT} 中。</p>
 */
public class UtmaStorage extends FileStorage {
    private static final String UTMA_FILE_NAME = "UTMA_C.DAT";

    /**
     * 读取渠道统计信息 JSON。
     *
     * <p>外置存储未挂载时读取应用内部存储目录；已挂载且有存储权限时读取 SDCard 公共目录，
     * 否则读取应用在 SDCard 上的私有目录。</p>
     *
     * @param applicationContext application context
     * @return 已解密的渠道统计 JSON；文件不存在时返回空字符串
     */
    public static String getUtmaInfo(Context applicationContext) {
        // Branch order matters. Without mounted external storage the app's internal files
        // directory is used, with write permission the external storage root, and otherwise the
        // directory from SDCardHelper. Each branch appends the same subpath and file name.
        String fileName = "";
        if (!isSdCardMounted()) {
            Logger2.logObject("init save data faile no sd");
            fileName = applicationContext.getFilesDir() + "/Android/data/examplesdk/" + UTMA_FILE_NAME;
        } else if (PermissionUtils.hasPermission(applicationContext, PermissionUtils.writeStoragePermission)) {
            fileName = Environment.getExternalStorageDirectory() + "/Android/data/examplesdk/" + UTMA_FILE_NAME;
            Logger.debug("getUtmaInfo permission fileName:" + fileName);
        } else {
            fileName = SDCardHelper.getSDCardPrivateFilesDir(applicationContext, null) + "/Android/data/examplesdk/" + UTMA_FILE_NAME;
            Logger.debug("getUtmaInfo noPermission fileName:" + fileName);
        }
        File file = new File(fileName);
        // Checking existence first means a missing file returns "" here, instead of being created
        // by readEncryptedFile. A decrypt failure still returns null.
        if (file.exists() && file.isFile()) {
            return readEncryptedFile(fileName);
        }
        return "";
    }

    /**
     * 保存渠道统计信息 JSON。
     *
     * @param applicationContext application context
     * @param json 渠道统计 JSON
     */
    public static void saveUtmaInfo(Context applicationContext, String json) {
        // This branch logic must match getUtmaInfo exactly, or saved data lands where reads never
        // look.
        String fileName = "";
        if (!isSdCardMounted()) {
            Logger2.logObject("init save data faile no sd");
            fileName = applicationContext.getFilesDir() + "/Android/data/examplesdk/" + UTMA_FILE_NAME;
        } else if (PermissionUtils.hasPermission(applicationContext, PermissionUtils.writeStoragePermission)) {
            fileName = Environment.getExternalStorageDirectory() + "/Android/data/examplesdk/" + UTMA_FILE_NAME;
        } else {
            fileName = SDCardHelper.getSDCardPrivateFilesDir(applicationContext, null) + "/Android/data/examplesdk/" + UTMA_FILE_NAME;
        }

        File file = new File(fileName);
        // The parent is non-null because the path always contains slashes. The file is created
        // here only when its directory was missing, and writeEncryptedFile creates it anyway.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The write's success flag is discarded, so callers cannot tell whether the save failed.
        writeEncryptedFile(json, fileName);
    }
}
