/*
 * Receives calls from the Unity side, logs each one through CFLogMgr, and forwards it to the
 * SDKAccessMgr singleton, returning that manager's value where it has one. Most entry points take
 * a jsonStr only to log it and then call a no-argument SDKAccessMgr method. joinQQGroup,
 * localPush, pay, share and submitExtraData pass the string on unchanged. download is the one path
 * that skips SDKAccessMgr and posts the download start onto the main activity's UI thread. The
 * class keeps no state of its own, so calls can come in any order.
 */
package com.sdk.manage;

import com.cf.lib.tool.CFLogMgr;
import com.quarotix.activity.MainActivity;
import com.yx.sdk.DownLoadManager;

public class Unity2SDKProcess {

    /**
     * Holder idiom: the JVM creates INSTANCE when SingletonHolder is first loaded, which happens
     * on the first getInstance call. Creation is therefore lazy, and class initialisation runs it
     * only once even when callers arrive concurrently.
     */
    private static class SingletonHolder {
        private static final Unity2SDKProcess INSTANCE = new Unity2SDKProcess();
    }

    /**
     * Private, so getInstance is the only way to reach the shared instance.
     */
    private Unity2SDKProcess(){
    }

    public static final Unity2SDKProcess getInstance() {
        return Unity2SDKProcess.SingletonHolder.INSTANCE;
    }


    //sdk显示评分界面
    public void FnShowGrade() {
        CFLogMgr.getInstance().log("Unity调用Android接口 FnShowGrade");

        SDKAccessMgr.getInstance().ShowSDKGradeView();
    }

    //检查OBB
    public void checkOBB() {
        CFLogMgr.getInstance().log("Unity调用Android接口 checkOBB");

        SDKAccessMgr.getInstance().checkOBB();
    }

    //检查权限
    public void checkPermission(String jsonStr) {
        // jsonStr is only logged. SDKAccessMgr.checkPermission takes no arguments, so the string's
        // contents cannot affect the check.
        CFLogMgr.getInstance().log("Unity调用Android接口 checkPermission jsonStr：",jsonStr);

        SDKAccessMgr.getInstance().checkPermission();
    }

    public void download(final String url) {
        CFLogMgr.getInstance().log("Unity调用Android接口 download url:",url);

        // Posting through runOnUiThread makes startDownLoad run on the UI thread whatever thread
        // Unity called from, and this method returns before the download starts.
        // MainActivity.getInstance() is read again inside run, so the activity passed is the one
        // that call returns when the runnable executes.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownLoadManager.getInstance().startDownLoad(MainActivity.getInstance() ,url);
            }
        });
    }


    //SDK退出
    public void exit(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 exit jsonStr:",jsonStr);

        SDKAccessMgr.getInstance().exit();
    }

    //获取渠道ID
    public String getChannelID(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 getChannelID jsonStr:",jsonStr);

        // The argument plays no part in the result; the value comes back from SDKAccessMgr
        // unchanged.
        return SDKAccessMgr.getInstance().getChannelID();
    }

    //获取游戏ID
    public String getGameID(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 getGameID jsonStr:",jsonStr);

        return SDKAccessMgr.getInstance().getGameID();
    }

    //获取广告ID
    public String getIDFA() {
        CFLogMgr.getInstance().log("Unity调用Android接口 getIDFA ");

        return SDKAccessMgr.getInstance().getIDFA();
    }

    //获取IDFK
    public String getIDFK() {
        CFLogMgr.getInstance().log("Unity调用Android接口 getIDFK ");

        return SDKAccessMgr.getInstance().getIDFK();
    }

    //获取IDFV
    public String getIDFV() {
        CFLogMgr.getInstance().log("Unity调用Android接口 getIDFV ");

        return SDKAccessMgr.getInstance().getIDFV();
    }

    //查询是否需要登出
    public boolean getIsNeedLogout(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 getIsNeedLogout jsonStr:",jsonStr);

        return SDKAccessMgr.getInstance().getIsNeedLogout();
    }

    //查询是否需要显示用户中心
    public boolean getIsNeedShowUserCenter(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 getIsNeedShowUserCenter jsonStr:",jsonStr);

        return SDKAccessMgr.getInstance().getIsNeedShowUserCenter();
    }

    //查询子应用ID
    public String getSubAppID(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 getSubAppID jsonStr:",jsonStr);

        return SDKAccessMgr.getInstance().getSubAppID();
    }

    //SDK初始化
    public void init(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 init jsonStr:",jsonStr);

        SDKAccessMgr.getInstance().init();
    }

    //加入QQ群
    public boolean joinQQGroup(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 joinQQGroup _jsonStr="+jsonStr);

        // No parsing happens here; the raw string goes to SDKAccessMgr as received, and its
        // boolean is returned directly.
        return SDKAccessMgr.getInstance().joinQQGroup(jsonStr);
    }

    //本地推送
    public void localPush(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 localPush _jsonStr="+jsonStr);

        SDKAccessMgr.getInstance().localPush(jsonStr);
    }

    //SDK登录
    public void login(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 login jsonStr:",jsonStr);

        SDKAccessMgr.getInstance().login();
    }


    //SDK注销
    public void logout(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 logout jsonStr:",jsonStr);

        SDKAccessMgr.getInstance().logout();
    }

    //充值
    public void pay(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 pay jsonStr:",jsonStr);

        // The payment payload is forwarded as the raw string, the same as localPush and
        // submitExtraData.
        SDKAccessMgr.getInstance().pay(jsonStr);
    }

    //SDK释放
    public void release(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 release jsonStr:",jsonStr);

        SDKAccessMgr.getInstance().release();
    }


    //分享
    public void share(String jsonStr) {
        // Only the method name is logged here, not jsonStr, but jsonStr is still forwarded to
        // SDKAccessMgr.share.
        CFLogMgr.getInstance().log("Unity调用Android接口 share");

        SDKAccessMgr.getInstance().share(jsonStr);
    }


    //显示用户中心
    public void showUserCenter(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 showUserCenter jsonStr:",jsonStr);

        SDKAccessMgr.getInstance().showUserCenter();
    }

    //SDK提交扩展数据
    public void submitExtraData(String jsonStr) {
        CFLogMgr.getInstance().log("Unity调用Android接口 submitExtraData jsonStr:",jsonStr);

        SDKAccessMgr.getInstance().submitExtraData(jsonStr);
    }


}
