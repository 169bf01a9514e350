/*
 * Integer codes and action strings that label requests sent to the plugin (70xx data types and
 * 80xx API calls) and callbacks coming back from it (SDK_ 70xx codes). The values are only unique
 * within their own group, so a receiver must know which group a code belongs to before switching
 * on it.
 */
package com.evvanor.framework.plugin.consts;

public class RequestCode {

    /**
     * The two action strings are plain constants; any component that filters on them must use
     * exactly these values.
     */
    public static final String ACTION_COMMON = "com.evvanor.common";
    public static final String ACTION_SDK = "com.evvanor.sdk";

    /************************* call plugin *******************************************/
    /** 唯一定义公共数据类型 --- 用户登录信息  */
    public static final int TP_USERLOGININFO = 7001;
    /** 唯一定义公共数据类型 --- SDK配置信息  */
    public static final int TP_SDKCONFIGINFO = 7002;

    /** 前缀 API */
    /** 获取后台服务器时间  */
    public static final int API_DOWNTIME = 8001;
    /** 用户验证（登陆）  */
    public static final int API_USERLOGINVERIFY = 8002;
    /** 刷新Token  */
    public static final int API_REFRESHTOKEN = 8003;
    /** 获取网游配置信息  */
    public static final int API_GETGAMEURL = 8004;
    /** 获取渠道广告数据  */
    public static final int API_ADVERTDATA = 8005;
    /** 激活SDK  */
    public static final int API_SDKACTIVE = 8006;
    /** 用户登录数据上传  */
    public static final int API_USERLOGINDOTLOG = 8007;
    /**
     * The 80xx API request codes run one by one from 8001 up to 8020 with no gaps.
     */
    public static final int API_SAMSUNGGETUSERID = 8008;
    /** 角色登录*/
    public static final int API_ROLELOGIN = 8009;
    /** 角色创建*/
    public static final int API_ROLECREATE = 8010;
    /** 角色等级更新*/
    public static final int API_ROLELEVELUPDATE = 8011;
    /** 订单服务器通知接口*/
    public static final int API_ORDERNOTICE = 8012;
    /** 获取SDK支持的支付方式*/
    public static final int API_GETPAYMETHOD = 8013;
    /** 提交实名信息的接口*/
    public static final int API_REALNAMEAPPLY = 8014;
    /** 获取SDKInit信息*/
    public static final int API_SDKINIT = 8015;
    /** 创建订单*/
    public static final int API_ORDERCREATE = 8016;
    /** 查询实名状态*/
    public static final int API_REALNAME = 8017;
    /** 查询订单状态*/
    public static final int API_ORDERSTATE = 8018;
    public static final int API_CUTPAYURL = 8019;
    /**
     * UI_APPLYREALNAME below reuses 8009, the same value as API_ROLELOGIN, and SDK_API_INIT reuses
     * 7001 from TP_USERLOGININFO, so a switch that mixes these groups would send both constants to
     * the same branch. The callback group also skips 7007, going from 7006 to 7008.
     */
    public static final int API_ADDICTION_LOGIN_OUT = 8020;


    /** UI申请用户实名*/
    public static final int UI_APPLYREALNAME = 8009;

    /************************* plugin callBack *******************************************/

    /** 前缀 SDK */
    /** SDK初始  */
    public static final int SDK_API_INIT = 7001;
    /** 账号充值 */
    public static final int SDK_UI_CHARGE = 7002;
    /** 账号登录 */
    public static final int SDK_UI_LOGIN = 7003;
    /** 账号切换 */
    public static final int SDK_UI_RELOGIN = 7004;
    /** 恢复 */
    public static final int SDK_API_RESUME = 7005;
    /** 暂停 */
    public static final int SDK_API_PAUSE = 7006;
    /** 销毁 */
    public static final int SDK_API_DESTROY = 7008;
    /** 查看账户 */
    public static final int SDK_UI_ACCOUNT = 7009;
    /** 获取实名信息 */
    public static final int SDK_API_USER_ISREALNAME = 7010;
    /** 获取用户年龄 */
    public static final int SDK_API_USER_USERAGE = 7011;
    /** 角色创建*/
    public static final int SDK_API_ROLECREATE = 7012;
    /** 角色登录*/
    public static final int SDK_API_ROLELOGIN = 7013;
    /** SDK切换账号回调*/
    public static final int SDK_API_RELOGIN_CALLBACK = 7014;
}
