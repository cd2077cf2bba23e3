/*
 * Static helpers for the SDK: an orientation check, a one-second click debounce, copying a
 * JSONObject into a string map, showing the market dialog, and passing the last path segment of an
 * Intent's data URI to YXUser. The debounce keeps its last accepted click time in a static field
 * that all callers share.
 */
package com.zaltedor.opensdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.widget.GTGoogleDialog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class CommonUtil {
	private static long lastClickTime;

	/**
	 * Any orientation other than portrait, such as undefined or square, counts as landscape.
	 */
	public static boolean isLandscape(Activity context) {
		int ori = context.getResources().getConfiguration().orientation;
		if (ori != Configuration.ORIENTATION_LANDSCAPE
				&& ori != Configuration.ORIENTATION_PORTRAIT) {
			ori = Configuration.ORIENTATION_LANDSCAPE;
		}
		return ori == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Returns true when called less than 1000 ms after the last accepted call. lastClickTime only
	 * moves on a false result, so quick taps are measured from the first accepted one: accept at
	 * 0, a call at 400 gives true, a call at 1200 gives false and resets. A gap of 0 or less
	 * counts as not a double click.
	 */
	public static boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();       //当前点击时间    
		long timeD = currentTime - lastClickTime;
		if (0 < timeD && timeD < 1000) {     //1秒以内按钮无响应  
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	/**
	 * Fills the caller's map and returns it; every value becomes a string through optString, and
	 * keys already in the map are overwritten.
	 */
	public static HashMap<String, String> parseJSON2Map(JSONObject jsonObject,
			HashMap<String, String> map) {
		@SuppressWarnings("unchecked")
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String key = String.valueOf(it.next());
			String value = jsonObject.optString(key);
			map.put(key, value);
		}
		return map;
	}

	/**
	 * 显示跳转应用市场的对话框
	 */
	public static void goToAppMarket() {
		new GTGoogleDialog(YXSDK.getInstance().getContext()).show();
	}

	/**
	 * 处理Intent中的data，将最后一段路径交给YXUser
	 */
	public static void initIntent(Intent intent) {

		Uri uri = intent.getData();
		if (uri!=null) {
			// url的协议
			String scheme = uri.getScheme();
			String host = uri.getHost();
			String lastPathString = uri.getLastPathSegment();
			LogUtil.iT("CommonUtil","data:"+uri);
			if(!TextUtils.isEmpty(lastPathString)){
				YXUser.getInstance().onInitIntent(lastPathString);
			}
		}
	}
}
