/*
 * Holds the app's main Activity for the library and receives the Activity lifecycle calls that the
 * host forwards to it. onCreate stores the Activity, then switches it to full screen and keeps its
 * screen on. Permission results and restarts are passed on to CFPermissionsMgr, and the other
 * lifecycle methods only log. The single instance is created on the first getInstance call.
 */
package com.cf.lib.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cf.lib.tool.CFDeviceSettingMgr;
import com.cf.lib.tool.CFLogMgr;
import com.cf.lib.tool.ChenFengSDKLibLogMgr;
import com.cf.lib.tool.permissions.CFPermissionsMgr;

/**
 *  初始化，生命周期相关
 */
public final class CFMain {
    // 主界面
    private Activity mMainActivity = null;

    private CFMain() {
    }

    private void _init(Activity _activity){
        ChenFengSDKLibLogMgr.getInstance().log("调用CFMain ", "init接口");

        mMainActivity = _activity;
    }

    // 单例
    public static final CFMain getInstance() {
        return CFMain.SingletonHolder.INSTANCE;
    }

    // 获取主界面
    public Activity getMainActivity(){
        // Stays null until onCreate has run with a non-null Activity, and each later onCreate
        // replaces it.
        return mMainActivity;
    }

    // -----------------------------生命周期相关接口----------------------------------
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        ChenFengSDKLibLogMgr.getInstance().log("调用CFMain ", "onActivityResult");
    }

    public void onCreate(Activity _activity, Bundle savedInstanceState){

        // Debug日志
        CFLogMgr.getInstance().isDebug();

        ChenFengSDKLibLogMgr.getInstance().log("调用CFMain ", "onCreate");

        // A null Activity stops here, so the stored Activity and the screen settings stay as they
        // were.
        if (null == _activity) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFMain onCreate接口失败 null == _activity return");
            return;
        }

        _init(_activity);

        // 设置全屏
        CFDeviceSettingMgr.getInstance().setFullScreen(_activity);
        // 设备保持唤醒
        CFDeviceSettingMgr.getInstance().setDeviceKeepScreenOn(_activity);
    }

    public void onDestroy(){
        ChenFengSDKLibLogMgr.getInstance().log("调用CFMain ", "onDestroy");
    }

    public void onNewIntent(Intent intent){
        ChenFengSDKLibLogMgr.getInstance().log("调用CFMain ", "onNewIntent");
    }

    public void onPause(){
        ChenFengSDKLibLogMgr.getInstance().log("调用CFMain ", "onPause");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        ChenFengSDKLibLogMgr.getInstance().log("调用CFMain ", "onRequestPermissionsResult");

        // CFPermissionsMgr only sees permission results if the host Activity calls this from its
        // own onRequestPermissionsResult.
        CFPermissionsMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart(){
        ChenFengSDKLibLogMgr.getInstance().log("调用CFMain ", "onRestart");

        // CFPermissionsMgr is told each time the host Activity restarts after being stopped.
        CFPermissionsMgr.getInstance().onReStart();
    }

    public void onResume(){
        ChenFengSDKLibLogMgr.getInstance().log("调用CFMain ", "onResume");
    }

    public void onStart(){
        ChenFengSDKLibLogMgr.getInstance().log("调用CFMain ", "onStart");
    }

    public void onStop(){
        ChenFengSDKLibLogMgr.getInstance().log("调用CFMain ", "onStop");
    }
    // -----------------------------生命周期相关接口----------------------------------

    // 单例实例
    private static class SingletonHolder {
        private static final CFMain INSTANCE = new CFMain();
    }
}
