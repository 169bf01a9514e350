/*
 * Stores and reads an activation string as the encrypted file ACTIVE.DAT, using readEncryptedFile
 * and writeEncryptedFile from FileStorage. Both methods work out the path the same way: internal
 * files dir when storage is not mounted, the shared external root when write permission is
 * granted, otherwise the app's private external files dir. The two path rules must stay identical
 * so a saved value is found again, and a change in permission or mount state between calls moves
 * the file, so a later read can miss an earlier save.
 */
package com.evvanor.plugin.app.util.fileutils;

import android.content.Context;
import android.os.Environment;

import com.evvanor.framework.plugin.utils.SDCardHelper;
import com.evvanor.plugin.app.util.PermissionUtil;
import com.milevio.sdk.core.common.storage.FileStorage;

import app.util.log.Logger2;

import java.io.File;
import java.io.IOException;

public class ActiveFileUtil extends FileStorage {
    public static String getActiveInfo(Context mContext) {
        String fileName;
        if (!isSdCardMounted()) {
            Logger2.log("init save data faile no sd");
            // The "Android/data/qxyx" folders are nested inside the internal files dir here, not
            // placed at the storage root.
            fileName = mContext.getFilesDir() + "/Android/data/qxyx/ACTIVE.DAT";
        } else {
            if (PermissionUtil.checkPermission(mContext, PermissionUtil.PERMISSION_WRITE_EXTERNAL_STORAGE)) {
                fileName = Environment.getExternalStorageDirectory() + "/Android/data/qxyx/ACTIVE.DAT";
            } else {
                fileName = SDCardHelper.getSDCardPrivateFilesDir(mContext, null) + "/Android/data/qxyx/ACTIVE.DAT";
            }
        }
        File file = new File(fileName);
        // A missing path, or one that is a directory, reads as "".
        if (file.exists() && file.isFile()) {
           return readEncryptedFile(fileName);
        }
        return "";
    }

    public static void saveActiveInfo(Context mContext, String active) {
        String fileName;
        if (!isSdCardMounted()) {
            Logger2.log("init save data faile no sd");
            fileName = mContext.getFilesDir() + "/Android/data/qxyx/ACTIVE.DAT";
        } else {
            if (PermissionUtil.checkPermission(mContext, PermissionUtil.PERMISSION_WRITE_EXTERNAL_STORAGE)) {
                fileName = Environment.getExternalStorageDirectory() + "/Android/data/qxyx/ACTIVE.DAT";
            } else {
                fileName = SDCardHelper.getSDCardPrivateFilesDir(mContext, null) + "/Android/data/qxyx/ACTIVE.DAT";
            }
        }
        File file = new File(fileName);
        // Parent dirs and an empty file are created first; a creation failure is only printed, and
        // the encrypted write is still attempted.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        writeEncryptedFile(active, fileName);
    }
}
