/*
 * A Binder interface type passed to PluginService.startActivity and checked by isRegistered.
 */
package plugin.hook;

import android.os.IInterface;

public interface ActivityCallback extends IInterface {
}
