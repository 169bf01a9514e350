/*
 * Looks up a resource ID by name and type in the plugin's resources and package; getIdentifier
 * returns 0 when no match exists.
 */
package app.account.storage2;

import com.evvanor.framework.plugin.PluginApi;

public class ResourceHelper {
    
    public static int getResourceId(String resourceName, String resourceType) {
        return PluginApi.getInstance().getResource().getIdentifier(
            resourceName, resourceType, PluginApi.getInstance().getPackageInfo().packageName);
    }
}
