/*
 * Defines fixed integer codes for reported problems, grouped by thousands: init from 1000, HTTP
 * requests from 2000, login from 3000, recommendation and activity from 4000, and payment from
 * 5000. Within each group the codes count up by one.
 */
package com.evvanor.plugin.app.commonsdk.module.reporter.report;

/**
 * 错误码定义
 *
 */
public class EReportCode {
    /**
     * 一 init异常 1000开始
     */
    public static final int INIT_ERROR1 = 1000;
    public static final int INIT_ERROR2 = 1001;
    public static final int INIT_ERROR3 = 1002;
    public static final int INIT_ERROR4 = 1003;
    public static final int INIT_ERROR5 = 1004;
    public static final int INIT_ERROR6 = 1005;
    public static final int INIT_ERROR7 = 1006;
    /**
     * 二 http请求异常
     */
    public static final int HTTP_ERROR1 = 2000;
    public static final int HTTP_ERROR2 = 2001;
    public static final int HTTP_ERROR3 = 2002;
    public static final int HTTP_ERROR4 = 2003;
    /**
     * 三 登录异常
     */
    public static final int LOGIN_ERROR1 = 3000;
    public static final int LOGIN_ERROR2 = 3001;
    public static final int LOGIN_EVENT1 = 3002;
    /**
     * 四 推荐异常/活动异常
     */
    public static final int RECO_ERROR1 = 4000;
    public static final int RECO_ERROR2 = 4001;
    /**
     * 五 充值异常
     */
    public static final int PAY_ERROR1 = 5000;

    public static final int PAY_ERROR2 = 5001;

    public static final int PAY_ERROR3 = 5002;

    public static final int PAY_ERROR4 = 5003;

    public static final int PAY_ERROR5 = 5004;

    public static final int PAY_ERROR6 = 5005;

    public static final int PAY_ERROR7 = 5006;

    public static final int PAY_ERROR8 = 5007;

    /**
     * Event codes continue the same count, so 5008 follows PAY_ERROR8 at 5007, and the leading
     * digit tells the group but not whether a code is an error or an event.
     */
    public static final int PAY_EVENT1 = 5008;

    public static final int PAY_EVENT2 = 5009;

}
