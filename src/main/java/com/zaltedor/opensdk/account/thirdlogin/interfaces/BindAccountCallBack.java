package com.zaltedor.opensdk.account.thirdlogin.interfaces;

public interface BindAccountCallBack {
	public void bindSuccess(long uid);
	public void bindFail();
}
