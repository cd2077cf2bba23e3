package com.zaltedor.opensdk.account.thirdlogin.interfaces;

import org.json.JSONObject;

/**
 * third login result call back interface
 */
public interface AuthCallBack {
	/**
	 * called when the third platform authorization succeeds.
	 */
	public void authSuccess(JSONObject responseObj,int type);
	/**
	 * called when the third platform authorization fails.
	 */
	public void authFailed();
}
