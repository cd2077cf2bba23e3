/*
 * Callback reporting whether switching to another account succeeded or failed.
 */
package com.zaltedor.opensdk.account.thirdlogin.interfaces;

public interface SwitchAccountCallBack {
	public void switchSuccess();
	public void switchFail();
}
