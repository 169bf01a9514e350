/*
 * Holds the base URLs for API, payment and log requests as mutable statics, which switch together
 * between production HTTPS hosts and test HTTP hosts.
 */
package plugin.pay.sdk.core.charge.api.account;

public class UrlConfig {
    public static String apiUrl = "https://api.sdkhost.example/";
    public static String payUrl = "https://pay.sdkhost.example/";
    public static String logUrl = "https://log.sdkhost.example/";

    public static void setTestEnvironment(boolean testEnvironment) {
        apiUrl = testEnvironment ? "http://api.sdkhost-test.example/" : "https://api.sdkhost.example/";
        payUrl = testEnvironment ? "http://pay.sdkhost-test.example/" : "https://pay.sdkhost.example/";
        logUrl = testEnvironment ? "http://log.sdkhost-test.example/" : "https://log.sdkhost.example/";
    }
}
