package app.oaid.device.check;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;

/**
 * Emulator signs; DeviceInfo.isEmulator counts the device as an emulator when any one holds.
 */
public class DeviceChecks {

    /** 运营商名为 Android */
    public static boolean isOperatorNamedAndroid(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }

    /** 没有蓝牙 */
    public static boolean hasNoBluetooth(Context context) {
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }

    /** 没有光线传感器 */
    public static boolean hasNoLightSensor(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm == null || sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /** 没有摄像头 */
    public static boolean hasNoCamera(Context context) {
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** qemu 管道 */
    public static boolean hasQemuPipe() {
        return new File("/dev/socket/qemud").exists() || new File("/dev/qemu_pipe").exists();
    }

    /** goldfish 驱动 */
    public static boolean hasGoldfishDriver() {
        return fileContains("/proc/tty/drivers", "goldfish");
    }

    /** 编译信息 */
    public static boolean hasEmulatorBuild(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || "google_sdk".equals(Build.PRODUCT)
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    /** 模拟器硬件名 */
    public static boolean hasEmulatorHardware() {
        return "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE) || "vbox86".equals(Build.HARDWARE);
    }

    /** qemu 属性程序 */
    public static boolean hasQemuProps() {
        return new File("/system/bin/qemu-props").exists();
    }

    private static boolean fileContains(String path, String word) {
        try (FileInputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[4096];
            int n = in.read(buf);
            return n > 0 && new String(buf, 0, n).contains(word);
        } catch (Exception e) {
            return false;
        }
    }
}
