/*
 * Detects whether the device has a notch by choosing a vendor-specific check from the lowercased
 * Build.MANUFACTURER. Huawei and vivo are checked by calling vendor classes through reflection,
 * loaded with the context's class loader. Xiaomi is checked through a global settings integer, and
 * OPPO through a package-manager system feature. Any other maker, or a null context, gives false.
 * A single instance is created lazily by a nested holder class.
 */
package com.cf.lib.tool.liuhai;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.cf.lib.tool.ChenFengSDKLibLogMgr;

import java.lang.reflect.Method;

public class CFNotchInScreenMgr {

    private CFNotchInScreenMgr() {

    }

    /**
     * The holder class is initialized only on the first getInstance call, so the instance is built
     * once and lazily, without explicit locking.
     */
    private static class SingletonHolder {
        private static final CFNotchInScreenMgr INSTANCE  = new CFNotchInScreenMgr();
    }

    public static final CFNotchInScreenMgr getInstance() {
        return CFNotchInScreenMgr.SingletonHolder.INSTANCE;
    }

    /**
     * 判断当前设备是否有刘海屏
     */
    public boolean hasNotchInScreen(Context _context) {
        ChenFengSDKLibLogMgr.getInstance().log("调用获取当前设备是否有刘海屏接口");

        if(null == _context) {
            return false;
        }

        // Lowercasing lets "HUAWEI", "Huawei" and similar casings match the lowercase literals
        // below; any maker string not listed falls through to false.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        ChenFengSDKLibLogMgr.getInstance().log("当前设备制造商=", manufacturer);

        if(manufacturer.equals("huawei")) {
            return _hasNotchInScreenForHuaWeiDevice(_context);
        } else if (manufacturer.equals("xiaomi")) {
            return _hasNotchInScreenForXiaoMiDevice(_context);
        } else if (manufacturer.equals("oppo")) {
            return _hasNotchInScreenForOppoDevice(_context);
        } else if (manufacturer.equals("vivo")) {
            return _hasNotchInScreenForVivoDevice(_context);
        }

        return false;
    }

    /**
     *华为是否刘海屏 接口
     */
    private boolean _hasNotchInScreenForHuaWeiDevice(Context context) {
        ChenFengSDKLibLogMgr.getInstance().log("调用获取当前设备是否有刘海屏接口 华为");

        if (null == context) {
            return false;
        }

        boolean ret = false;
        // Looking the class up by name lets this code run on any device; where the class is
        // absent, the caught exception leaves ret false.
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The reflective call returns an Object, which is cast and unboxed to boolean.
            ret = (boolean) get.invoke(hwNotchSizeUtil);
            ChenFengSDKLibLogMgr.getInstance().log("当前设备是否有刘海屏 has=" + ret);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            // Returning from finally makes every path, including a thrown exception, end with ret,
            // which stays false unless invoke succeeded.
            return ret;
        }
    }

    /**
     *  小米刘海屏判断
     */
    private boolean _hasNotchInScreenForXiaoMiDevice(Context context) {
        ChenFengSDKLibLogMgr.getInstance().log("调用获取当前设备是否有刘海屏接口 小米设备");
        if (null == context) {
            return false;
        }

        // The setting is read with default 0, so a missing key means no notch; only the exact
        // value 1 counts as true.
        boolean ret = Settings.Global.getInt(context.getContentResolver(), "force_black", 0) == 1;
        ChenFengSDKLibLogMgr.getInstance().log("当前设备是否有刘海屏 has=" + ret);
        return ret;
    }

    /**
     *   OPPO刘海屏判断
     */
    private boolean _hasNotchInScreenForOppoDevice(Context context) {
        ChenFengSDKLibLogMgr.getInstance().log("调用获取当前设备是否有刘海屏接口 OPPO设备");
        if (null == context) {
            return false;
        }

        // hasSystemFeature is false when no feature of this name is declared, so a build without
        // it reports no notch.
        boolean ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        ChenFengSDKLibLogMgr.getInstance().log("当前设备是否有刘海屏 has=" + ret);
        return ret;
    }

    /**
     *
     * 判断vivo是否有刘海屏
     */
    private boolean _hasNotchInScreenForVivoDevice(Context context) {
        ChenFengSDKLibLogMgr.getInstance().log("调用获取当前设备是否有刘海屏接口 vivo");

        if (null == context) {
            return false;
        }
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("com.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Called with the fixed int argument 0x00000020; its boolean return is taken as the
            // answer.
            ret = (boolean) get.invoke(ftFeature, 0x00000020);
            ChenFengSDKLibLogMgr.getInstance().log("当前设备是否有刘海屏 has=" + ret);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            // As in the Huawei check, every failure ends here with ret still false.
            return ret;
        }
    }
}
