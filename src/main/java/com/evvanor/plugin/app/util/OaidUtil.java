/*
 * Fetches the device OAID from an identifier SDK reached only through reflection, so the app still
 * runs when the SDK is absent. MdidSdkApplicationInit must run first; it decides from bundled
 * assets, the JLibrary class and libsecsdk.so whether the SDK is usable. MdidSdkInit then builds a
 * dynamic proxy for the SDK's listener interface and calls MdidSdkHelper.InitSdk. It reports the
 * id, or "" on failure, through onOaidCallBack. A found id is cached in the singleton and returned
 * directly on later calls.
 */
package com.evvanor.plugin.app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evvanor.plugin.app.util.logutils.FLogger;
import com.evvanor.plugin.app.util.logutils.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class OaidUtil {
    /**
     * These are result codes from InitSdk; MdidSdkInit compares the result against the literals
     * 1008611 to 1008615.
     */
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_ERROR_BEGIN = 1008610;
    public static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
    public static final int INIT_HELPER_CALL_ERROR = 1008615;
    public static final int INIT_ERROR_RESULT_DELAY = 1008614;

    private static volatile OaidUtil oaidUtil;
    /**
     * Volatile so an id stored from the listener callback is visible to later getOaid calls on
     * other threads.
     */
    private volatile String mOaid="";
    /**
     * Set by MdidSdkApplicationInit; while it is false, MdidSdkInit answers "" at once.
     */
    private boolean oaidInit;

    public static OaidUtil getInstance(){
        if (oaidUtil == null) {
            synchronized (OaidUtil.class) {
                if (oaidUtil == null) {
                    oaidUtil = new OaidUtil();
                }
            }
        }
        return oaidUtil;
    }
    public void MdidSdkApplicationInit(Context mContext) throws Exception{
        oaidInit =true;
        try{
            mContext.getAssets().open("39285EFA.dex").close();
        }catch (IOException e){
            oaidInit =false;
        }
        try{
            mContext.getAssets().open("A3AEECD8.dex").close();
        }catch (IOException e){
            oaidInit =false;
        }
        try {
            Class.forName("com.bun.miitmdid.core.JLibrary");
        } catch (Exception e){
            oaidInit =false;
        }

        // Both branches below assign oaidInit, so its final value depends only on whether
        // libsecsdk.so is found. The app's native library directory is checked first, then the
        // class loader's native search paths.
        String nativeLibraryDir = mContext.getApplicationInfo().nativeLibraryDir;
        File sofile = new File(nativeLibraryDir, "libsecsdk.so");
        if (sofile.exists()) {
            oaidInit =true;
        } else {
            oaidInit =checkSoByDynamic("libsecsdk.so");
        }
        if (!oaidInit){
            Logger.d("缺少so文件,获取oaid失败");
            return;
        }

    }
    /**
     * Answers through the callback: "" if not initialized, the cached id if one exists, otherwise
     * the outcome of the SDK request.
     */
    public void MdidSdkInit(Context mContext, final onOaidCallBack oaidCallBack){
        if (!oaidInit){
            FLogger.d("oaid还未初始化");
            oaidCallBack.OnResult("");
            return;
        }

        if (!TextUtils.isEmpty(getOaid())) {
            Logger.d("getOaid()");
            oaidCallBack.OnResult(getOaid());
            return;
        }

        Class<?> mdidListener = null;
        // A failed lookup prints its stack trace and leaves mdidListener null; printStackTrace
        // does not throw here, so the alternate interface name below is tried.
        try {
            mdidListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
        } catch (Exception e){
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                FLogger.d("此设备不支持oaid");
                oaidCallBack.OnResult("");
                e2.printStackTrace();
                return;
            }
        }
        try {
            // 兼容另一包名下的监听接口
            if (null == mdidListener) {
                // If this lookup also fails, mdidListener stays null and Proxy.newProxyInstance
                // throws; the outer catch then answers "".
                try{
                    mdidListener = Class.forName("com.bun.supplier.IIdentifierListener");
                } catch (Exception e){
                }

            }

            // Every call on the proxy lands here, but only OnSupport(boolean, supplier) acts. When
            // supported, it calls getOAID through the second parameter's declared type, caches the
            // id and forwards it; otherwise it forwards "". Every call returns null.
            InvocationHandler miitHandler = new InvocationHandler(){

                @Override
                public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                    if (method.getName().equals("OnSupport")) {
                        boolean supported = (Boolean) objects[0];
                        if (supported) {
                            Class idsupplier = method.getParameterTypes()[1];
                            Object supplier = objects[1];
                            Method getOAID = idsupplier.getDeclaredMethod("getOAID");
                            getOAID.setAccessible(true);
                            String oaid = getOAID.invoke(supplier).toString();
                            setOaid(oaid);
                            oaidCallBack.OnResult(oaid);
                            FLogger.d("oaid:"+oaid);
                            Logger.d("获取到的oaid:"+oaid);
                        }else{
                            FLogger.d("此设备不支持oaid");
                            oaidCallBack.OnResult("");
                        }

                    }
                    return null;
                }
            };
            Object mIIdentifierListener = Proxy.newProxyInstance(mdidListener.getClassLoader(),
                    new Class<?>[]{mdidListener}, miitHandler);

            Class<?> mdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // InitSdk is static, so the receiver is null; its arguments are the context, the flag
            // true and the proxy listener.
            Method initSDKMethod = mdidSdkHelper.getDeclaredMethod("InitSdk", Context.class, boolean.class,mdidListener);
            int result=(Integer)initSDKMethod.invoke(null, mContext, true, mIIdentifierListener);
            // Each known error code (device, config file, manufacturer, delayed result, helper
            // call) ends with "". Any other result sends nothing here, so the answer comes only
            // from OnSupport.
            if (result== 1008612){
                oaidCallBack.OnResult("");
                return;
            }

            if (result== 1008613){
                oaidCallBack.OnResult("");
                return;
            }
            if (result== 1008611){
                oaidCallBack.OnResult("");
                return;
            }
            if (result== 1008614){
                oaidCallBack.OnResult("");
                return;
            }
            if (result== 1008615){
                oaidCallBack.OnResult("");
            }
        } catch (Exception e) {
                FLogger.d("此设备不支持oaid");
                oaidCallBack.OnResult("");
            e.printStackTrace();
        }
    }
    public void setOaid(String oaid){
        this.mOaid=oaid;
    }
    public String getOaid(){
        return mOaid;
    }
    /**
     * Reads the private pathList field from the superclass of this class's loader, then
     * DexPathList.nativeLibraryDirectories, and reports whether soName exists in any of those
     * directories. Any Throwable, such as a missing field, gives false.
     */
    private boolean checkSoByDynamic(String soName) {
        try {
            ClassLoader mPathClassLoader = getClass().getClassLoader();
            Field mPathListFiled = mPathClassLoader.getClass().getSuperclass().getDeclaredField("pathList");
            mPathListFiled.setAccessible(true);
            Object mDexPathList = mPathListFiled.get(mPathClassLoader);
            Field mNativeLibraryDirectories = Class.forName("dalvik.system.DexPathList").getDeclaredField("nativeLibraryDirectories");
            mNativeLibraryDirectories.setAccessible(true);
            Object objDirs = mNativeLibraryDirectories.get(mDexPathList);
            // From Android M the field holds a List<File>; on older releases it is a File[], so
            // the cast follows the SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<File> libDirs = (List<File>) objDirs;
                for (File dir : libDirs) {
                    File file = new File(dir.getAbsolutePath() + "/" + soName);
                    if (file.exists()) {
                        return true;
                    }
                }
            } else {
                File[] dirs = (File[]) objDirs;
                for (File dir : dirs) {
                    File file = new File(dir.getAbsolutePath() + "/" + soName);
                    if (file.exists()) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
