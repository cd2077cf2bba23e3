/*
 * Account plugin contract, type 1, covering login, logout, account binding, account center, forum,
 * exit, store and real-name checks. It extends SendUserDataCallBack, so every implementation must
 * also provide the callbacks for user data being sent successfully or failing with a message.
 */
package com.zaltedor.opensdk.interfaces;

import com.zaltedor.opensdk.bean.UserExtraData;

/**
 * 账号SDK接口
 *
 */

public interface IUser extends SendUserDataCallBack {
    int ASYNACTION_TYPE0 = 0;
    int PLUGIN_TYPE = 1;

    void login();

    void login(String loginChannel);

    void logout();

    void bindAccount();

    void switchLogin();

    boolean isSupportLogout();

    boolean isSupportAccountCenter();

    boolean showAccountCenter();

    boolean isSupportForum();

    void showForum();

     //退出游戏
    void exit(ExitIAPListener exitlistener);

    void toStore();

    void exitStore();

    void queryAntiAddiction();

    void realNameRegister();

    void submitExtraData(UserExtraData userExtraData);

}
