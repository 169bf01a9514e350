/*
 * A Binder interface whose calls take raw Intents, binders, component names and callback
 * interfaces and which identifies callers by ClientToken. Callers register a token first, and
 * getCallerUid and getCallerPackage then take a token to tell callers apart.
 */
package plugin.hook;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import plugin.callbacks.ClientToken;

public interface PluginService extends IInterface {

	void registerCallback(ClientToken callback);

	int getCallerUid(ClientToken token);

	String getCallerPackage(ClientToken token);

	ComponentName startService(ApplicationThread appInfo, Intent intent, String resolvedType, String callerPackage, int flag);

	int queryIntent(ApplicationThread appThread, Intent intent, String resolvedType, int flags);

	boolean unbindFromService(ComponentName component, IBinder connection, int retry);

	void startForeground(ComponentName component, IBinder service, int id, Notification notification, boolean removeNotification);

	/**
	 * Takes several intents in one call, with a separate array of resolved types, plus the
	 * caller's binder, result key, request code, options and user id, and returns a ClientToken.
	 */
	ClientToken startActivities(int realForeground, String caller, IBinder callerBinder, String resultWho, int requestCode, Intent[] intents, String[] resolvedTypes, int deliverMode, Bundle opts, int userId);

	boolean isRegistered(ActivityCallback callback);

	public void notifyIntent(IBinder token, Intent intent, boolean flag);

	public void bindIntent(IBinder binder, Intent intent, IBinder iBinder);

	/**
	 * Returns an int result instead of a token; requestCode and resultWho are passed together with
	 * the callback.
	 */
	int startActivity(ApplicationThread appThread, IBinder caller, Intent intent, String resolvedType, ActivityCallback callback, int requestCode, String resultWho, int mode);
}
