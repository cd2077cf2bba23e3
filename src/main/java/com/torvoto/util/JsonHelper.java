/*
 * Reads typed values from a JSONObject and returns 0 or an empty string instead of throwing. A
 * missing key is logged under PYTAG, and a value that cannot be converted prints a stack trace.
 */
package com.torvoto.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	public static int getInt(JSONObject json, String key) {
		// A stored 0 and a missing key both return 0, so callers cannot tell them apart.
		int value = 0;
		if (json.has(key)) {
			try {
				value = json.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.d(PYConstants.PYTAG, key + " is not exist in json");
		}
		return value;
	}

	public static long getLong(JSONObject json, String key) {
		long value = 0;
		if (json.has(key)) {
			try {
				value = json.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.d(PYConstants.PYTAG, key + " is not exist in json");
		}
		return value;
	}

	public static String getString(JSONObject json, String key) {
		String value = "";
		if (json.has(key)) {
			try {
				value = json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.d(PYConstants.PYTAG, key + " is not exist in json");
		}
		return value;
	}
}
