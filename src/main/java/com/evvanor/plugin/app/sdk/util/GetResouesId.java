/*
 * Looks up resource ids by name and type at runtime. getId and getView search the host context's
 * package. getPluginId searches the Resources and package name that PluginApi supplies. Arguments
 * come as name and then type, and getIdentifier returns 0 when no such resource exists.
 */
package com.evvanor.plugin.app.sdk.util;

import android.content.Context;
import android.view.View;

import com.evvanor.framework.plugin.PluginApi;

public class GetResouesId {
    public static int getId(Context context, String nameStr, String typeStr) {
        return context.getResources().getIdentifier(nameStr, typeStr, context.getPackageName());
    }

    public static View getView(View view, Context context, String nameStr, String typeStr) {
        return view.findViewById(GetResouesId.getId(context, nameStr, typeStr));
    }
    
    public static int getPluginId(String nameStr, String typeStr) {
 		return PluginApi.getInstance().getResource().getIdentifier(nameStr, typeStr,PluginApi.getInstance().getPackageInfo().packageName);
 	}

}
