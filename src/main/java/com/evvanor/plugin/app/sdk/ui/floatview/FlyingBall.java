/*
 * Acts as a process-wide singleton that starts a floating-ball service in the host package and
 * forwards show, shrink, hide, popup and red-dot requests to it. The service hands itself over by
 * calling getActivity, which stores it and returns the game activity captured in init. Until that
 * handover, the forwarding calls are skipped and isDisappear reports true. init must run after
 * PayManager holds the game activity. destroy removes the ball, stops the service and clears the
 * singleton, so the next getInstance creates a new instance.
 */
package com.evvanor.plugin.app.sdk.ui.floatview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import app.account.storage2.Logger2;
import app.pay.guard.PayManager;
import plugin.config.ServiceNames;

public class FlyingBall {
    private static FlyingBall flyingBall = null;
    private Activity mGameActivity;
    private boolean isLanscp; //是否横屏
    private FlyingBallService flyingBallService = null;
    private Intent intent = null;


    private FlyingBall() {

    }

    public static FlyingBall getInstance() {
        if (flyingBall == null) {
            synchronized (FlyingBall.class) {
                flyingBall = new FlyingBall();
            }
        }
        return flyingBall;
    }

    /**
     * 保存悬浮窗服务并获取游戏的activity
     */
    public Activity getActivity(Object obj) {
        // obj must be a FlyingBallService, otherwise the cast throws ClassCastException. If init
        // has not run yet, the returned activity is null.
        flyingBallService = (FlyingBallService) obj;
        return mGameActivity;
    }

    /**
     * Starts the service only while no service has registered through getActivity. Calls made
     * before registration start it again with the new orientation in the "islanscp" extra.
     */
    public void init(Boolean islanscp) {
        isLanscp = islanscp;
        if (flyingBallService == null) {
            synchronized (FlyingBall.class) {
                //通过service包名类名启动服务
                intent = new Intent();
                intent.putExtra("islanscp", islanscp);
                intent.setComponent(new ComponentName(ServiceNames.packageName, ServiceNames.flyingBallServiceName)); //宿主service所在的包名和类名
                // PayManager's game activity must already be set when init runs, since it is
                // used right away.
                mGameActivity = PayManager.getInstance().activity;
                // From Android O, background starts must use startForegroundService. A service
                // started that way has to call startForeground shortly after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mGameActivity.startForegroundService(intent);
                } else {
                    mGameActivity.startService(intent);
                }
                if (flyingBallService == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mGameActivity.startForegroundService(intent);
                    } else {
                        mGameActivity.startService(intent);
                    }
                }
                Logger2.logObject("开启悬浮窗服务");
            }
        }
    }


    /**
     * 展开
     */
    public void displayFull() {
        if (flyingBallService != null) {
            flyingBallService.showBallView();
        }
    }

    /**
     * 收起
     */
    public void displaySmall() {
        // init must have run before this, because mGameActivity is read before the service check.
        // The shrink request is dropped while the activity is finishing.
        if (!mGameActivity.isFinishing()) {
            if (flyingBallService != null) {
                flyingBallService.displaySmall();
            }
        }
    }

    /**
     * 隐藏
     */
    public void disappear() {
        if (flyingBallService != null) {
            flyingBallService.hideBallView();
        }
    }

    /**
     * Activity生命周期
     */
    public void onStop() {
    }

    /**
     * Activity销毁
     */
    public void destroy() {
        // Requires init to have run, since the stop request goes through mGameActivity. Only the
        // static reference is cleared, so a caller still holding this instance keeps its old
        // service field.
        if (flyingBallService != null) {
            if (flyingBallService != null) {
                flyingBallService.removeBallView();
                //通过service包名类名停止服务
                mGameActivity.stopService(new Intent().setComponent(
                        new ComponentName(ServiceNames.packageName, ServiceNames.flyingBallServiceName)));
                flyingBall = null;
            }
        }
    }

    /**
     * 获取是否隐藏
     */
    public boolean isDisappear() {
        // When no service has registered, the ball counts as hidden.
        if (flyingBallService != null) {
            return flyingBallService.isDisappear();
        }
        return true;
    }

    /**
     * 隐藏popupwindow
     */
    public void hidePopupWindow() {
        if (flyingBallService != null) {
            flyingBallService.hidePopupWindow();
        }
    }

    /**
     * @param showTweetDot   是否显示圈子的角标
     * @param showPackageDot 是否显示礼包的角标
     */
    public void displayRedDot(boolean showTweetDot, boolean showPackageDot) {
        // Both flags are passed through unchanged. As in FloatView, a false flag does not hide a
        // dot that is already shown.
        if (flyingBallService != null) {
            flyingBallService.displayRedDot(showTweetDot, showPackageDot);
        }
    }

    public void hideRedDot() {
        if (flyingBallService != null) {
            flyingBallService.hideRedDot();
        }
    }

}
