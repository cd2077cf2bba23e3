/*
 * Checks, on a background thread, whether any of several installed apps is currently running,
 * matching them by their visible label. checkAppIsRunning splits a semicolon list of names and
 * takes fresh snapshots of running processes and installed apps. It then tries each name in turn
 * through _checkProcessForAppName and _WhetherTheAppNameIsRunning. The cursor, the snapshots and
 * the found app all live in instance fields, so each check's steps run in that order under the
 * instance lock. The first running match is reported by its label, and an empty name ends the walk
 * with onFail.
 */
package com.cf.lib.tool.checkprocess;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cf.lib.main.CFMain;
import com.cf.lib.tool.ChenFengSDKLibLogMgr;

import java.util.List;

public class CFCheckProcessMgr {
    private String mRunningAppName = "";
    private ActivityManager mActivityManager = null;
    private PackageManager mPackageManager = null;
    private List<ActivityManager.RunningAppProcessInfo> mAndroidProcessInfos = null;
    private List<ApplicationInfo> mAllAppList = null;

    /**
     * Names from the current request and the index of the one being tried; _checkProcessForAppName
     * advances the index after each miss.
     */
    private String[] mAppNameArray = null;
    private int mAppNameIndex = 0;

    /**
     * Found app for the current request; it is reset to null per request and set only when a label
     * match is also a running process.
     */
    private ApplicationInfo mApplicationInfo = null;

    // getInstance() takes its managers from the main activity that CFMain keeps.
    private CFCheckProcessMgr(){
        this(CFMain.getInstance().getMainActivity());
    }
    public CFCheckProcessMgr(Activity _activity){
        if(null == _activity){
            ChenFengSDKLibLogMgr.getInstance().logError("调用 CFCheckProcessMgr 构造函数接口失败，null == _activity return");
            return;
        }
        mRunningAppName = "";
        mActivityManager = (ActivityManager)_activity.getSystemService(Context.ACTIVITY_SERVICE);
        mPackageManager = _activity.getApplicationContext().getPackageManager();
    }

    /**
     * The result is read from mApplicationInfo, which stays null on a miss because each request
     * clears it and the walk stops at the first hit.
     */
    private ApplicationInfo _WhetherTheAppNameIsRunning(String appName) {
        if(null == appName || appName.isEmpty()){
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFCheckProcessMgr _WhetherTheAppNameIsRunning接口失败，null == appName || appName.isEmpty return");
            return null;
        }

        ApplicationInfo applicationInfo = null;
        // Both snapshots must be non-empty, otherwise nothing matches and the name counts as not
        // running.
        if (mAndroidProcessInfos.size() > 0 && mAllAppList.size() > 0 && (null != appName && appName.length() > 0)) {
            //第一步：根据App的名称，获取App的信息
            for (ApplicationInfo tempApplicationInfo : mAllAppList) {
                String appLabel = tempApplicationInfo.loadLabel(mPackageManager).toString();
                // A substring test, so "Chat" matches a label "Chat Pro"; only the first installed
                // app in list order that matches is checked, even if a later match is running.
                if (appLabel != null && (appLabel.equals(appName) || appLabel.indexOf(appName)> -1)) {
                    applicationInfo = tempApplicationInfo;
                    break;
                }
            }

            //第二部：获取这个App的信息后，我们在安卓进程这里，进行运行的检测
            for (ActivityManager.RunningAppProcessInfo actProcessInfoRunning : mAndroidProcessInfos) {
                if (null != actProcessInfoRunning  && null != applicationInfo && applicationInfo.processName.length() > 0) {
                    // Running is decided by equal process names between the matched app and a
                    // running process.
                    if (null != actProcessInfoRunning.processName && applicationInfo.processName.equals(actProcessInfoRunning.processName)) {
                        mApplicationInfo = applicationInfo;
                        break;
                    }
                }
            }
        }

        return mApplicationInfo;
    }

    private void _checkProcessForAppName(String _appName, _ICFCheckProcessCallBack _callBack) {
        if(null == _callBack){
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFCheckProcessMgr _checkProcessForAppName接口失败，null == _callBack return");
            return;
        }

        if(null == _appName || _appName.isEmpty()){
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFCheckProcessMgr _checkProcessForAppName接口失败，null == _appName || _appName.isEmpty () return");
            _callBack.onFail();
            return;
        }

        // The return value is ignored; the outcome is read from mApplicationInfo.
        _WhetherTheAppNameIsRunning(_appName);
        if (null != mApplicationInfo) {
            // Reports the installed label, not the requested name: asking for "Chat" may report
            // "Chat Pro".
            mRunningAppName = mApplicationInfo.loadLabel(mPackageManager).toString();
            if (null != _callBack) {
                _callBack.running(mRunningAppName);
            }
            return;
        }

        // On a miss the next name is tried recursively; when every name misses, neither running
        // nor onFail is called.
        mAppNameIndex++;
        if (mAppNameIndex < mAppNameArray.length) {
            _checkProcessForAppName(mAppNameArray[mAppNameIndex], _callBack);
        }
    }

    /**
     * Drops the previous snapshots and reads new ones, so each request sees processes and apps as
     * of its start.
     */
    private void _updateAndroidProcessInfo(){
        if (null != mAndroidProcessInfos) {
            mAndroidProcessInfos.clear();
            mAndroidProcessInfos = null;
        }
        if (null != mAllAppList) {
            mAllAppList.clear();
            mAllAppList = null;
        }
        //获得运行中的安卓进程信息
        mAndroidProcessInfos = mActivityManager.getRunningAppProcesses();
        // GET_UNINSTALLED_PACKAGES also lists apps that were removed but kept their data.
        mAllAppList = mPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        mPackageManager.getInstalledPackages(0);
    }

    /**
     * The holder class creates the instance on first call, which then needs CFMain's main activity
     * to be available.
     */
    public final static CFCheckProcessMgr getInstance(){
        return CFCheckProcessMgr.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static final CFCheckProcessMgr INSTANCE = new CFCheckProcessMgr();
    }

    /**
     * Returns at once; callbacks are invoked on the new worker thread, not on the caller's thread.
     */
    public void checkAppIsRunning(String _appNames, _ICFCheckProcessCallBack _callBack){
        new Thread(){
            public void run(){
                // Checks on one instance share its fields and lists, so they run one at a time.
                synchronized (CFCheckProcessMgr.this) {
                    // A null or empty list ends the request without calling either callback.
                    if(null == _appNames  || _appNames.equals("")){
                        ChenFengSDKLibLogMgr.getInstance().logError("调用 CFCheckProcessMgr checkAppIsRunning接口失败，appNames == null || appNames.equals return");
                        mRunningAppName = "";
                        return;
                    }

                    // For example, "A;B" gives ["A","B"], which are tried in order. An empty entry, as
                    // in "A;;B", calls onFail and ends the chain; so does a list of separators only.
                    mAppNameArray =	_appNames.split(";");
                    // Cleared so that a match from an earlier request cannot be reported for this
                    // one.
                    mAppNameIndex = 0;
                    mApplicationInfo = null;

                    _updateAndroidProcessInfo();

                    _checkProcessForAppName(mAppNameArray.length > 0 ? mAppNameArray[mAppNameIndex] : "", _callBack);
                }
            }
        }.start();
    }
}
