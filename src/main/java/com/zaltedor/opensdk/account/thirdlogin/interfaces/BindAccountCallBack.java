/*
 * Callback reporting whether account binding succeeded, passing the resulting bind state.
 */
package com.zaltedor.opensdk.account.thirdlogin.interfaces;

public interface BindAccountCallBack {
	public void bindSuccess(long bindState);
	public void bindFail();
}
