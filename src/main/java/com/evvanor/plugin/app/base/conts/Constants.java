/*
 * Holds an SDK version string and the directory and file names used for stored device activation
 * data.
 */
package com.evvanor.plugin.app.base.conts;

public class Constants {

    //sdk版本号
    public static String SDK_Version = "9.0.3";


    //用户激活设备信息
    public static final String INFO_DIR = "/Android/data/qxyx/";

    public static final String ACTIVE_INF = "ACTIVE.DAT";

    public static final String UTMA_INF = "UTMA_C.DAT";

}
