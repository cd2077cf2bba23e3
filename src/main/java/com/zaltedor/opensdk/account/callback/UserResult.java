/*
 * Plain mutable result holder. The four USER_RESULT constants, 0 to 3, give named outcomes, and
 * the public fields are filled by whoever reports the result.
 */
package com.zaltedor.opensdk.account.callback;

public class UserResult {
    // 成功
    public static final int USER_RESULT_LOGIN_SUCC = 0;
    // 失败
    public static final int USER_RESULT_LOGIN_FAIL = 1;
    // 取消
    public static final int USER_RESULT_LOGIN_CANCEL = 2;
    // 登出
    public static final int USER_RESULT_LOGOUT = 3;

    public String username;
    public String token;

    public String msg;
    public int code;
    public String time;
    public int number;
    
	public int user_auth_status;
	public int user_auth_control;
}
