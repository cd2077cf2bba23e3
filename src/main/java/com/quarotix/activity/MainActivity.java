/*
 * Hosts the Unity player and relays two kinds of traffic to SDK singletons. Public bridge methods
 * pass their arguments unchanged to Unity2SDKProcess and hand back its results. Most lifecycle,
 * intent, permission and result callbacks run the Unity base implementation first and then notify
 * CFMain and SDKAccessMgr, in that order, and most of them also write a CFLogMgr line. A static
 * reference to the live activity is kept so that other code can reach it.
 */
package com.quarotix.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.cf.lib.main.CFMain;
import com.cf.lib.tool.CFLogMgr;
import com.sdk.manage.SDKAccessMgr;
import com.sdk.manage.Unity2SDKProcess;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate and never cleared in this class, so it is null until the first onCreate and,
     * after a recreation, points at the newest instance.
     */
    private static MainActivity mInstance;

    /**
     * Callers must handle a null result before the activity has been created.
     */
    public static MainActivity getInstance() {
        return mInstance;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only SDKAccessMgr hears about configuration changes; CFMain is not notified here.
        SDKAccessMgr.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * This and the other bridge methods through showUserCenter, apart from the empty
     * FnEnableBugly, pass their argument, if any, unchanged to the Unity2SDKProcess singleton and
     * return its result unaltered; none of them touch activity state.
     */
    public boolean joinQQGroup(String jsonParam) {
        return Unity2SDKProcess.getInstance().joinQQGroup(jsonParam);
    }

    public void FnShowGrade() {
        Unity2SDKProcess.getInstance().FnShowGrade();
    }

    public void FnEnableBugly() {
    }

    public void checkOBB() {
        Unity2SDKProcess.getInstance().checkOBB();
    }

    public void checkPermission(String jsonParam) {
        Unity2SDKProcess.getInstance().checkPermission(jsonParam);
    }

    public void download(String jsonParam) {
        Unity2SDKProcess.getInstance().download(jsonParam);
    }

    public String getIDFA() {
        return Unity2SDKProcess.getInstance().getIDFA();
    }

    public String getIDFK() {
        return Unity2SDKProcess.getInstance().getIDFK();
    }

    public String getIDFV() {
        return Unity2SDKProcess.getInstance().getIDFV();
    }

    public void submitExtraData(String jsonParam) {
        Unity2SDKProcess.getInstance().submitExtraData(jsonParam);
    }

    public void localPush(String jsonParam) {
        Unity2SDKProcess.getInstance().localPush(jsonParam);
    }

    public boolean getIsNeedLogout(String jsonParam) {
        return Unity2SDKProcess.getInstance().getIsNeedLogout(jsonParam);
    }

    public boolean getIsNeedShowUserCenter(String jsonParam) {
        return Unity2SDKProcess.getInstance().getIsNeedShowUserCenter(jsonParam);
    }

    public String getSubAppID(String jsonParam) {
        return Unity2SDKProcess.getInstance().getSubAppID(jsonParam);
    }

    public String getChannelID(String jsonParam) {
        return Unity2SDKProcess.getInstance().getChannelID(jsonParam);
    }

    public String getGameID(String jsonParam) {
        return Unity2SDKProcess.getInstance().getGameID(jsonParam);
    }

    public void init(String jsonParam) {
        Unity2SDKProcess.getInstance().init(jsonParam);
    }

    public void login(String jsonParam) {
        Unity2SDKProcess.getInstance().login(jsonParam);
    }

    public void logout(String jsonParam) {
        Unity2SDKProcess.getInstance().logout(jsonParam);
    }

    public void pay(String jsonParam) {
        Unity2SDKProcess.getInstance().pay(jsonParam);
    }

    public void share(String jsonParam) {
        Unity2SDKProcess.getInstance().share(jsonParam);
    }

    public void exit(String jsonParam) {
        Unity2SDKProcess.getInstance().exit(jsonParam);
    }

    public void release(String jsonParam) {
        Unity2SDKProcess.getInstance().release(jsonParam);
    }

    public void showUserCenter(String jsonParam) {
        Unity2SDKProcess.getInstance().showUserCenter(jsonParam);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, then CFMain and SDKAccessMgr each receive the
        // same request code, result code and intent, so either can act on it.
        super.onActivityResult(requestCode, resultCode, data);
        CFLogMgr.getInstance().log("TalvilinActivity onactivityresult");
        CFMain.getInstance().onActivityResult(requestCode, resultCode, data);
        SDKAccessMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FEATURE_NO_TITLE has to be requested before super.onCreate
        // installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Stored after the Unity base setup but before the SDK managers start, so getInstance
        // already returns this activity while CFMain.onCreate and SDKAccessMgr.onCreate run.
        mInstance = this;
        CFMain.getInstance().onCreate(this, savedInstanceState);
        CFLogMgr.getInstance().log("TalvilinActivity oncreate");
        SDKAccessMgr.getInstance().onCreate(this, savedInstanceState);
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        // RGB_565 asks for a 16-bit pixel format without an alpha channel; it is applied after
        // both managers have started.
        getWindow().setFormat(PixelFormat.RGB_565);
    }

    @Override
    protected void onDestroy() {
        CFLogMgr.getInstance().log("TalvilinActivity ondestroy");
        CFMain.getInstance().onDestroy();
        SDKAccessMgr.getInstance().onDestroy();
        // Both managers are told before killProcess, because killProcess ends the whole process
        // and every singleton's state with it; the super.onDestroy call that follows only runs if
        // the kill has not yet taken effect.
        System.gc();
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CFLogMgr.getInstance().log("TalvilinActivity onNewIntent");
        CFMain.getInstance().onNewIntent(intent);
        SDKAccessMgr.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CFLogMgr.getInstance().log("TalvilinActivity onpause");
        CFMain.getInstance().onPause();
        SDKAccessMgr.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CFLogMgr.getInstance().log("TalvilinActivity onrestart");
        CFMain.getInstance().onRestart();
        SDKAccessMgr.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CFLogMgr.getInstance().log("TalvilinActivity onresume");
        CFMain.getInstance().onResume();
        SDKAccessMgr.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CFLogMgr.getInstance().log("TalvilinActivity onstart");
        CFMain.getInstance().onStart();
        SDKAccessMgr.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CFLogMgr.getInstance().log("TalvilinActivity onstop");
        CFMain.getInstance().onStop();
        SDKAccessMgr.getInstance().onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Here CFMain is notified before the log line, unlike the other callbacks; both managers
        // get the same arrays, where grantResults[i] belongs to permissions[i].
        CFMain.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        CFLogMgr.getInstance().log("TalvilinActivity onrequestpermissionresult");
        SDKAccessMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base class still sees every key, but false is always returned, so the caller is told
        // the event was not consumed, whatever the base class decided.
        super.onKeyDown(keyCode, event);
        return false;
    }
}
