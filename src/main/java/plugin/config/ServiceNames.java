/*
 * Builds fully qualified service class names by appending fixed suffixes to one package prefix.
 */
package plugin.config;

public class ServiceNames {
    /**
     * The three names are computed once when the class initializes, so reassigning this prefix
     * later leaves them unchanged.
     */
    public static String packageName = "com.evvanor.plugin.app";
    public static String flyingBallServiceName = packageName + ".sdk.ui.floatview.FlyingBallService";
    public static String dalvotorServiceName = packageName + ".sdk.DalvotorService";
    public static String cleanNotificationServiceName = packageName + ".base.module.framework.service.CleanNotificationService";
}
