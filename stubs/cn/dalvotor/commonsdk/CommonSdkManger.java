// Stand-in for the host game's common SDK manager, which the plug-in asks for the platform channel name by reflection.
package cn.dalvotor.commonsdk;

public class CommonSdkManger {
    private static final CommonSdkManger instance = new CommonSdkManger();
    /** The channel the host game was packaged for. */
    public static String platformChannelName = "qq";

    public static CommonSdkManger getInstance() {
        return instance;
    }

    public String getPlatformChannelName() {
        return platformChannelName;
    }
}
