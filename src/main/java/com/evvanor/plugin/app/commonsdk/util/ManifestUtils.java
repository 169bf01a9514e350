/*
 * Finds the APK's channel name by scanning the installed archive for an entry named
 * META-INF/channel_<name>, caching the first hit in a static field. Later calls return the cached
 * value without reopening the archive; a miss or IO failure yields "" and leaves the cache empty.
 */
package com.evvanor.plugin.app.commonsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ManifestUtils {

    /**
     * Process-wide cache; only set when a matching entry is found, so a miss is retried on every
     * call.
     */
    public static String channel;

    public static String getDalvotorChannel(Context context) {
        String result = getChannel(context);
        return result;
    }

    // 从APK中 META-INF/channel_ 开头的条目名读取渠道号
    public static String getChannel(Context context) {
        // Cache hit avoids opening and scanning the whole APK zip again.
        if(!TextUtils.isEmpty(channel)) {
            return channel;
        }
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        if(TextUtils.isEmpty(sourceDir)){
            return "";
        }
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // First matching entry wins, e.g. entry "META-INF/channel_abc" yields "abc";
                // contains is used, not a prefix check.
                if (entryName.contains("META-INF/channel_")) {
                    channel = entryName.replaceAll("META-INF/channel_", "");
                    ret = channel;
                    break;
                }
            }
        } catch (IOException e) {
            // On read failure ret keeps its last value, normally "", and is still returned.
            e.printStackTrace();
        } finally {
            // Closed in finally so the archive handle is released whether scanning succeeded or
            // threw.
            if(zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return ret;
    }
}
