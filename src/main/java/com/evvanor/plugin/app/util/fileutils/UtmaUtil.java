/*
 * Stores and reads a plain-text value in UTMA_C.DAT through readString and writeString from
 * FileUtil. The save and read methods pick the path by the same three-way rule: internal files dir
 * without storage, the shared external root with write permission, else the app's private external
 * files dir. Both rules must match for a read to find what was saved, and a permission granted or
 * revoked between calls points the read at a different file. Only the read logs which external
 * path it chose.
 */
package com.evvanor.plugin.app.util.fileutils;

import android.content.Context;
import android.os.Environment;

import com.evvanor.framework.plugin.utils.SDCardHelper;
import com.evvanor.plugin.app.util.PermissionUtil;
import com.evvanor.plugin.app.util.logutils.FLogger;
import com.evvanor.plugin.app.util.logutils.Logger;

import java.io.File;
import java.io.IOException;

public class UtmaUtil extends FileUtil {
    public static String getUtmaInfo(Context mContext) {
        String fileName;
        if (!sdcardAvailable()) {
            Logger.d("init save data faile no sd");
            fileName = mContext.getFilesDir() + "/Android/data/qxyx/UTMA_C.DAT";
        } else {
            if (PermissionUtil.checkPermission(mContext, PermissionUtil.PERMISSION_WRITE_EXTERNAL_STORAGE)) {
                fileName = Environment.getExternalStorageDirectory() + "/Android/data/qxyx/UTMA_C.DAT";
                FLogger.d("getUtmaInfo permission fileName:" + fileName);
            } else {
                fileName = SDCardHelper.getSDCardPrivateFilesDir(mContext, null) + "/Android/data/qxyx/UTMA_C.DAT";
                FLogger.d("getUtmaInfo noPermission fileName:" + fileName);
            }
        }
        File file = new File(fileName);
        // An absent file, or a directory at that path, gives "".
        if (file.exists() && file.isFile()) {
           return readString(fileName);
        }
        return "";
    }

    public static void saveUtmaInfo(Context mContext,String utma) {
        String fileName;
        if (!sdcardAvailable()) {
            Logger.d("init save data faile no sd");
            fileName = mContext.getFilesDir() + "/Android/data/qxyx/UTMA_C.DAT";
        } else {
            if (PermissionUtil.checkPermission(mContext, PermissionUtil.PERMISSION_WRITE_EXTERNAL_STORAGE)) {
                fileName = Environment.getExternalStorageDirectory() + "/Android/data/qxyx/UTMA_C.DAT";
            } else {
                fileName = SDCardHelper.getSDCardPrivateFilesDir(mContext, null) + "/Android/data/qxyx/UTMA_C.DAT";
            }
        }
        File file = new File(fileName);
        // The empty file is created only when its parent directory was also missing; when the
        // directory already exists, writeString gets a path whose file may not exist yet.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        writeString(utma,fileName);
    }
}
