/*
 * Connects the user-plugin interface to the YXAccountSDK singleton. The constructor initializes
 * that SDK with the given activity and the parameters from YXSDK. Login, extra-data submission,
 * the account center, logout and account binding then each forward to it. Every capability check
 * reports true, while showForum only writes a log line.
 */
package com.zaltedor.opensdk;

import android.app.Activity;

import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.utils.LogUtil;

public class YXAccountUser extends YXUserAdapter {
    private static final String TAG = YXAccountUser.class.getSimpleName();
    private Activity context;

    public YXAccountUser(Activity context) {
        LogUtil.iT(TAG, "构造方法被执行");
        this.context = context;
        // Initialization of YXAccountSDK happens only here, so every forwarding method below
        // depends on an instance of this class having been constructed first.
        YXAccountSDK.getInstance().initSDK(this.context, YXSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        LogUtil.iT(TAG, "login");
        YXAccountSDK.getInstance().login();
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
            YXAccountSDK.getInstance().submitExtendData(extraData);
    }

    @Override
    public boolean showAccountCenter() {
        YXAccountSDK.getInstance().showAccountCenter();
        // Returns true unconditionally, whatever the SDK call did.
        return true;
    }

    @Override
    public boolean isSupportAccountCenter() {
        return true;
    }

    @Override
    public boolean isSupportForum() {
        return true;
    }

    @Override
    public void showForum() {
        LogUtil.iT(TAG, "showForum");
    }

    @Override
    public boolean isSupportLogout() {
        return true;
    }

    @Override
    public void logout() {
        YXAccountSDK.getInstance().logout();
    }

    @Override
    public void bindAccount() {
        YXAccountSDK.getInstance().bindAccount();
    }

}
