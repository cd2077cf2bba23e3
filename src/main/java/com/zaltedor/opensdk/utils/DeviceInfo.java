/*
 * Lazily reads device and app details through DeviceUtil, using the application from YXSDK, and
 * caches each value in a static field after the first successful read. Getters that need the
 * application return "unknow", or 0 for the version code, while it is null, and cache nothing, so
 * a later call retries once it is set. Getters that need no context cache on their first call.
 * Because each check is a null test, a lookup that yields null is repeated on every call.
 */
package com.zaltedor.opensdk.utils;

import android.provider.Settings;

import com.zaltedor.opensdk.YXSDK;

/**
 * 用于采集android设备数据<br></br>
 *
 */
public class DeviceInfo {
    private static String android_id;//android 系统id
    private static String net_type;//当前网络类型
    private static String version_name;//游戏版本名称
    private static int version_code = 0;//游戏版本号
    private static String iccid;//sim卡id
    private static String phone_model;//手机型号
    private static String os_version;//系统级别
    private static String os_version_name;//操作系统名称
    /**
     * Placeholder returned while the application is unavailable; it is never stored in a cache
     * field.
     */
    private static String UNKNOW = "unknow";
    private static String lang; //取得国家语言
    private static String cpu_info;//cpu 信息
    private static String sign_md5;

    private static String imsi;
    private static String imei;

    public static String getIccid() {
        return iccid;
    }

    /**
     * @return android id
     */
    public static String getAndroid_id() {
        if (android_id == null) {
            if (YXSDK.getInstance().getApplication() == null) {
                return UNKNOW;
            }
            // Read from the secure settings through the application's content resolver, then
            // reused for the life of the process.
            android_id = Settings.Secure.getString(YXSDK.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return android_id;
    }

    /**
     * @return 当前网络类型
     */
    public static String getNet_type() {
        if (net_type == null) {
            if (YXSDK.getInstance().getApplication() == null) {
                return UNKNOW;
            }
            net_type = DeviceUtil.getNetType(YXSDK.getInstance().getApplication());
        }
        return net_type;
    }


    /**
     * @return 游戏版本名称
     */
    public static String getVersion_name() {
        if (version_name == null) {
            if (YXSDK.getInstance().getApplication() == null) {
                return UNKNOW;
            }
            version_name = DeviceUtil.getVersionName(YXSDK.getInstance().getApplication());
        }
        return version_name;
    }

    /**
     * @return 游戏版本号
     */
    public static int getVersion_code() {
        // Zero means not yet read, so an app whose real version code is 0 is looked up again on
        // every call.
        if (version_code == 0) {
            if (YXSDK.getInstance().getApplication() == null) {
                return 0;
            }
            version_code = DeviceUtil.getVersionCode(YXSDK.getInstance().getApplication());
        }
        return version_code;
    }

    /**
     * @return 手机型号
     */
    public static String getPhone_model() {
        // Phone model, OS level, OS name and CPU info come from DeviceUtil without a context, so
        // these getters have no "unknow" fallback.
        if (phone_model == null) {
            phone_model = DeviceUtil.getMobileModel();
        }
        return phone_model;
    }


    /**
     * @return 系统级别
     */
    public static String getOs_version() {
        if (os_version == null) {
            os_version = DeviceUtil.getMobileOSLevel();
        }
        return os_version;
    }

    public static String getOs_version_name() {
        if (os_version_name == null) {
            os_version_name = DeviceUtil.getMobileOS();
        }
        return os_version_name;
    }

    public static String getLang() {
        if (lang == null) {
            if (YXSDK.getInstance().getApplication() == null) {
                return UNKNOW;
            }
            lang = DeviceUtil.getlanCountry(YXSDK.getInstance().getApplication());
        }
        return lang;
    }

    /**
     * @return cpu信息
     */
    public static String getCpu_info() {
        if (cpu_info == null) {
            cpu_info = DeviceUtil.getCpuInfo();
        }
        return cpu_info;
    }

    /**
     * @return 签名md5
     */
    public static String getSign_md5() {
        // Cached like the others once the application is set; until then each call returns
        // "unknow".
        if (sign_md5 == null) {
            if (YXSDK.getInstance().getApplication() == null) {
                return UNKNOW;
            }
            sign_md5 = DeviceUtil.getSignMd5(YXSDK.getInstance().getApplication());
        }
        return sign_md5;
    }

}
