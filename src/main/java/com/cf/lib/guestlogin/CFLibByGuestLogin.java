/*
 * Logs in a guest by reading the device identifier from CFOpenUDIDMgr and handing it to the
 * caller's callback as the uid, on the calling thread. The class has one shared instance, which is
 * created on the first getInstance call.
 */
package com.cf.lib.guestlogin;

import android.app.Activity;

import com.cf.lib.tool.ChenFengSDKLibLogMgr;
import com.cf.lib.tool.openudid.CFOpenUDIDMgr;

/**
 * SDK库的游客登陆
 */
public final class CFLibByGuestLogin {

    private CFLibByGuestLogin() {

    }

    public static final CFLibByGuestLogin getInstance() {
        return CFLibByGuestLogin.SingletonHolder.INSTANCE;
    }

    /**
     * SDK登陆
     */
    public void login(Activity _activity, _ICFLibByGuestLoginCallBack _callBack) {
        // A null callback ends the call after logging. No identifier is read.
        if (null == _callBack) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用 CFPHPAccessByGuestLogin login()接口失败，null == _callBack");
            return;
        }

        ChenFengSDKLibLogMgr.getInstance().log("游客登陆成功 uid：", CFOpenUDIDMgr.getInstance().getUDID(_activity));
        _callBack.onSuc(CFOpenUDIDMgr.getInstance().getUDID(_activity));
    }

    // 单例实例
    private static class SingletonHolder {
        private static final CFLibByGuestLogin INSTANCE = new CFLibByGuestLogin();
    }
}
