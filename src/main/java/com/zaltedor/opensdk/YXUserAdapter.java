/*
 * Implements the IUser hooks with empty bodies or false results, so a game with no account center,
 * forum or login features gets do-nothing behaviour. The one method that acts is exit, which
 * passes control straight back to the given listener.
 */
package com.zaltedor.opensdk;

import com.zaltedor.opensdk.bean.UserExtraData;
import com.zaltedor.opensdk.interfaces.ExitIAPListener;
import com.zaltedor.opensdk.interfaces.IUser;

/**
 * !用户账号适配器，如果无账号中心、论坛等功能，用户操作接口在这里留空即可。
 * <p>
 */
public class YXUserAdapter implements IUser {
    /**
     * 登录
     */
    @Override
    public void login() {

    }

    /**
     * 带参登录
     */
    @Override
    public void login(String customData) {

    }

    /**
     * 切换账号
     */
    @Override
    public void switchLogin() {

    }

    @Override
    public boolean isSupportLogout() {
        // Returning false tells callers that logout is not offered here, so logout stays a no-op.
        return false;
    }

    /**
     * 注销
     */
    @Override
    public void logout() {

    }

    /**
     * 提交额外信息
     */
    @Override
    public void submitExtraData(UserExtraData extraData) {

    }

    /**
     * 实名注册
     */
    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    /**
     * !退出方法
     */
    @Override
    public void exit(ExitIAPListener exitIAPListener) {
        // The listener must not be null because it is called directly. Its showExit decides how
        // the exit looks.
        exitIAPListener.showExit();
    }

    @Override
    public void toStore() {

    }

    /**
     * 关闭商品等页面回调
     */
    @Override
    public void exitStore() {

    }

    @Override
    public boolean showAccountCenter() {
        // Always false: no account center is shown, which matches isSupportAccountCenter below.
        return false;
    }

    @Override
    public boolean isSupportAccountCenter() {
        return false;
    }

    @Override
    public boolean isSupportForum() {
        return false;
    }

    @Override
    public void showForum() {

    }

    @Override
    public void bindAccount() {

    }



    /** The result of sending the user data to the CK server (YXUser); nothing to do by default. */
    @Override
    public void sendUserDataSuccess() {

    }

    @Override
    public void sendUserDataFail(String message) {

    }
}
