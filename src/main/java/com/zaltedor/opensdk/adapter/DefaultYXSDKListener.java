/*
 * Implements the SDK listener interface with an empty body for each callback. A caller can
 * subclass it and override only the result notifications it cares about, while the rest are
 * silently ignored; no state is kept.
 */
package com.zaltedor.opensdk.adapter;

import com.zaltedor.opensdk.IYXSDKListener;
import com.zaltedor.opensdk.InitResult;
import com.zaltedor.opensdk.LoginResult;
import com.zaltedor.opensdk.PayResult;

public class DefaultYXSDKListener implements IYXSDKListener{

	@Override
	public void onResult(int code, String msg) {
	}

	@Override
	public void onLoginResult(LoginResult info) {
	}

	@Override
	public void onSwitchAccount() {
		
	}

	@Override
	public void onSwitchAccount(LoginResult result) {
		
	}

	@Override
	public void onLogout() {
		
	}

	@Override
	public void onAuthResult(boolean isGuest, int nextStep, String birthday, String ext) {

	}

	@Override
	public void onPayResult(PayResult result) {

	}

	@Override
	public void onInitResult(InitResult result) {
		
	}

	@Override
	public void onBindResult(long bindState) {
		
	}

}
