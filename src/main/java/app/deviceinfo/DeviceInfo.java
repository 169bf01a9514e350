/*
 * Gathers device, network and identity attributes as strings, each static method reading one
 * platform source and substituting a fixed placeholder on failure. getDeviceId combines several of
 * them. It returns an id cached by UtmaStorage if present; otherwise it hashes model, MAC address,
 * getOaid, getBuildDigits and serial number with KeyUtil.md5 and caches the result. getOaid and
 * getStoredOaid share the OaidHolder singleton and the "dalvotor_oaid" preference, each copying a
 * found preference value into the holder. MAC lookup branches on API level across
 * getWifiMacAddress, getWlanMacFromEnumeration and the WifiInfo value.
 */
package app.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.evvanor.framework.plugin.PluginApi;

import app.sdk.core.base.common.BaseAccountView2;
import app.sdk.core.base.common.OaidHolder;
import app.sdk.core.base.common.PermissionChecker;
import com.milevio.sdk.core.common.log.Logger;
import com.milevio.sdk.core.common.crypto.KeyUtil;
import com.milevio.sdk.core.common.storage.UtmaStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class DeviceInfo {


    /**
     * Maps the SIM operator code to "1", "2" or "3" for the listed codes by exact string match.
     * Any other code, an empty code (no SIM) or an exception such as a null TelephonyManager
     * leaves "4".
     */
    public static String getOperatorType(Context ctx) {

        // 判断手机卡的运营商
        String ProvidersName = "4";
        try {
            TelephonyManager iPhoneManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = iPhoneManager.getSimOperator();
            if (IMSI.length() > 0) {
                if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46007")) {
                    ProvidersName = "1";  // 中国移动
                } else if (IMSI.equals("46001")) {
                    ProvidersName = "2"; // 中国联通
                } else if (IMSI.equals("46003")) {
                    ProvidersName = "3"; // 中国电信
                } else {
                    ProvidersName = "4"; // 其他运营商
                }
            } else {
                ProvidersName = "4";     // 手机没卡的时候运营商为空，对于没卡的手机判断为第4种类型
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ProvidersName;
    }

    public static String getBuildDigits() {
        //Android System Specifics
        String BOARD = android.os.Build.BOARD;
        String BRAND = android.os.Build.BRAND;
        String CPU_ABI = android.os.Build.CPU_ABI;
        String DEVICE = android.os.Build.DEVICE;
        String DISPLAY = android.os.Build.DISPLAY;
        String HOST = android.os.Build.HOST;
        String ID = android.os.Build.ID;
        String MANUFACTURER = android.os.Build.MANUFACTURER;
        String MODEL = android.os.Build.MODEL;
        String PRODUCT = android.os.Build.PRODUCT;
        String TAGS = android.os.Build.TAGS;
        String TYPE = android.os.Build.TYPE;
        String USER = android.os.Build.USER;

        // Each Build field contributes the last digit of its length, giving 13 digits. For
        // example, a MODEL of "Pixel 7" (7 characters) contributes 7, and a 12-character BRAND
        // contributes 2.
        return "" + BOARD.length() % 10 + BRAND.length() % 10 + CPU_ABI.length() % 10
                + DEVICE.length() % 10 + DISPLAY.length() % 10 + HOST.length() % 10
                + ID.length() % 10 + MANUFACTURER.length() % 10 + MODEL.length() % 10
                + PRODUCT.length() % 10 + TAGS.length() % 10 + TYPE.length() % 10
                + USER.length() % 10; //13 digits

    }

    /**
     * Returns width*height as reported for the current orientation, so the order flips with
     * rotation; getScreenSize instead puts the longer side first.
     */
    public static String getScreenResolution(Context mContext) {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels + "*" + dm.heightPixels;

    }

    public static String getDeviceModel() {
        String model = "";
        try {
            model = android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * From API 23 on, a missing READ_PHONE_STATE permission returns the string "null" before any
     * telephony call. A null IMSI also gives "null", while an exception leaves "".
     */
    public static String getSubscriberId(Context context) {
        TelephonyManager man = null;
        String imsi = "";
        try {
            man = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionChecker.checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                    imsi = man.getSubscriberId();
                } else {
                    return "null";
                }

            } else {
                imsi = man.getSubscriberId();
            }

        } catch (Exception e) {

        }

        if (imsi != null) {
            return imsi;
        } else {
            return "null";
        }
    }

    public static String getScreenSize(Context aContext) {
        try {

            WindowManager wm = (WindowManager) aContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            int displayWith = dm.widthPixels;
            int displayHeight = dm.heightPixels;

            // Orders the sides so the longer one comes first, making the result independent of
            // rotation. For example, 1080 by 2400 gives "2400x1080". Any exception gives "0x0".
            if (displayHeight < displayWith)
                return "" + displayWith + "x" + displayHeight;
            else
                return "" + displayHeight + "x" + displayWith;

        } catch (Exception e) {
            return "0x0";
        }

    }

    /**
     * Reads Build.SERIAL reflectively. If the field is absent or the read throws, the literal
     * "serial" is returned.
     */
    public static String getSerialNumber() {
        String serialnum = "serial";

        try {
            Field field = Build.class.getField("SERIAL");
            serialnum = field.get(null).toString();
        } catch (Exception e) {

        }

        return serialnum;
    }

    /**
     * Decodes the stream as UTF-8 into a String in 2048-character chunks and closes the stream in
     * finally, even when reading fails. A null stream yields "No Contents" instead of an
     * exception.
     */
    public static String readStream(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[2048];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            }

            finally {
                is.close();
            }


            String text = writer.toString();
            return text;
        } else {
            return "No Contents";
        }
    }

    /**
     * Lookup order: the TelephonyManager identifier when permission is granted (getImei above API
     * 28, getDeviceId otherwise). Next comes the OaidHolder value, then the "dalvotor_oaid"
     * preference, which is copied into the holder. getFallbackId is last. An exception from the
     * telephony call falls through to the same chain below, so every return path yields a
     * non-empty string.
     */
    @SuppressLint("MissingPermission")
    public static String getOaid(Context context) {
        String szDevIDHex = "";

        if (PermissionChecker.checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tm) {
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        szDevIDHex = tm.getImei();
                    } else {
                        szDevIDHex = tm.getDeviceId();
                    }

                    if (TextUtils.isEmpty(szDevIDHex)) {
                        if (TextUtils.isEmpty(OaidHolder.getInstance().getOaid())) {
                            String prefValue = BaseAccountView2.getPrefValue(context, "dalvotor_oaid");
                            if (!TextUtils.isEmpty(prefValue)) {
                                // Copying the preference value into OaidHolder lets later calls
                                // here and in getStoredOaid skip the preference read.
                                OaidHolder.getInstance().setOaid(prefValue);
                                return prefValue;
                            }
                            return getFallbackId(context);
                        } else {
                            return OaidHolder.getInstance().getOaid();
                        }
                    } else {
                        return szDevIDHex;
                    }
                } catch (Exception e) {
                    Logger.debug("Exception while get imei: " + e.getMessage());
                }
            }
        }

        if (TextUtils.isEmpty(OaidHolder.getInstance().getOaid())) {
            String prefValue = BaseAccountView2.getPrefValue(context, "dalvotor_oaid");
            if (!TextUtils.isEmpty(prefValue)) {
                OaidHolder.getInstance().setOaid(prefValue);
                return prefValue;
            }
            return getFallbackId(context);
        } else {
            return OaidHolder.getInstance().getOaid();
        }
    }

    /**
     * Calls SystemProperties.get for "ro.serialno" through reflection and returns null if the
     * class, the method or the call fails. The receiver passed to invoke is ignored because get is
     * static.
     */
    public static String getSystemSerialNo() {
        String mSerialNumber = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            mSerialNumber = (String) get.invoke(c, "ro.serialno");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSerialNumber;
    }


    @SuppressLint("NewApi")
    public static String getWlanMacFromEnumeration() {
        try {
            // Every interface with a hardware address is formatted, but only the one named wlan0
            // is returned. If none has that name, or enumeration throws, the result is "". Bytes
            // become upper-case hex pairs joined by colons, for example {0x0A, 0x1B} gives
            // "0A:1B".
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                byte[] mac = intf.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    // Drops the trailing colon left by the format loop.
                    buf.deleteCharAt(buf.length() - 1);
                }

                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    return buf.toString();
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return "";
    }

    @SuppressLint("NewApi")
    public static String getWlanMacFromInterface() {
        // Unlike the enumeration variant, returns "" when wlan0 has no hardware address, and null
        // when no wlan0 exists or enumeration fails. getWifiMacAddress treats null as the cue to
        // read the sysfs file instead.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    } else {
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            res1.append(String.format("%02X:", b));
                        }

                        if (res1.length() > 0) {
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        return res1.toString();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
        }
        return null;
    }

    /**
     * Returns "latitude,longitude" from LocationHelper.getLocation. It returns "0,0" when there is
     * no location or any exception occurs.
     */
    public static String getLocationString(Context aContext) {
        String loc = null;
        try {
            Location location = LocationHelper.getLocation(aContext);
            if (location != null) {
                loc = location.getLatitude() + "," + location.getLongitude();
                return loc;
            }

            return "0,0";

        } catch (Exception e) {
            return "0,0";
        }

    }

    public static String getMacFromSysFile(WifiManager wifiMan) throws IOException {
        // Records the Wi-Fi state, enables Wi-Fi while the wlan0 address file is read, then in
        // finally sets Wi-Fi enabled only if the recorded state was exactly enabled. Any other
        // prior state, including enabling, ends with Wi-Fi disabled. The file content is returned
        // untrimmed.
        int wifiState = wifiMan.getWifiState();

        wifiMan.setWifiEnabled(true);
        String ret;
        try {
            File fl = new File("/sys/class/net/wlan0/address");
            FileInputStream fin = new FileInputStream(fl);
            ret = DeviceInfo.readStream(fin);
            fin.close();
        } finally {
            boolean enabled = WifiManager.WIFI_STATE_ENABLED == wifiState;
            wifiMan.setWifiEnabled(enabled);
        }
        return ret;

    }

    public static String getWifiMacAddress(Context aContext) {

        WifiManager wifiMan = (WifiManager) aContext.getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        // A WifiInfo reporting 02:00:00:00:00:00 triggers the interface lookup, then the sysfs
        // read if that lookup returns null. If either throws, that same placeholder is returned.
        // Any other non-null MAC is returned directly, and a null WifiInfo or MAC gives "".
        if (wifiInf != null && "02:00:00:00:00:00".equals(wifiInf.getMacAddress())) {

            String ret;
            try {
                ret = getWlanMacFromInterface();
                if (ret != null) {

                    return ret;
                } else {
                    return getMacFromSysFile(wifiMan);
                }

            } catch (IOException ex) {
                Log.e("MobileAccess", "Erreur lecture propriete Adresse MAC");
            } catch (Exception ex) {
                Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
            }

            return "02:00:00:00:00:00";
        } else if (wifiInf != null && wifiInf.getMacAddress() != null) {
            return wifiInf.getMacAddress();
        } else {
            return "";
        }

    }

    public static String getMacAddress(Context context) {
        // Picks the source by exact API level: 23 uses getWifiMacAddress, 24 the interface
        // enumeration, and every other level reads WifiInfo directly. WifiInfo may give null, and
        // an exception there gives "".
        if (Build.VERSION.SDK_INT == 23) {//android 6.0
            return getWifiMacAddress(context);

        } else if (Build.VERSION.SDK_INT == 24) {//android 7.0
            return getWlanMacFromEnumeration();
        } else {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                return info.getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * A null ANDROID_ID becomes the string "null", and an exception leaves "".
     */
    public static String getAndroidId(Context context) {
        String strAndroidId = "";
        try {
            strAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (strAndroidId == null) {
                strAndroidId = "null";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strAndroidId;
    }

    public static String getDeviceId(final Context ctx) {
        // The cache is read through PluginApi's stub context, while the save below goes through
        // ctx.
        String utmdid = UtmaStorage.getUtmaInfo(PluginApi.getInstance().getStubContext());
        if (!TextUtils.isEmpty(utmdid)) {
            return utmdid;
        }
        try {
            // The hash input is concatenated in this order: model, MAC, getOaid result, build
            // digits, serial. A null MAC concatenates as "null". Once saved, later calls return
            // the cached value, so changes to these inputs no longer alter the id.
            String deviceUniqueIdentifier = KeyUtil.md5(getDeviceModel() + getMacAddress(ctx)
                    + getOaid(ctx) + getBuildDigits() + getSerialNumber());
            UtmaStorage.saveUtmaInfo(ctx, deviceUniqueIdentifier);
            return deviceUniqueIdentifier;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Codes: "1" for mobile with an active subtype in the listed set, "2" for other mobile, "3" for
     * Wi-Fi, "4" for none. Mobile is checked before Wi-Fi. Any exception, including a null
     * NetworkInfo, leaves "4".
     */
    public static String getNetworkType(Context context) {

        String result = "4";
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            State mobile = connManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE).getState();
            State wifi = connManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();
            if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
                // The subtype is taken from the active network, not from the mobile entry checked
                // above. For example, subtype 8 gives "1" and subtype 13 gives "2". A null active
                // network throws and leaves "4".
                int netType = connManager.getActiveNetworkInfo().getSubtype();
                switch (netType) {
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 12:
                        result = "1";
                        break;
                    default:
                        result = "2";
                }

            } else if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
                result = "3";
            }
        } catch (Exception e) {

        }

        return result;

    }

    public static String getFallbackId(Context aContext) {

        // Prefixes the 13 build digits with a fixed tag, so devices whose Build field lengths end
        // in the same digits get the same fallback id.
        String identity = "zjwl";
        identity += getBuildDigits();
        return identity;
    }

    public static String getStoredOaid(Context context) {
        // Same holder-then-preference lookup as getOaid, without telephony or fallback. Returns ""
        // when neither source has a value and caches a found preference value in OaidHolder.
        if (!TextUtils.isEmpty(OaidHolder.getInstance().getOaid())) {
            return OaidHolder.getInstance().getOaid();
        }
        String prefValue = BaseAccountView2.getPrefValue(context, "dalvotor_oaid");
        if (!TextUtils.isEmpty(prefValue)) {
            OaidHolder.getInstance().setOaid(prefValue);
            return prefValue;
        }
        return "";
    }


}
