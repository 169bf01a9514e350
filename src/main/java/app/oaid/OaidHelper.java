/*
 * Gets the device OAID through an SDK that is reached only by reflection, and caches it in a
 * shared singleton. init must run first: it sets available only when two bundled dex assets, the
 * JLibrary class and the libsecsdk.so library are all present. requestOaid then answers from the
 * cached value, or builds a dynamic proxy for the SDK's identifier listener interface, passes it
 * to MdidSdkHelper.InitSdk, and forwards the result to an OaidListener. Failures that requestOaid
 * catches are reported to the listener as an empty string instead of being thrown. DeviceInfo
 * reads and writes the same cached value through getOaid and setOaid.
 */
package app.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.util.log.DebugLog;
import app.util.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class OaidHelper {
    /**
     * Cached OAID; empty means none has been obtained yet. It is volatile so that a value written
     * by the proxy callback or by DeviceInfo is visible to readers on other threads.
     */
    public volatile String oaid = "";
    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully
     * constructed instance.
     */
    public static volatile OaidHelper instance;
    /**
     * Only init sets this. It is false until init runs, so requestOaid on a fresh instance reports
     * an empty OAID.
     */
    public boolean available;

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static OaidHelper getInstance() {
        if (instance == null) {
            synchronized (OaidHelper.class) {
                if (instance == null) {
                    instance = new OaidHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Starts at true and clears available at each missing prerequisite; no later check sets it
     * back to true. Each asset is opened only to prove that it exists, and is closed at once.
     */
    public void init(Context context) {
        available = true;
        try {
            context.getAssets().open("39285EFA.dex").close();
        } catch (IOException e) {
            available = false;
        }
        try {
            context.getAssets().open("A3AEECD8.dex").close();
        } catch (IOException e) {
            available = false;
        }
        try {
            Class.forName("com.bun.miitmdid.core.JLibrary");
        } catch (Exception ignored) {
            available = false;
        }

        // The library is first looked for in the app's native library directory. Only if that file
        // is absent are the class loader's library directories searched.
        final String path = context.getApplicationInfo().nativeLibraryDir;
        final File file = new File(path, "libsecsdk.so");
        if (available && file.exists()) {
            available = true;
        } else {
            // This short-circuits: when an earlier check already failed, hasNativeLibrary is not
            // called.
            available = available && hasNativeLibrary("libsecsdk.so");
        }


        if (!available) DebugLog.log("缺少so文件,获取oaid失败");
    }

    /**
     * The listener may be called synchronously from here, or later from the SDK through the proxy.
     */
    public void requestOaid(final Context context, final OaidListener listener) {
        if (!available) {
            Logger2.log("oaid还未初始化");
            listener.onOaid("");
            return;
        }
        // A non-empty cached value skips the SDK call, so once an OAID is stored, later requests
        // don't touch the SDK.
        if (!TextUtils.isEmpty(getOaid())) {
            DebugLog.log("getOaid()");
            listener.onOaid(getOaid());
            return;
        }
        // The listener interface is looked up under two package names. A failure on the first only
        // leaves the class null, so that the second name is tried below.
        Class<?> iIdentifierListenerClass;
        try {
            iIdentifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
        } catch (Exception e) {
            try {
                e.printStackTrace();
                iIdentifierListenerClass = null;
            } catch (Exception e1) {
                Logger2.log("此设备不支持oaid");
                listener.onOaid("");
                e1.printStackTrace();
                return;
            }
        }
        try {

            // If neither name loads, the class stays null and the getClassLoader call below
            // throws; the outer catch turns that into an empty result.
            if (iIdentifierListenerClass == null) {
                try {
                    iIdentifierListenerClass = Class.forName("com.bun.supplier.IIdentifierListener");
                } catch (Exception ignored) {
                }
            }

            final Class<?> finalIIdentifierListenerClass = iIdentifierListenerClass;
            final InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(final Object target, final java.lang.reflect.Method method, final Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                    // Only OnSupport is handled, and every other interface method returns null.
                    // args[0] is read as the support flag and args[1] as the supplier object.
                    if (method.getName().equals("OnSupport")) {
                        final boolean isSupport = (boolean) args[0];
                        if (isSupport) {
                            //支持oaid
                            final Class<?> idSupplierClass = method.getParameterTypes()[1];
                            final Object idSupplier = args[1];
                            final Method getOAID = idSupplierClass.getDeclaredMethod("getOAID");
                            getOAID.setAccessible(true);
                            final Object oaidValue = getOAID.invoke(idSupplier);
                            // A null from getOAID becomes the empty string, so the listener and
                            // the cache never receive null.
                            final String oaid = oaidValue == null ? "" : oaidValue.toString();
                            // Cached before the listener runs, so a listener that calls getOaid
                            // sees the new value.
                            setOaid(oaid);
                            listener.onOaid(oaid);
                            Logger2.log("oaid:" + oaid);
                            DebugLog.log("获取到的oaid:" + oaid);
                        } else {
                            //此设备不支持oaid
                            Logger2.log("此设备不支持oaid");
                            listener.onOaid("");
                        }
                    }
                    return null;
                }
            };

            // The proxy is created in the listener interface's own class loader, so InitSdk
            // accepts it as that interface type.
            final Object listenerObject = Proxy.newProxyInstance(finalIIdentifierListenerClass.getClassLoader(),
                    new Class[]{finalIIdentifierListenerClass}, handler);
            final Class<?> cls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // InitSdk is static, hence the null receiver. The boolean argument is always true, and
            // the result is cast to an int status code.
            final int resultCode = (int) cls.getDeclaredMethod("InitSdk", Context.class, boolean.class, finalIIdentifierListenerClass).invoke((Object) null, context, true, listenerObject);

            //InitSdk 返回失败码时回调空值
            if (resultCode == 1008612 || resultCode == 1008613 || resultCode == 1008611 || resultCode == 1008614
                    || resultCode == 1008615) {
                // For these status codes the listener gets an empty string right away. Any other
                // code leaves the answer to the OnSupport callback.
                listener.onOaid("");
            }
        } catch (Exception e) {
            Logger2.log("此设备不支持oaid");
            listener.onOaid("");
            e.printStackTrace();
        }
    }

    /**
     * Reads the pathList field from the class loader's superclass, then that object's
     * nativeLibraryDirectories field. From API 23 that field is a List of File, and on older
     * releases a File array. Returns true at the first directory that holds a file named so. Any
     * Throwable, including a class loader without these fields, yields false.
     */
    public final boolean hasNativeLibrary(String so) {
        try {
            //获取目标虚拟机的"源" -> ClassLoader
            final ClassLoader classLoader = getClass().getClassLoader();
            //再通过ClassLoader "反射"到 pathlist
            final Field pathListField = classLoader.getClass().getSuperclass().getDeclaredField("pathList");
            pathListField.setAccessible(true);
            //获取到pathList对象
            final Object pathListObj = pathListField.get(classLoader);
            //再通过pathList反射到nativeLibraryDirectories
            final Field dexElementsField = Class.forName("dalvik.system.DexPathList").getDeclaredField("nativeLibraryDirectories");
            dexElementsField.setAccessible(true);
            //获取到so目录列表
            final Object dexElementsObj = dexElementsField.get(pathListObj);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final List<File> path = (List<File>) dexElementsObj;
                for (File soDir : path) {
                    final File f = new File(soDir.getAbsolutePath() + "/" + so);
                    if (f.exists()) {
                        return true;
                    }
                }
            } else {
                final File[] path = (File[]) dexElementsObj;
                for (File soDir : path) {
                    final File f = new File(soDir.getAbsolutePath() + "/" + so);
                    if (f.exists()) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * Overwrites the value unconditionally. Storing an empty string makes the next requestOaid
     * query the SDK again.
     */
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

}
