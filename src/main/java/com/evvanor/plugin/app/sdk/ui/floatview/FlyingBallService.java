/*
 * Hosts at most one FlyingBallView. onStart creates it from the activity supplied by the
 * FlyingBall singleton and the "islanscp" extra, and onDestroy destroys it. The other public
 * methods forward show, hide, collapse, menu and red-dot requests to the view and do nothing when
 * no view exists. On Android O and later, onCreate makes this service foreground with notification
 * id 1 and starts another service, named by ServiceNames, as a foreground service.
 */
package com.evvanor.plugin.app.sdk.ui.floatview;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.View;

import plugin.config.ServiceNames;
import plugin.notification.NotificationHelper;

public class FlyingBallService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Notification notification = NotificationHelper.ensureNotification(this);
			startForeground(1, notification);
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(
					ServiceNames.packageName,
					ServiceNames.cleanNotificationServiceName
			));
			startForegroundService(intent);
		}
	}

	public FlyingBallView ballView = null;

	/**
	 * Has no members, so binding gives clients no handle to this service; each bind returns a new
	 * instance.
	 */
	public class LocalBinder extends Binder {}

	@Override
	public IBinder onBind(Intent paramIntent) {
		return new LocalBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        removeBallView();
    }

	@Override
	public int onStartCommand(Intent paramIntent, int paramInt1,
			int paramInt2) {
		return super.onStartCommand(paramIntent, paramInt1, paramInt2);
	}

	@Override
	public void onStart(Intent paramIntent, int startId) {
		Activity context = FlyingBall.getInstance().getActivity(this);
		// Landscape defaults to true when the intent is null or lacks the extra; it is false only
		// when the extra is explicitly false.
		Boolean isLanscp = paramIntent == null || paramIntent.getBooleanExtra("islanscp", true);
		// Runs on every start, but createBallView keeps an existing ball, so the orientation
		// passed by later starts is ignored.
		createBallView(context, isLanscp);
		super.onStart(paramIntent, startId);
	}

	public void removeBallView() {
		if (null != ballView) {
			ballView.destroy();
			// Clearing the field lets the next start create a new ball and makes the forwarding
			// methods no-ops in the meantime.
			ballView = null;
		}
	}

	/**
	 * 隐藏浮动球
	 */
	public void hideBallView() {
		if (ballView != null) {
			ballView.hideBall();
		}
	}
	
	/**
	 * 显示浮动球
	 */
	public void showBallView() {
		if (ballView != null) {
			ballView.showBall();
		}
	}

	/**
	 * 收起浮动球
	 */
	public void displaySmall() {
		if (ballView != null) {
			// Queues message 2 on the view's uiHandler instead of calling the view directly, so
			// the change happens asynchronously.
			ballView.uiHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 浮动球是否隐藏
	 */
	public boolean isDisappear() {
		// Also true when no ball exists, and for both INVISIBLE and GONE.
		return ballView == null || ballView.getVisibility() != View.VISIBLE;
	}

	/**
	 * 隐藏菜单
	 */
	public void hidePopupWindow() {
		if (ballView != null) {
			ballView.dismissMenu();
		}
	}

	/**
	 * 显示小红点
	 */
	public void displayRedDot(boolean showTweetDot, boolean showPackageDot) {
		if (ballView != null) {
			// One dot covers both flags; for example, (false, true) makes it visible.
			ballView.dotImage.setVisibility(showTweetDot || showPackageDot ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 隐藏小红点
	 */
	public void hideRedDot() {
		if (ballView != null) {
			ballView.dotImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 创建浮动球视图
	 */
	public void createBallView(Activity activity, Boolean islanscp) {
		if (ballView == null) {
			ballView = new FlyingBallView(activity, islanscp);
		}
	}
}
