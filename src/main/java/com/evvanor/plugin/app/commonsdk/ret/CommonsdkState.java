/*
 * Holds the integer result codes for init, login, charge, account switch, logout and exit. Values
 * are reused across operations: 0 is success for init, login, charge, logout, relogin and exit,
 * and 1 means INIT_SUCCESS_LOGIN, LOGIN_SUCCESS_COMFIRE or RELOGIN_LOGIN_FIAL, so a code only has
 * meaning with the call it came from.
 */
package com.evvanor.plugin.app.commonsdk.ret;

public class CommonsdkState {

    // 初始化返回值 0成功 －1失败
    public static final int INIT_SUCCESS = 0;

    public static final int INIT_SUCCESS_LOGIN = 1;

    public static final int INIT_FAIL = -1;

    // 登陆返回值 0成功 1登陆成功(需确认) -1错误 2取消
    public static final int LOGIN_SUCCESS = 0; // 登陆成功(后面可能是隐式登陆)

    public static final int LOGIN_SUCCESS_COMFIRE = 1; // 登陆成功（后面需要弹窗确定登陆）

    public static final int LOGIN_CANCEL = 2; // 取消登陆

    public static final int LOGIN_FIAL = -1;

    public static final int CHARGE_SUCECSS = 0; // 充值成功


    /*-----------------切换账号，查看是否切换的返回值-------------------*/
    public static final int SDK_NOINSTALL = -2; // 未安装sdk

    public static final int RELOGIN_LOGIN_FIAL = 1;/* 重新登录，失败进行重试 */

    public static final int RELOGIN_PASSWORD_CHANGE = 3;// 因为修改密码而重新登录

    public static final int CHARGE_FAIL = -1;

    public static final int LGOINOUT_SUCECSS = 0; // 注销成功

    public static final int RELOGIN_SUCECSS = 0; // 注销登陆成功，重身份检测成功

    public static final int RELOGIN_LOGIN_SUCECSS = 4; // 注销登陆成功，登陆成功

    /*-----------------退出相关-------------------*/

    public static final int EXIT_SUCECSS = 0;/* 退出成功 */

    /**
     * 2 also means LOGIN_CANCEL, so cancel is 2 for both login and exit.
     */
    public static final int EXIT_CANCEL = 2;/* 退出取消 */
}
