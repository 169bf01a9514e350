/*
 * Looks up a plugin resource id, passing suffix as the name and perfix as the type.
 */
package com.evvanor.plugin.app.sdk.util;

import android.content.Context;

public class ResIdManger {

	public static int getResId(Context context,String perfix,String suffix){
		return GetResouesId.getPluginId(suffix, perfix);
	}
}
