/*
 * Shows a long-duration toast with the given text in the given context.
 */
package com.evvanor.plugin.app.commonsdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toastInfo(Context context, String content){
        Toast.makeText(context,content,Toast.LENGTH_LONG).show();
    }

}
