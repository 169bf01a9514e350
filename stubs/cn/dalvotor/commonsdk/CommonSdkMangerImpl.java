// Stand-in for the host game's common SDK, which the plug-in asks for the platform version name by reflection.
package cn.dalvotor.commonsdk;

public class CommonSdkMangerImpl {
    private static final CommonSdkMangerImpl instance = new CommonSdkMangerImpl();
    /** The version of the host game's SDK. */
    public static String currentVersionName = "1.0.0";

    public static CommonSdkMangerImpl getInstance() {
        return instance;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }
}
