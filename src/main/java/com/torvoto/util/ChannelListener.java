/*
 * Forwards SDK callbacks to Unity as messages to the PYSDKManager object: init completion, login
 * uid and token as JSON, logout, and the pay outcome as a success flag. One lazily created
 * instance holds the init flags, so they persist across callbacks. onResult maps numeric codes
 * onto the same handlers.
 */
package com.torvoto.util;

import android.util.Log;

import com.zaltedor.opensdk.IYXSDKListener;
import com.zaltedor.opensdk.InitResult;
import com.zaltedor.opensdk.LoginResult;
import com.zaltedor.opensdk.PayResult;
import com.zaltedor.opensdk.plugin.YXUser;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class ChannelListener implements IYXSDKListener {

	private ChannelListener() {

	}

	private static ChannelListener instance = null;

	/**
	 * Created on the first call and reused afterwards, so every caller shares isFirstInit and
	 * isInitOver.
	 */
	public static IYXSDKListener getInstance() {
		if (instance == null) {
			instance = new ChannelListener();
		}
		return instance;
	}

	/**
	 * With three init callbacks, the first only clears isFirstInit, the second sets isInitOver and
	 * notifies Unity, and the third does nothing.
	 */
	private boolean isFirstInit = true;
	private boolean isInitOver = false;

	@Override
	public void onInitResult(InitResult result) {
		Log.d("=====PY=====", "onInitResult");
		// the first call is skipped; Unity is notified once on a later call
		if (isFirstInit) {
			isFirstInit = false;
			return;
		}

		if (!isInitOver) {
			isInitOver = true;
			UnityPlayer.UnitySendMessage("PYSDKManager", "OnInitComplete", "");
		}
	}

	@Override
	public void onLoginResult(LoginResult result) {
		Log.d("=====PY=====", "onLoginResult");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", result.getUid());
			json.put("token", result.getToken());

			UnityPlayer.UnitySendMessage("PYSDKManager", "OnLoginComplete", json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLogout() {
		Log.d("=====PY=====", "onLogout");
		UnityPlayer.UnitySendMessage("PYSDKManager", "OnLogoutComplete", "");
	}

	@Override
	public void onSwitchAccount(LoginResult result) {

	}

	@Override
	public void onSwitchAccount() {

	}

	@Override
	public void onPayResult(PayResult result) {
		Log.d("=====PY=====", "onPayResult");
		JSONObject json = new JSONObject();
		try {
			// The result's contents are never read: null sends 0 and any non-null result sends 1.
			if (null == result) {
				json.put("iIsSuccess", 0);
			} else {
				json.put("iIsSuccess", 1);
			}
			UnityPlayer.UnitySendMessage("PYSDKManager", "OnPayComplete", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAuthResult(boolean isSuccess, int code, String token, String message) {

	}

	@Override
	public void onBindResult(long bindState) {

	}

	@Override
	public void onResult(int code, String message) {
		Log.d("=====PY=====", "onResult:" + code + "\t" + message);
		switch (code) {
		case 2:
			// onInitResult ignores its argument, so passing null still counts toward the two-step
			// init flags.
			onInitResult(null);
			break;

		case 5: {
			// Starts a login through YXUser instead of sending a message to Unity.
			YXUser.getInstance().login();
		}
			break;
		case 11: {
			// Passing null makes onPayResult report iIsSuccess 0.
			onPayResult(null);
		}
			break;
		default:
			break;
		}
	}

}
