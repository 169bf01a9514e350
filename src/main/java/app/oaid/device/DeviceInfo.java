/*
 * Collects device identifiers and environment facts as strings: hardware addresses, telephony IDs,
 * screen, network and operator types, build-derived codes, and root and emulator checks. Most
 * getters swallow exceptions and fall back to a fixed value such as empty, "null", "0,0" or "4".
 * getDeviceIdentity and getOaidCached share the OAID held in the OaidHelper singleton and in the
 * dalvotor_oaid preference, copying a stored preference into memory on first use.
 * getDeviceUniqueId hashes several getters into an MD5 hex string and persists it through
 * UtmaStorage, so later calls return the stored value.
 */
package app.oaid.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import app.oaid.OaidHelper;
import app.oaid.PermissionUtils;
import app.oaid.PrefsHelper;
import app.oaid.device.check.DeviceChecks;
import app.util.log.Logger2;
import com.milevio.sdk.core.common.crypto.KeyUtil;
import com.milevio.sdk.core.common.storage.UtmaStorage;

public class DeviceInfo {

    /**
     * True only when Build.TAGS contains test-keys; null tags count as false.
     */
    public static boolean isTestBuild() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Probes only this one fixed path; any exception during the check counts as not present.
     */
    public static boolean hasSuperuserApk() {
        try {
            if (new File("/system/app/Superuser.apk").exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e1) {
            return false;
        }
    }

    /**
     * Decodes the stream as UTF-8 through a 2048-char buffer and closes it in finally, even when
     * reading throws. A null stream yields the literal text No Contents.
     */
    public static String readStream(InputStream is) throws IOException {
        if (is != null) {
            final Writer writer = new StringWriter();
            final char[] buffer = new char[2048];
            try {
                final Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "No Contents";
        }
    }

    /**
     * Turns Wi-Fi on so the sysfs address file can be read, then restores it in finally from the
     * state seen on entry. Only WIFI_STATE_ENABLED is restored as on, so a radio that was still
     * enabling ends up disabled.
     */
    public static String getWifiMacFromSys(WifiManager wifiMan) throws IOException {
        final int wifiState = wifiMan.getWifiState();
        wifiMan.setWifiEnabled(true);
        File fl = new File("/sys/class/net/wlan0/address");
        String ret;
        try {
            FileInputStream fin = new FileInputStream(fl);
            ret = readStream(fin);
            fin.close();
        } finally {
            boolean enabled = WifiManager.WIFI_STATE_ENABLED == wifiState;
            wifiMan.setWifiEnabled(enabled);
        }
        return ret;
    }

    /**
     * Returns the wlan0 hardware address as uppercase, colon-separated hex. It returns empty when
     * wlan0 has no address, and null when there is no wlan0 or enumeration fails. getWifiMac
     * relies on that null to fall back to sysfs.
     */
    @SuppressLint("NewApi")
    public static String getMacFromNetwork() {
        String strMACAddr = null;
        try {
            // On extrait toutes les interfaces dispo sous forme d'une liste
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // On compare avec le nom de la carte
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    // On récupere l'adresse MAC de l'interface reseau
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder macText = new StringBuilder();

                    for (byte b : macBytes) {
                        // %02X formats a Byte as unsigned, so byte -1 becomes FF. Each octet gets
                        // a trailing colon that is trimmed after the loop, e.g. {0x0A, 0xFF} gives
                        // 0A:FF.
                        macText.append(String.format("%02X:", b));
                    }
                    if (macText.length() > 0) {
                        macText.deleteCharAt(macText.length() - 1);
                    }
                    strMACAddr = macText.toString();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
        }
        return strMACAddr;
    }

    /**
     * 通过系统能力获取手机内置的 Wlan MAC
     *
     * @return MAC String
     */
    public static String getWifiMac(Context context) {
        final WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        // Only when the framework reports this exact fixed address does the method try the
        // interface list and then sysfs. Any other reported address is returned unchanged.
        if (wifiInfo != null && "02:00:00:00:00:00".equals(wifiInfo.getMacAddress())) {
            String result = "";
            String Tag = "MobileAcces";
            String message = "Erreur lecture propriete Adresse MAC ";
            try {
                result = getMacFromNetwork();
                // An empty string from getMacFromNetwork is non-null, so it is returned as is.
                // Only null moves on to the sysfs read.
                if (result != null) {
                    return result;
                }
                return getWifiMacFromSys(wifiMan);
            } catch (IOException e) {
                // An IOException only changes the log tag and message. Both error paths end by
                // returning the fixed address.
                Tag = "MobileAccess";
                message = "Erreur lecture propriete Adresse MAC";
            } catch (Exception e) {
            }
            Log.e(Tag, message);
            return "02:00:00:00:00:00";
        } else {
            if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                return wifiInfo.getMacAddress();
            } else {
                return "";
            }
        }
    }

    @SuppressWarnings("unused")
    public static String getAndroidId(Context context) {
        String ANDROID_ID = "";
        try {
            ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // A null Settings value becomes the text null, while an exception leaves the empty
            // string.
            if (ANDROID_ID == null) {
                ANDROID_ID = "null";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ANDROID_ID;
    }

    /**
     * Builds the prefix zjwl plus 13 digits, each the length mod 10 of one Build field in fixed
     * order. For example, a BRAND of google adds 6, and a 12-character MODEL adds 2. The context
     * is not read.
     */
    public static String getBuildSignature(Context context) {
        return "zjwl" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
    }

    /**
     * Produces the same 13 digits as getBuildSignature, without the zjwl prefix.
     */
    public static String getBuildCode() {
        return "" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
    }

    /**
     * Width and height follow the current orientation, unlike getScreenResolution, which always
     * puts the larger side first.
     */
    @SuppressWarnings("deprecation")
    public static String getScreenSize(Context context) {
        // 获取屏幕信息
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getSubscriberId(Context context) {
        String result = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // From API 23 the ID is read only if the permission check passes. A denial or a null
            // ID gives the text null, while an exception before assignment leaves the empty
            // string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    result = tm.getSubscriberId();
                } else {
                    result = "null";
                }
            } else {
                result = tm.getSubscriberId();
            }
        } catch (Exception ignored) {
        }

        return result != null ? result : "null";
    }

    /**
     * Fallback order: the IMEI when READ_PHONE_STATE is reported granted and TelephonyManager
     * yields one; else the in-memory OAID; else the dalvotor_oaid preference, copied into
     * OaidHelper; else getBuildSignature. The OAID, preference, signature chain appears three
     * times, once for each way the IMEI can be unavailable.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceIdentity(Context context) {
        String imei = "";
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            if (!TextUtils.isEmpty(OaidHelper.getInstance().getOaid())) {
                imei = OaidHelper.getInstance().getOaid();
                return imei;
            }
            imei = PrefsHelper.getString(context, "dalvotor_oaid");
            if (TextUtils.isEmpty(imei)) {
                //没权限,并且oaid的本地缓存没值,返回build
                imei = getBuildSignature(context);
                return imei;
            }
            OaidHelper.getInstance().setOaid(imei);
            return imei;
        } else {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //有权限,读取手机信息
            if (tm != null) {
                try {
                    // getImei is used above API 28 and getDeviceId otherwise. A thrown exception
                    // is logged and leaves imei empty, so the OAID chain runs.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        imei = tm.getImei();
                    } else {
                        imei = tm.getDeviceId();
                    }
                } catch (Exception e) {
                    Logger2.log("Exception while get imei: " + e.getMessage());
                }

                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                } else {
                    //imei读取失败,尝试读本地的oaid
                    if (!TextUtils.isEmpty(OaidHelper.getInstance().getOaid())) {
                        imei = OaidHelper.getInstance().getOaid();
                        return imei;
                    }
                    imei = PrefsHelper.getString(context, "dalvotor_oaid");
                    if (TextUtils.isEmpty(imei)) {
                        //oaid的本地缓存没值,返回build
                        imei = getBuildSignature(context);
                        return imei;
                    } else {
                        OaidHelper.getInstance().setOaid(imei);
                        return imei;
                    }
                }
            }

            //有权限并且全局变量oaid被设置,返回这个oaid值
            if (!TextUtils.isEmpty(OaidHelper.getInstance().getOaid())) {
                imei = OaidHelper.getInstance().getOaid();
                return imei;
            }
            imei = PrefsHelper.getString(context, "dalvotor_oaid");
            if (TextUtils.isEmpty(imei)) {
                //oaid的本地缓存没值,返回build
                imei = getBuildSignature(context);
                return imei;
            } else {
                OaidHelper.getInstance().setOaid(imei);
                return imei;
            }
        }
    }

    /**
     * Returns latitude,longitude in Double.toString form; a null last location or any exception
     * gives 0,0.
     */
    public static String getLocationString(Context context) {
        try {
            Location location = LocationUtil.getLastLocation(context);
            if (location != null) {
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                return latitude + "," + longitude;
            }
        } catch (Exception ignore) {
        }
        return "0,0";
    }

    /**
     * API 23 and API 24 each use their own lookup. Other versions read WifiInfo directly, and any
     * exception there yields the empty string.
     */
    public static String getMacAddress(Context context) {
        if (Build.VERSION.SDK_INT == 23) {
            return getWifiMac(context);
        }
        if (Build.VERSION.SDK_INT == 24) {
            return getWlanMacAddress();
        }
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Mobile is checked before Wi-Fi. "1" or "2" depends on the active network's subtype, "3" means
     * Wi-Fi and "4" means neither or an error. A null active network also ends in "4".
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State gprsState = gprs != null ? gprs.getState() : null;
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A null Wi-Fi NetworkInfo throws here, before the mobile test runs, so the method
            // returns 4.
            NetworkInfo.State wifiState = wifi.getState();
            if (gprsState == NetworkInfo.State.CONNECTED || gprsState == NetworkInfo.State.CONNECTING) {
                // The subtype is read from the active network, not from the mobile NetworkInfo
                // checked above. The listed subtypes give 1 and every other subtype gives 2.
                int net = manager.getActiveNetworkInfo().getSubtype();
                if (net == 5 || net == 6 || net == 12 || net == 8 || net == 3) {
                    return "1";
                } else {
                    return "2";
                }
            } else if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                return "3";
            }
        } catch (Exception ignored) {
        }
        return "4";
    }

    /**
     * Same memory-then-preference lookup as getDeviceIdentity, without the IMEI or build fallback.
     * A stored preference is copied into OaidHelper, so the next call skips SharedPreferences.
     */
    public static String getOaidCached(Context context) {
        String oaid = "";
        if (!TextUtils.isEmpty(OaidHelper.getInstance().getOaid())) {
            oaid = OaidHelper.getInstance().getOaid();
            return oaid;
        }
        oaid = PrefsHelper.getString(context, "dalvotor_oaid");
        if (!TextUtils.isEmpty(oaid)) {
            OaidHelper.getInstance().setOaid(oaid);
            return oaid;
        }
        return "";
    }

    public static String getOperatorType(Context context) {
        try {
            String str = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            // An empty operator string, an unlisted code, or a null string (through the caught
            // exception) all give 4.
            if (str.length() <= 0) {
                return "4";
            }
            if ((str.equals("46000")) || (str.equals("46002")) || (str.equals("46007"))) {
                return "1";
            }
            if (str.equals("46001")) {
                return "2";
            }
            //中国电信
            if (str.equals("46003")) {
                return "3";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "4";
    }

    public static String getModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getScreenResolution(Context context) {
        try {
            WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int mScreenWidth = displayMetrics.widthPixels;
            int mScreenHeigth = displayMetrics.heightPixels;

            // Swaps so that the larger side comes first: 1080 wide by 2340 high and 2340 wide by
            // 1080 high both give 2340x1080.
            if (mScreenHeigth < mScreenWidth) {
                int result = mScreenWidth;
                mScreenWidth = mScreenHeigth;
                mScreenHeigth = result;
            }
            return mScreenHeigth + "x" + mScreenWidth;
        } catch (Exception e) {
            return "0x0";
        }
    }

    /**
     * Reads Build.SERIAL by reflection. The default text serial is kept if the field is missing or
     * the read throws.
     */
    public static String getSerial() {
        String serial = "serial";
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception ignored) {
        }
        return serial;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get for ro.serialno. The receiver argument is
     * ignored because the method is static, and any failure returns null.
     */
    public static String getSystemSerial() {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            final Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serial;
    }

    /**
     * Unlike getMacFromNetwork, this formats every interface that has an address but returns only
     * wlan0's. It gives the empty string, never null, when wlan0 is absent.
     */
    @SuppressLint("NewApi")
    public static String getWlanMacAddress() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface intf = enumeration.nextElement();
                byte[] mac = intf.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                String macString = buf.toString();
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    return macString;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备唯一标识
     */
    public static String getDeviceUniqueId(Context context) {
        // A stored ID wins, so the hash is computed only while storage is empty, and later
        // hardware or permission changes don't alter the result.
        String s = UtmaStorage.getUtmaInfo(context);

        if (!TextUtils.isEmpty(s)) {
            return s;
        }

        try {
            // Concatenation turns a null MAC into the text null before hashing. Any exception,
            // including one from the storage write, returns the empty string.
            s = KeyUtil.md5Hex(getModel() + getMacAddress(context) + getDeviceIdentity(context) + getBuildCode() + getSerial());
            UtmaStorage.saveUtmaInfo(context, s);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 检测设备是否root
     */
    public static boolean isRooted() {
        // Root means either test-keys build tags or the fixed Superuser.apk path; no other sign is
        // checked.
        if (isTestBuild() == true) {
            return true;
        }
        if (hasSuperuserApk() == true) {
            return true;
        }

        return false;
    }

    /**
     * 是否为模拟器
     */
    public static boolean isEmulator(Context context) {

        // Without the storage permission, as PermissionUtils reports it, no check runs and the
        // method returns false.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        } else {
            try {
                // The checks run in order and stop at the first that returns true. An exception
                // from any of them makes the whole result false.
                return DeviceChecks.hasNoLightSensor(context.getApplicationContext()) ||
                        DeviceChecks.hasNoBluetooth(context.getApplicationContext()) ||
                        DeviceChecks.isOperatorNamedAndroid(context.getApplicationContext()) ||
                        DeviceChecks.hasNoCamera(context.getApplicationContext()) ||
                        DeviceChecks.hasQemuPipe() ||
                        DeviceChecks.hasGoldfishDriver() ||
                        DeviceChecks.hasEmulatorBuild(context) ||
                        DeviceChecks.hasEmulatorHardware() ||
                        DeviceChecks.hasQemuProps();
            } catch (Exception e) {
                return false;
            }
        }
    }
}
