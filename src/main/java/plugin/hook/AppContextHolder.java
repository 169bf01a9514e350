/*
 * Declares static accessors for a shared AppContextHolder and for the process's Application
 * object.
 */
package plugin.hook;

import android.app.Application;

public final class AppContextHolder {

	public static AppContextHolder getInstance() {
		throw new RuntimeException("Stub!");
	}

	public static Application getApplication() {
		throw new RuntimeException("Stub!");
	}

}
