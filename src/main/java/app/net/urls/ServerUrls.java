/*
 * Builds the SDK's server endpoint URLs once, as static strings, when the class is first
 * initialized. Each host is picked from a test or production base by checkTestEnvironment, which
 * reads CommonAppImpl.gameConfigInfo and logs the value. The endpoint fields then append a query
 * such as ?ct=user&ac=login to apiHost, payHost or gamelogHost. Static initializers run in textual
 * order, so every host is set before the fields built on it. gameConfigInfo must already be
 * populated when ServerUrls is first touched.
 */
package app.net.urls;

import com.evvanor.plugin.app.commonsdk.CommonAppImpl;

import com.milevio.sdk.core.common.log.Logger;

public class ServerUrls {

    /**
     * Read once at class load; changing it later rebuilds none of the URLs below, since they were
     * all concatenated at that moment.
     */
    public static Boolean testEnvironment = checkTestEnvironment();
    public static Boolean debugFlag = false;


    public static String apiHost = (checkTestEnvironment() ? "https://sdk-api.testhost" : "https://sdk-api.prodhost") + ".example/";
    public static String payHost = (checkTestEnvironment() ? "http://pay.testhost" : "https://pay.prodhost") + ".example/";
    public static final String logUrl = (checkTestEnvironment() ? "http://log.testhost" : "http://log.prodhost") + ".example/?ct=log&ac=putin_log";
    public static String initUpdateUrl = (checkTestEnvironment() ? "http://api.testhost.example/" : "http://api.prodhost.example/") + "?ct=init&ac=update";
    /**
     * Derived URLs take apiHost's value at initialization, so assigning a new apiHost afterwards
     * leaves these strings on the old host.
     */
    public static String heartbeatUrl = apiHost + "?ct=addiction&ac=heartbeat";
    public static String activeUrl = apiHost + "?ct=loadlog&ac=active";
    public static String makeOrderUrl = apiHost + "?ct=pay&ac=make_order";
    public static String orderRechargeStatusUrl = apiHost + "?ct=ad&ac=order_recharge_status";
    public static String wapUrl = payHost + "?ct=wap";
    public static String incomeWayUrl = apiHost + "?ct=pay&ac=income_way";
    public static String loginUrl = apiHost + "?ct=user&ac=login";
    public static String onlineUrl = apiHost + "?ct=loadlog&ac=online";
    public static String roleAddUrl = apiHost + "?ct=role&ac=add";
    public static String createRoleUrl = apiHost + "?ct=api_extend&ac=create_role";
    public static String exitGameUrl = apiHost + "?ct=api_extend&ac=exit_game";
    public static String roleLoginUrl = apiHost + "?ct=role&ac=login";
    public static String enterGameUrl = apiHost + "?ct=api_extend&ac=enter_game";
    public static String roleLevelUrl = apiHost + "?ct=role&ac=level";
    public static String upgradeRoleUrl = apiHost + "?ct=api_extend&ac=upgrade_role";
    public static String sdkErrorUrl = apiHost + "?ct=monitor&ac=sdk_error";
    public static String refreshTokenUrl = apiHost + "?ct=init&ac=refresh_token";
    public static String initUrl = apiHost + "?ct=init";
    public static String noticeUrl = "https://files.prodhost.example/sdk/notice.json";




    // 支付回调
    public static String payNotifyUrl = apiHost + "?ct=pay&ac=notify";
    public static String midasNotifyUrl = payHost + "midas_notify.php";
    public static String huaweiNotifyUrl = apiHost + "huawei_notify.php?platform_version=2";
    public static String midasNotifyApiUrl = apiHost + "?midas_notify.php";
    public static String notifyDalvotorUrl = apiHost + "?ct=notify&channel=dalvotor";
    public static String notifyQq3kUrl = apiHost + "?ct=notify&channel=qq3k";
    public static String notifyDalvotorAltUrl = apiHost + "?ct=notify&channel=dalvotor";
    public static String notifyYyb3kUrl = apiHost + "?ct=notify&channel=yyb3k";
    public static String notifyBdcpsUrl = apiHost + "?channel=bdcps&ac=notify";



    public static final String h5Url = apiHost + "?ct=h5&ac=get_h5url";

    //实名认证
    public static String realNameUrl = apiHost +"?ct=user&ac=real_name";

    /**
     * The game-log URLs are built on this fixed host and do not follow the test flag.
     */
    public static String gamelogHost = "http://gamelog.3g.qq.com/";
    public static String gameLogUrl = gamelogHost + "game/log";
    public static String gameLogTestUrl = gamelogHost + "game/log/test";


    public static String spreadIndexUrl = apiHost + "?ct=spread&ac=index";
    public static String spreadAddInfoUrl = apiHost + "?ct=spread&ac=add_info";
    /**
     * Also called by the static initializers above, so it runs during class loading.
     */
    public static Boolean checkTestEnvironment() {
        Logger.debug("当前插件是否测试环境：" + CommonAppImpl.gameConfigInfo.testEnvironment);
        return CommonAppImpl.gameConfigInfo.testEnvironment;
    }
}
