/*
 * Reads facts about the running app and the device from PackageManager and the storage state: the
 * app label, package name, signature hash, version name and code, whether an SD card is mounted,
 * and whether another package is installed. Given a null Context or Activity, each method returns
 * a fallback value ("", 0, false or null, depending on the method) instead of doing the lookup.
 * The single instance is created on the first getInstance call.
 */
package com.cf.lib.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK库的APP
 */
public final class CFAppInfoMgr {

    private CFAppInfoMgr() {

    }

    public static final CFAppInfoMgr getInstance() {
        return CFAppInfoMgr.SingletonHolder.INSTANCE;
    }

    /**
     * 获取app名字
     * @param _context
     * @return
     */
    public String getAppName(Context _context) {

        if (null == _context) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFAppInfoMgr getAppName接口失败，null==_context return");
            return "";
        }

        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            // The label is read through the application context's PackageManager, looking up this
            // app's own package name with no extra flags.
            packageManager = _context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    _context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFAppInfoMgr getAppName接口失败，异常 e:", e.toString());
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);

        return applicationName;
    }

    /**
     * 获取应用包名
     * @param _context
     * @return
     */
    public String getAppPackageName(Context _context) {

        // Starts as "", so an exception from getPackageName also gives "".
        String strAppPackageName = "";

        if (null == _context) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFAppInfoMgr getAppPackageName接口失败，null==_context return");
            return "";
        }

        try {
            strAppPackageName = _context.getPackageName();
        } catch (Exception e) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFAppInfoMgr getAppPackageName接口失败，异常 e:", e.toString());
        }

        return strAppPackageName;
    }

    /**
     * 获取App签名
     * @param _context
     * @return
     */
    public String getAppSign(Context _context) {
        if (null == _context) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFAppInfoMgr getAppSign接口失败，null==_context return");
            return "";
        }

        PackageManager manager = _context.getPackageManager();
        // GET_SIGNATURES fills each PackageInfo's signatures array, which the loop reads for the
        // matching package.
        List<PackageInfo> list = manager.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for(PackageInfo info : list) {
            // Only the first signature of this app's own package is hashed, and its
            // character-string form is what goes to CFMd5Mgr.
            if(info.packageName.equals(_context.getPackageName())){
                return CFMd5Mgr
                        .getInstance()
                        .getMD5(info.signatures[0]
                                .toCharsString());
            }
        }
        // Reached when this app's own package is not in the installed list. Unlike the
        // null-context case, this returns null, not "".
        return null;
    }

    /**
     * 获取应用版本信息 例如1.0.0
     * @param _context 上下文
     * @return
     */
    public String getAppVersion(Context _context) {

        if (null == _context) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFAppInfoMgr getAppVersion接口失败，null==_context return");
            return "";
        }

        try {
            PackageManager packageManager = _context.getPackageManager();
            // Flags 0 is enough here, because only versionName is read.
            PackageInfo packageInfo = packageManager.getPackageInfo(_context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFAppInfoMgr getAppVersion接口失败，异常 e:", e.toString());
        }
        return "";
    }

    /**
     * 获取应用版本号 例如13
     * @param _context 上下文
     * @return
     */
    public int getAppVersionCode(Context _context) {

        if (null == _context) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFAppInfoMgr getAppVersionCode接口失败，null == _context return");
            return 0;
        }

        try {
            PackageManager packageManager = _context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(_context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFAppInfoMgr getAppVersionCode接口失败，异常 e:", e.toString());
        }
        // 0 is also returned when the package lookup fails, so a caller cannot tell a failure from
        // a real version code of 0.
        return 0;
    }

    /**
     * 判断是否有外部未卸载的sd卡
     * @return 是否存在sd卡-卸载
     */
    public boolean getExistSDCard() {
        boolean flag = false;

        // Reads the state of the primary external storage, which is not necessarily a removable
        // card.
        String sdcard = Environment.getExternalStorageState();

        // Only the fully mounted state counts. A card mounted read-only reports a different state
        // and gives false.
        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
            flag = true;
        }

        return flag;
    }

    /**
     * 判断是否有外部未卸载的可移除sd卡
     * @return 是否存在sd卡-卸载
     */
    public boolean getExistSDCard(Activity _activity) {
        boolean flag = false;

        // A null Activity gives false without logging.
        if (null == _activity) {
            return false;
        }

        // Checks every volume CFStorageUtils reports for the Activity. Any volume that is both
        // removable and mounted sets the flag.
        ArrayList<CFStorageUtils.Volume> list_volume = CFStorageUtils.getVolume(_activity);
        for (int i = 0; i < list_volume.size(); i++) {
            if (list_volume.get(i).isRemovable()
                    &&list_volume.get(i).getState().equals(Environment.MEDIA_MOUNTED)) {

                // The loop does not stop here, so every volume is still logged. The result is true
                // if any volume matched.
                flag = true;
            }

            ChenFengSDKLibLogMgr.getInstance().log("调用getExistSDCard list_volume=", "path:" + list_volume.get(i).getPath() +
                    "----removable:" + list_volume.get(i).isRemovable() + "---state:" + list_volume.get(i).getState());
        }

        return flag;
    }

    /**
     * 是否有相应的app
     * @param _packageName 包名
     * @return
     */
    public boolean ifHaveApp(Context _context, String _packageName) {

        // A null or empty package name is refused here.
        if (null == _context || null == _packageName || _packageName.isEmpty()) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFAppInfoMgr " + "ifHaveApp接口失败，null == _context || null == _packageName || _packageName.isEmpty () return");
            return false;
        }

        // Starts empty. After the loop it holds every returned package name, each followed by a
        // comma.
        String strAppList = "";
        List<ApplicationInfo> packages = _context.getApplicationContext()
                .getPackageManager().getInstalledApplications(
                        0);
        for(ApplicationInfo packageInfo : packages) {
            String strPackName = packageInfo.packageName;

            // Each name goes in front, followed by a comma. So packages a then b give "b,a,", and
            // the check below searches ",b,a," for ",a,".
            strAppList = strPackName + "," + strAppList;
        }

        // Whole names only: with a comma in front of the list, "com.a" does not match "com.ab".
        if (("," + strAppList).contains("," + _packageName + ",")) {
            // 有相关app
            return true; }

        // 没有该app
        return false;
    }

    // 单例实例
    private static class SingletonHolder {
        private static final CFAppInfoMgr INSTANCE = new CFAppInfoMgr();
    }
}
