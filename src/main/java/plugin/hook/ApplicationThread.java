/*
 * A Binder interface type taken as the first argument of PluginService.startService, queryIntent
 * and startActivity.
 */
package plugin.hook;

import android.os.IInterface;

public interface ApplicationThread extends IInterface {
}
