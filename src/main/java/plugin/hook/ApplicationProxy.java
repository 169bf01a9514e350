/*
 * Declares entry points for attaching an existing Application and for creating one from a class
 * loader, a class name and a context.
 */
package plugin.hook;

import android.app.Application;
import android.content.Context;

public class ApplicationProxy {

	public void attachApplication(Application realSource) {
		throw null;
	}

	public Application newApplication(ClassLoader classLoader, String className, Context context) {
		throw null;
	}
}
