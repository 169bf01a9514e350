/*
 * Handles external-storage files for the SDK: checking the mount state, creating the "dalvotor"
 * folder and its "cache" subfolder, building cache paths, creating files, and writing an encrypted
 * INIT.DAT. saveInitData picks the external path when write permission is granted and an
 * app-private path otherwise. writeInitFile then creates the file, encrypts the data with
 * AesHexCipher and overwrites the file. cacheDir is static state that initDirectories sets and
 * getCacheFile checks. The class also launches the installer for an APK and returns the top stored
 * account.
 */
package app.account.storage2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import app.oaid.PermissionUtils;
import com.milevio.sdk.core.common.crypto.AesHexCipher;
import app.sdk.model.LoginRecord;

import com.evvanor.framework.plugin.utils.SDCardHelper;

import java.io.File;
import java.io.FileWriter;

public class SdCardHelper {
    public static final String TAG = "d";
    /**
     * Set by initDirectories only when storage is mounted; while it stays null, getCacheFile
     * returns null.
     */
    public static File cacheDir;

    public static File getCacheFile(int pos, String url) {
        if (!isSdCardMounted()) {
            return null;
        }
        if (url == null) {
            return null;
        }
        if (cacheDir == null) {
            initDirectories();
            if (cacheDir == null) {
                return null;
            }
        }
        File resultFile = null;
        File cacheFolder = new File(Environment.getExternalStorageDirectory() + "/Android/data/dalvotor/", "cache");
        // A url without "/" gives lastIndexOf -1, so the whole url becomes the name suffix.
        resultFile = new File(cacheFolder, "_" + pos + "_" + url.substring(url.lastIndexOf("/") + 1));
        return resultFile;
    }

    public static LoginRecord getConfig(Context context) {
        return AccountStore.getInstance(context).getTopAccount(context);
    }

    public static boolean createFile(String fileName) {
        try {
            Logger2.logWithTag(TAG, "fileName =" + fileName);
            // The directory part is everything up to and including the last "/", for example
            // "/a/b/" from "/a/b/c.txt".
            String dirPath = fileName.substring(0, fileName.lastIndexOf("/") + 1);
            File dir = new File(dirPath);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
            File file = new File(fileName);
            // An existing file is left untouched. The result reports whether a regular file now
            // exists at the path, and any exception gives false.
            if (!file.exists() && !file.isFile()) {
                file.createNewFile();
            }
            return file.isFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void initDirectories() {
        Logger2.logObject("init director");
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            Logger2.logObject("sdcard not mounted---------------");
            Log.d("wy", "sdcard not mounted -----------");
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), "dalvotor");
        cacheDir = file;
        // Operator precedence makes this (exists and not a file) or mkdir(): an existing directory
        // is reused, otherwise one is created.
        if (file.exists() && !cacheDir.isFile() || cacheDir.mkdir()) {
            File cachefile = new File(cacheDir, "cache");
            // mkdir is tried when "cache" is missing or is a plain file, and a failure is logged.
            // An existing cache directory is kept.
            if ((!cachefile.exists() || cachefile.isFile()) && !cachefile.mkdir()) {
                Logger2.logObject("创建cache目录失败");
            }
            return;
        }
        Logger2.logObject("创建vendor目录失败");
    }

    public static void installApk(Context context, File apkFile) {
        Logger2.logObject("安装包 ---> " + apkFile);
        if (context == null || apkFile == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isSdCardMounted() {
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return false;
        }
        return true;
    }
    /**
     * 将初始化数据加密后保存到INIT.DAT
     */
    public static void saveInitData(Context context, String initData) {
        //已获得写SD卡权限
        if (PermissionUtils.hasPermission(context, PermissionUtils.writeStoragePermission)) {
            if (isSdCardAvailable()) {
                // With permission, the file goes to the shared external storage root.
                String initFilePath = Environment.getExternalStorageDirectory() + "/Android/data/dalvotor/INIT.DAT";
                boolean operateResult = writeInitFile(initData, initFilePath);
                if (!operateResult) {
                    Logger2.logObject("init save data faile");
                }
                return;
            }
        } else {
            //无写SD卡权限时写入应用私有目录
            if (isSdCardAvailable()) {
                // Without permission, the same relative path is appended to the private files
                // directory that SDCardHelper returns for this context.
                String initFilePath = SDCardHelper.getSDCardPrivateFilesDir(context, null) + "/Android/data/dalvotor/INIT.DAT";
                boolean operateResult = writeInitFile(initData, initFilePath);
                if (!operateResult) {
                    Logger2.logObject("init save data faile");
                }
                return;
            }
        }
        // Reached only when storage is not mounted, whichever permission branch ran.
        Logger2.logObject("init save data faile no sd");
    }

    /**
     * 检测sdcard
     */
    public static boolean isSdCardAvailable() {
        boolean r = false;
        try {
            // An exception leaves r false, so callers treat the storage as unusable.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                r = true;// true-可以存取
            } else {
                r = false;
                Logger2.logWithTag(TAG, "SDCard无法正常使用...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    public static boolean writeInitFile(String data, String initFilePath) {
        if (isSdCardAvailable()) {
            // The result of createFile is not checked. The FileWriter opens the path itself, and
            // any failure goes to the catch, which leads to a false return.
            SdCardHelper.createFile(initFilePath);
            FileWriter fw = null;
            try {
                // false means the old contents are overwritten, not appended.
                fw = new FileWriter(new File(initFilePath), false);
                AesHexCipher cipher = new AesHexCipher();
                // The encrypted text replaces the plain data before anything is written.
                data = cipher.Encryptnote(data);
                fw.write(data);
                fw.flush();
                fw.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fw != null) {
                    try {
                        // Calling close again on an already closed writer has no effect, so this
                        // close matters only when an exception skipped the first one.
                        fw.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return false;
    }
}
