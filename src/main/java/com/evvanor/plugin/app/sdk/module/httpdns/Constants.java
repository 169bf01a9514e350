/*
 * Holds SDK-wide constants plus the game-center, charge and log base URLs, which
 * setCurrentBasicGameCenterUrl switches together between test and release hosts.
 */
package com.evvanor.plugin.app.sdk.module.httpdns;

public class Constants {
    public static final String ASSETS_RES_PATH = "dalvotor_res/";

    /**
     * Not final: readers see the release value until setCurrentBasicGameCenterUrl is called with
     * true.
     */
    public static String BASIC_GAMECENTER_URL = "https://api.sdkhost.example/";

    public static String BASIC_CHARGE_URL = "https://pay.sdkhost.example/";

    public static String LOG_SEND_URL = "https://log.sdkhost.example/";

    public static final String SDK_VERSION = "8.0";

    public static final String ACCOUNT_PASSWORD_FILE = "/Android/data/DalvoTor/ZM.DAT";

    public static final String SDK_PAG = "cn.dalvotor.charge.widget";

    public static final boolean SDK_AUTO = false;
    //微信支付
    public static final boolean SDK_WX = false;


    /**
     * true selects the plain-HTTP test hosts and false restores the HTTPS release hosts; all three
     * URLs are reassigned together on every call.
     */
    public static void setCurrentBasicGameCenterUrl(boolean isDebug) {
        BASIC_GAMECENTER_URL = isDebug ? "http://api.sdktest.example/" : "https://api.sdkhost.example/";
        BASIC_CHARGE_URL = isDebug ? "http://pay.sdktest.example/" : "https://pay.sdkhost.example/";
        LOG_SEND_URL = isDebug ? "http://log.sdktest.example/" : "https://log.sdkhost.example/";
    }

    public static String getCurrentBasicGameCenterUrl() {
        return BASIC_GAMECENTER_URL;
    }

}
