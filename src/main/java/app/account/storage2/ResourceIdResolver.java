/*
 * Ignores the context and passes type and name to ResourceHelper in swapped order, as name then
 * type.
 */
package app.account.storage2;

import android.content.Context;

public class ResourceIdResolver {
    public static int resolveId(Context context, String type, String name) {
        return ResourceHelper.getResourceId(name, type);
    }
}
