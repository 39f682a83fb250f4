/*
 * Collects device and app details (package and version, screen size, network addresses, telephony
 * ids, build fields and the user agent), each through its own static method with no shared state.
 * Several getters catch failures and return "", 0 or null instead of throwing, so their values can
 * go straight into a request.
 */
package com.uc.channelsdk.base.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备与应用信息。Values that need a permission the app lacks come back as "".
 */
public final class SystemUtil {

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra fields. Any failure, including a null context or an unknown
            // package, gives null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : getPackageInfo(context);
        // versionName may be null, and that maps to "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        // No context check is needed: getPackageInfo turns the exception from a null context into
        // null, so the result is 0.
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getFramework() {
        return "android";
    }

    public static Point getScreenSize(Context context) {
        if (context == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels, as the resources' display metrics report them.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * First non-loopback IPv4 address of any interface.
     */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.d("SystemUtil", "get ip address failed");
        }
        return "";
    }

    public static String getMacAddress() {
        try {
            // Only the interface named wlan0 is read. If it is absent or gives no hardware
            // address, the result is "".
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte becomes two lowercase hex digits; %02x formats a negative byte by its
                // unsigned value, so -1 gives ff. Six bytes make a 17-character string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean canReadPhoneState(Context context) {
        // checkCallingOrSelfPermission also counts a grant held by this app itself. Without
        // READ_PHONE_STATE, both phone getters return "" before touching TelephonyManager.
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        if (!canReadPhoneState(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager, a null id or any exception from getDeviceId gives "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        if (!canReadPhoneState(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns the Android ID, so the two methods always give the same value.
     */
    public static String getHardwareId(Context context) {
        return getAndroidId(context);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // Read from secure settings; a null setting becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getUserAgent() {
        // http.agent is the system property holding the default HTTP user agent; if it is unset,
        // the result is "".
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }
}
