package com.evvanor.framework.plugin.utils;

import android.content.Context;

import java.io.File;

public class SDCardHelper {
    // 应用在SD卡上的私有目录，不可用时退回内部私有目录
    public static String getSDCardPrivateFilesDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
