package com.zaltedor.opensdk;

/**
 * Callbacks the SDK delivers to the game for init, login, pay and other results.
 */
public interface IYXSDKListener {


    /**
     * 初始化结果回调
     *
     * @param initResult
     */
    void onInitResult(InitResult initResult);


    /**
     * 登录回调
     *
     * @param loginResult
     */
    void onLoginResult(LoginResult loginResult);


    /**
     * 登出回调
     */
    void onLogout();


    /**
     * 切换账号回调
     *
     */
    void onSwitchAccount(LoginResult result);

    /**
     * Overload with no result argument, kept alongside the LoginResult version.
     */
    void onSwitchAccount();


    /**
     * 支付回调
     *
     * @param payResult
     */
    void onPayResult(PayResult payResult);


    /**
     * 绑定回调
     */
    void onBindResult(long bindState);


    /**
     * 认证回调
     *
     * @param loginSuccess      认证是否成功
     * @param authenticateCode  认证码
     * @param plugin            认证类型
     * @param authenticatorData 认证数据
     */
    void onAuthResult(boolean loginSuccess, int authenticateCode, String plugin, String authenticatorData);
    /**
     * 通用回调接口
     *
     * @param code 回调码
     * @param msg  返回信息
     */
    void onResult(int code, String msg);
}
