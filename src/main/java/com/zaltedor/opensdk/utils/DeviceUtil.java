/*
 * Static readers of device, network and app facts; each call asks the system afresh and nothing is
 * cached. The network readers share activeNetwork and the package readers share packageInfo. Both
 * turn a failure into null, so their callers get a fallback value such as "0", "NONE", "", 0 or
 * null instead of an exception. The memory readers return sizes formatted as text for the context,
 * not byte counts.
 */
package com.zaltedor.opensdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device, network and app facts the SDK puts into its events, requests and crash reports.
 */
public class DeviceUtil {

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only a connected network counts; one that is still connecting reports unavailable.
        return info != null && info.isConnected();
    }

    /** "3" wifi, "4" 4G, "1" 3G, "2" 2G, "0" none or unknown. */
    public static String getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "0";
        }
        // Wi-Fi is checked first, and its subtype is never looked at.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "3";
        }
        // For mobile networks, LTE and NR give "4" and the four 2G subtypes give "2". Unknown
        // gives "0", and every other subtype, for example UMTS or HSPA, falls through to "1".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return "4";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "0";
            default:
                return "1";
        }
    }

    /** The network's type name ("WIFI", "MOBILE"), or "NONE". */
    public static String getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        // Any exception, such as a SecurityException when ACCESS_NETWORK_STATE is not granted,
        // becomes null, which callers read as no network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The flags select extra data: 0 for the version facts and GET_SIGNATURES for the certificate.
     */
    private static PackageInfo packageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context, 0);
        // versionName itself can be null when the manifest sets none.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context, 0);
        // A failed lookup gives 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getMobileOSLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getMobileOS() {
        return Build.VERSION.RELEASE;
    }

    /** language_COUNTRY, e.g. "zh_CN". */
    public static String getlanCountry(Context context) {
        // With no context the JVM default locale is used; otherwise the locale of the context's
        // resources. A locale without a country gives, for example, "en_".
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getCpuInfo() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                // The first line starting with either key wins, and the text after its first colon
                // is trimmed. For example, "Hardware\t: abc" gives "abc".
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.startsWith("Hardware") || line.startsWith("model name")) {
                        return line.substring(line.indexOf(':') + 1).trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // no /proc/cpuinfo: fall back to the ABI
        }
        // Reached when the file is unreadable or contains neither key. The first supported ABI,
        // for example "arm64-v8a", is returned instead, or "" if that list is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** The MD5 of the app's signing certificate as hex, or null. */
    public static String getSignMd5(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        try {
            // Only the first signature is hashed, so an app with several signers gets the digest
            // of the first one.
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to 0..255 and written as two lowercase hex digits, so byte
                // -1 becomes "ff" and the 16-byte digest gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static ActivityManager.MemoryInfo memory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static String getTotalMemory(Context context) {
        // totalMem is the device's total RAM in bytes, turned into text with a unit.
        return Formatter.formatFileSize(context, memory(context).totalMem);
    }

    public static String getAvailMemory(Context context) {
        // availMem is what the system reports as available at this moment, so it changes between
        // calls.
        return Formatter.formatFileSize(context, memory(context).availMem);
    }

    public static String getCurrAppUsageMemory(Context context) {
        Runtime rt = Runtime.getRuntime();
        // The heap the Java runtime has claimed minus its free part, which is the Java heap in
        // use; native memory is not counted.
        return Formatter.formatFileSize(context, rt.totalMemory() - rt.freeMemory());
    }
}
