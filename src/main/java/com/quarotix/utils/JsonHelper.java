/*
 * Reads int, long or string values from a JSONObject without throwing. A missing key logs a debug
 * line, and a value that cannot be converted prints a stack trace. In both cases the default 0, 0L
 * or "" is returned, so callers cannot tell a missing key from a stored zero or empty string.
 */
package com.quarotix.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	private static String PYTAG = "======= PY =======";
	public static int getInt(JSONObject jsonObj, String key) {
		int value = 0;
		if(jsonObj.has(key)) {
			try {
				value = jsonObj.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.d(PYTAG, key + " is not exist in json");
		}
		return value;
	}
	
	public static long getLong(JSONObject jsonObj, String key) {
		long value = 0;
		if(jsonObj.has(key)) {
			try {
				value = jsonObj.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.d(PYTAG, key + " is not exist in json");
		}
		return value;
	}
	
	public static String getString(JSONObject jsonObj, String key) {
		String value = "";
		if(jsonObj.has(key)) {
			try {
				value = jsonObj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.d(PYTAG, key + " is not exist in json");
		}
		return value;
	}
}
