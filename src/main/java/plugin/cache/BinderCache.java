/*
 * Holds one static, unsynchronised HashMap from String names to IBinder objects, shared by the
 * whole process.
 */
package plugin.cache;

import android.os.IBinder;

import java.util.HashMap;

public final class BinderCache {

	public static HashMap<String, IBinder> binders = new HashMap<>();

	public static IBinder getBinder(String name) {
		throw new RuntimeException("Stub!");
	}
}
