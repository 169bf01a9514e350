package com.evvanor.plugin.app.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.evvanor.framework.plugin.msg.sdk.model.GowaninitInfo;
import com.evvanor.framework.plugin.msg.sdk.model.PayInfo;

import app.account.callback.OnSessionCallback;

/**
 * All methods are implicitly public, and final on a parameter does not bind implementations. Init
 * and both login methods return void and report only through their callbacks.
 */
public interface SdkApi {
    /**
     * Sdk初始化相关参数
     * 
     * @param context Activity
     * @param sdkIniBean SDK初始化参数对象
     * @param initCallBack SDK初始化回调
     */
    public void init(Activity context, GowaninitInfo sdkIniBean, InitCallBack initCallBack);

    /**
     * 设置sdk日志输出，建议正式包的时候关闭日志输出
     * 
     * @param isEnable true 输出日志 ，false 不输出日志
     */
    public void setDebuggable(boolean isEnable);

    /**
     * 用户登录
     * 
     * @param context 游戏上下文环境 我们获取Activity
     * @param loginCallBack 登录回调
     */
    public void showloginView(Activity context, OnSessionCallback loginCallBack);

    /**
     * 支付
     * 
     * @param context Activity
     * @param payinfo 支付信息
     */
    public void showChargeView(final Activity context, PayInfo payinfo);

    /**
     * 创建浮标
     * 
     * @param xy 传入显示位置 x 坐标 y坐标 长度是2
     */
    public void createFloatView(int[] xy);

    /**
     * 控制浮标 隐藏或者显示
     * 
     * @param isShow true 显示 false 隐藏
     */
    public void controlFlowView(boolean isShow);

    /**
     * 回收资源
     * 
     * @param context
     */
    public void DoRelease(Context context);

    /**
     * 重新登录
     * 
     * @param context Activity
     * @param loginCallBack 登录回调
     */
    public void showReLogionView(final Activity context, OnSessionCallback loginCallBack);
}
