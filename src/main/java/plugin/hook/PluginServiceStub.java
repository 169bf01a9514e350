/*
 * An abstract Binder that implements PluginService; its static asInterface turns an IBinder into a
 * PluginService.
 */
package plugin.hook;

import android.os.Binder;
import android.os.IBinder;

public abstract class PluginServiceStub extends Binder implements PluginService {

	public PluginServiceStub() {
		throw new RuntimeException("Stub!");
	}

	public static PluginService asInterface(IBinder obj) {
		throw new RuntimeException("Stub!");
	}

}
