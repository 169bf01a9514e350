/*
 * Checks a runtime permission by calling a static checkSelfPermission located by reflection. If
 * neither candidate class loads, or the reflective call fails, the check reports true. Only a
 * loaded class that returns something other than PERMISSION_GRANTED yields false.
 */
package app.oaid;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

import app.util.log.Logger2;

public class PermissionUtils {
    public static String writeStoragePermission = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static boolean hasPermission(Context context, String permission){
        Class<?> ContextCompat = null;
        try {
            ContextCompat = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception e) {
        }


        if (ContextCompat == null) {
            try {
                ContextCompat = Class.forName("d.c.c.a");
            } catch (Exception e) {
            }
        }

        if (ContextCompat == null) {
            return true;
        }

        try {
            Method method  = ContextCompat.getMethod("checkSelfPermission",new Class[]{Context.class,String.class});
            int res =  (int) method.invoke(null,context,permission);
            return  res == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            Logger2.log("Exception while check has permission " + permission + " Exception:" + e);
        }
        return true;
    }
}
