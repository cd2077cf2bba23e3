package com.cf.lib.guestlogin;

/**
 * 游客登陆信息回调接口
 */
public abstract interface _ICFLibByGuestLoginCallBack {
    // 成功
    public void onSuc(String _uid);
    // 失败
    public void onFail();
}
