/*
 * Holds the base URLs for the API, payment and log hosts as mutable static fields.
 */
package app.sdk.api;

public class ServerUrls {
    public static String apiUrl = "http://api.sdk-main.example/";
    public static String payUrl = "http://pay.sdk-main.example/";
    public static String logUrl = "http://log.sdk-main.example/";

    /**
     * Rewrites all three URLs together, choosing the alternative host set when true and the main
     * set otherwise.
     */
    public static void setTestEnvironment(boolean isTestEnv) {
        apiUrl = (isTestEnv ? "http://api.sdk-alt.example/" : "http://api.sdk-main.example/");
        payUrl = (isTestEnv ? "http://pay.sdk-alt.example/" : "http://pay.sdk-main.example/");
        logUrl = (isTestEnv ? "http://log.sdk-alt.example/" : "http://log.sdk-main.example/");
    }
}
