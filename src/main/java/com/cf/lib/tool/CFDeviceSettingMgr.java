/*
 * Singleton that changes device-level settings for an Activity: it copies text to the clipboard,
 * keeps the screen on, and switches to immersive full screen. The clipboard and screen-on calls
 * post their work with runOnUiThread, so they can be called from any thread. setFullScreen changes
 * the window attributes on the caller's thread and asks CFDeviceInfoMgr for the API level.
 */
package com.cf.lib.tool;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class CFDeviceSettingMgr {
	private CFDeviceSettingMgr() {
	}

	private static class SingletonHolder {
		private final static CFDeviceSettingMgr INSTANCE = new CFDeviceSettingMgr();
	}

	public final static CFDeviceSettingMgr getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 设置复制 char
	 * 
	 * */
	public void setDeviceCopyTab(final Activity _activity, final String _copyTab) {

		// A null activity or null/empty text is logged and ignored, so the clipboard is left
		// unchanged.
		if (null == _activity || null == _copyTab || 0 == _copyTab.length()) {
			ChenFengSDKLibLogMgr.getInstance().logError(
					"调用CFDeviceSettingMgr setDeviceCopyTab接口失败， null == _activity || null == content || content.length ()==0  return");
			return;
		}

		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ClipboardManager c = (ClipboardManager) _activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// The text is stored as a plain-text clip with the description label "copy tab",
				// replacing the current primary clip.
				c.setPrimaryClip(ClipData.newPlainText("copy tab", _copyTab));

			}
		});

	}

	/**
	 * 设置 设置屏幕长亮
	 * 
	 * */
	public void setDeviceKeepScreenOn(Activity _activity) {
		if (null == _activity) {
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceSettingMgr setDeviceKeepScreenOn接口失败，null == _activity return");
			return;
		}

		final Activity _activityTmp = _activity;
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The flag stays on the window until it is cleared elsewhere; nothing in this
				// class removes it.
				_activityTmp.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			}
		});

	}

	/**
	 * 5.0以上设定全屏
	 */
	public void setFullScreen(Activity activity) {

		if (null == activity) {
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFDeviceSettingMgr setFullScreen接口失败，null == _activity return");
			return;
		}

		// Below API 21 the call silently does nothing.
		if (CFDeviceInfoMgr.getInstance().getDeviceAndroidSDKVersionCode() < 21) {
			return;
		}

		Window window = activity.getWindow();

		WindowManager.LayoutParams params = window.getAttributes();
		// Replaces any earlier systemUiVisibility on the window's layout params and hides the
		// navigation bar in sticky immersive mode, where a swipe shows the bars only for a short
		// time.
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_IMMERSIVE
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		window.setAttributes(params);
	}

}
