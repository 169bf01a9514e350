/*
 * Fully qualified package, service and activity class names for addressing components by string;
 * the fields are public static but not final, so any code can reassign them.
 */
package com.evvanor.plugin.app.base.conts;

public class ProxyNameConst {

    /**
     * 宿主为localPlugin 包名
     */
    public static String PLUGIN_PACK_NAME = "com.evvanor.plugin.app";
    /**
     * 悬浮球宿主服务名
     */
    public static String PLUGIN_FLYINGBALL_SERVICE_NAME = "com.evvanor.plugin.app.sdk.ui.floatview.FlyingBallService";
    /**
     * 用户信息上传服务
     */
    public static String PLUGIN_USERINFO_SERVICE_NAME = "com.evvanor.plugin.app.sdk.DalvotorService";
    /**
     * ProxyActivity
     */
    public static String PLUGIN_PROXYACTIVITY = "com.evvanor.framework.plugin.core.ProxyActivity";

    /**
     * CommonService
     */
    public static String PLUGIN_COMMON_SERVICE = "com.evvanor.plugin.app.commonsdk.CommonService";

    /**
     * Class name of the notification-cleaning service, given like the others as a fully qualified
     * string.
     */
    public static String PLUGIN_CLEAN_NOTIFICATION_SERVICE = "com.evvanor.plugin.app.base.module.framework.service.CleanNotificationService";
}
