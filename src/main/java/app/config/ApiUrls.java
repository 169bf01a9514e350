/*
 * Builds each server endpoint as a static string when the class is first loaded. isTestEnvironment
 * reads MessageDispatcher.gameConfig once, and that choice sets the hosts for baseUrl, payBaseUrl,
 * logUrl and updateUrl. Most other URLs are baseUrl or payBaseUrl with a query appended. Field
 * initializers run top to bottom, so testEnvironment must stay above baseUrl, and baseUrl must
 * stay above anything that appends to it.
 */
package app.config;

import plugin.message.MessageDispatcher;

/**
 * 接口url
 */
public class ApiUrls {

	/**
	 * Computed during class initialization, so gameConfig must already be set when any field here
	 * is first read; if it is null then, class initialization fails.
	 */
	public static Boolean testEnvironment = isTestEnvironment();
	public static Boolean debugEnabled = false;
	/**
	 * Example: with testEnvironment false, baseUrl takes the https sdkprod host, and userLoginUrl
	 * becomes that host followed by ?ct=user&ac=login.
	 */
	public static String baseUrl = (testEnvironment ? "http://sdk-api.sdktest" : "https://sdk-api.sdkprod") + ".example/";

	public static String payBaseUrl = (testEnvironment ? "http://pay.sdktest" : "https://pay.sdkprod") + ".example/";

	public static final String logUrl = (testEnvironment ? "http://log.sdktest" :"http://log.sdkprod") + ".example/?ct=log&ac=putin_log";// 统计日志
	/**
	 * Derived URLs copy baseUrl's value at initialization, so assigning baseUrl later leaves them
	 * unchanged.
	 */
	public static String heartbeatUrl = baseUrl + "?ct=addiction&ac=heartbeat";
	public static String updateUrl = (testEnvironment ? "http://api.sdktest.example/" :"http://api.sdkprod.example/") + "?ct=init&ac=update";//自动更新接口
	public static String activeLogUrl = baseUrl + "?ct=loadlog&ac=active";//激活
	public static String makeOrderUrl = baseUrl + "?ct=pay&ac=make_order";//生成充值订单
	public static String rechargeStatusUrl = baseUrl + "?ct=ad&ac=order_recharge_status";
	public static String wapUrl = payBaseUrl + "?ct=wap";//支付跳转接口
	public static String incomeWayUrl = baseUrl + "?ct=pay&ac=income_way";
	public static String userLoginUrl = baseUrl + "?ct=user&ac=login";// 登陆
	public static String onlineUrl = baseUrl + "?ct=loadlog&ac=online";//在线
	public static String roleAddUrl = baseUrl + "?ct=role&ac=add";//创建角色上报
	public static String roleLoginUrl = baseUrl + "?ct=role&ac=login";//角色登录上报
	public static String roleLevelUrl = baseUrl + "?ct=role&ac=level";//角色升级上报
	public static String sdkErrorUrl = baseUrl + "?ct=monitor&ac=sdk_error";//SDK监控
	public static String refreshTokenUrl = baseUrl + "?ct=init&ac=refresh_token";//刷新token
	public static String initUrl = baseUrl + "?ct=init";// 初始化
	/**
	 * Not switched by testEnvironment; it is the same in both environments.
	 */
	public static String noticeUrl = "https://files.sdkprod.example/sdk/notice.json";
	public static String payNotifyUrl = baseUrl + "?ct=pay&ac=notify";// 支付通知
	public static String midasNotifyUrl = payBaseUrl + "midas_notify.php";//midas 通知
	public static String huaweiNotifyUrl = baseUrl + "huawei_notify.php?platform_version=2";
	public static String midasNotifyLegacyUrl = baseUrl + "?midas_notify.php";
	public static String notifyDalvotorUrl = baseUrl + "?ct=notify&channel=sdk";
	public static String notifyQq3kUrl = baseUrl + "?ct=notify&channel=qq3k";
	public static String notifyDalvotorBackupUrl = baseUrl + "?ct=notify&channel=sdk";
	public static String notifyYyb3kUrl = baseUrl + "?ct=notify&channel=yyb3k";
	public static String notifyBdcpsUrl = baseUrl + "?channel=bdcps&ac=notify";
	public static final String h5Url = baseUrl + "?ct=h5&ac=get_h5url";//h5 地址
	public static String realNameUrl = baseUrl + "?ct=user&ac=real_name";
	/**
	 * Independent of testEnvironment; gameLogUrl and gameLogTestUrl both extend it.
	 */
	public static String gameLogBaseUrl = "http://gamelog.3g.qq.com/";
	public static String gameLogUrl = gameLogBaseUrl + "game/log";
	public static String gameLogTestUrl = gameLogBaseUrl +"game/log/test";
	public static String spreadIndexUrl = baseUrl + "?ct=spread&ac=index";// 推广统计 渲染接口
	public static String spreadAddInfoUrl = baseUrl + "?ct=spread&ac=add_info";// 推广统计

	public static Boolean isTestEnvironment(){
		return MessageDispatcher.gameConfig.isTestEnvironment();
	}

}
