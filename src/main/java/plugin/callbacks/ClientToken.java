/*
 * A Binder interface type that PluginService methods take and return to identify a caller.
 */
package plugin.callbacks;

import android.os.IInterface;

public interface ClientToken extends IInterface {
}
