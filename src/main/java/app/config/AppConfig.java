/*
 * Fixed package and fully qualified class names that other code uses to build component intents
 * for starting and stopping the plugin's services.
 */
package app.config;

public class AppConfig {

    public static String packageName = "com.evvanor.plugin.app";

    public static String sdkServiceName = "com.evvanor.plugin.app.sdk.DalvotorService";

    public static String flyingBallServiceName = "com.evvanor.plugin.app.sdk.ui.floatview.FlyingBallService";

    public static String cleanNotificationServiceName = "com.evvanor.plugin.app.base.module.framework.service.CleanNotificationService";

}
