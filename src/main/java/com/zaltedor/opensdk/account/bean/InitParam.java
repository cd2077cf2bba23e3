/*
 * Holds the account layer's start-up settings in a plain mutable bean: channel and app
 * identifiers, a login area, and integer switches for registration, account kinds, the floating
 * view and each third-party login. Four switches are public fields. The rest sit behind getters
 * and setters that store what they are given without checks.
 */
package com.zaltedor.opensdk.account.bean;

public class InitParam {
    // 渠道
    private String channel;
    // 关闭游戏账号注册
    public int closeRegisterOwnAccount;
    // 是否开启100d账号
    public int open100DAccount;
    // 是否开启游戏账号
    public int openGameAccount;
    // 是否开启悬浮窗
    public int openFloatView;
    /**
     * Exposed as getSDKAppId/setSDKAppId rather than under its own field name.
     */
    private String appId;
    private String subAppId;
    /**
     * Any int is accepted. 2 is the only value named here (LoginArea.AREA_OVERSEA), and an area
     * that was never set reads 0.
     */
    private int area;
    /**
     * The login switches are ints rather than booleans and read 0 until set. No setter limits them
     * to 0 or 1, so readers of these values decide how a nonzero value is treated.
     */
    private int openWXLogin;
    private int openFBLogin;
    private int openGoogleLogin;
    private int openTwitterLogin;
    private int openNaver;

    public static class LoginArea {
        public static final int AREA_OVERSEA = 2;// 海外地区
    }

    /**
     * 是否开启开启第三方登录,Naver
     */
    public int getOpenNaver() {
        return openNaver;
    }
    /**
     * 是否开启开启第三方登录,Naver
     */
    public void setOpenNaver(int openNaver) {
        this.openNaver = openNaver;
    }

    /**
     * 乐区ID
     */
    public String getSDKAppId() {
        return appId;
    }

    /**
     * 乐区ID
     */
    public void setSDKAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * 是否开启开启第三方登录微信
     */
    public int getOpenWXLogin() {
        return openWXLogin;
    }

    /**
     * 是否开启开启第三方登录微信
     */
    public void setOpenWXLogin(int openWXLogin) {
        this.openWXLogin = openWXLogin;
    }

    /**
     * 是否开启开启第三方登录Facebook
     */
    public int getOpenFBLogin() {
        return openFBLogin;
    }

    /**
     * 是否开启开启第三方登录Facebook
     */
    public void setOpenFBLogin(int openFBLogin) {
        this.openFBLogin = openFBLogin;
    }

    /**
     * 子游戏ID
     */
    public String getSubAppId() {
        return subAppId;
    }

    /**
     * 子游戏ID
     */
    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    /**
     * 地区
     */
    public int getArea() {
        return area;
    }

    /**
     * 地区
     */
    public void setArea(int area) {
        this.area = area;
    }

    /**
     * 是否开启Google登录
     */
    public int getOpenGoogleLogin() {
        return openGoogleLogin;
    }

    /**
     * 是否开启Google登录
     */
    public void setOpenGoogleLogin(int openGoogleLogin) {
        this.openGoogleLogin = openGoogleLogin;
    }

    /**
     * 是否开启开启第三方登录Twitter
     */
    public int getOpenTwitterLogin() {
        return openTwitterLogin;
    }

    /**
     * 是否开启开启第三方登录Twitter
     */
    public void setOpenTwitterLogin(int openTwitterLogin) {
        this.openTwitterLogin = openTwitterLogin;
    }
}
