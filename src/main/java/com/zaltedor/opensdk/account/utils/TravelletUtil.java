package com.zaltedor.opensdk.account.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Helpers of the 100D ("Travellet") account screens: input checks and the message for a 100D
 * server code, string "tr_error_<code>" ('-' written as 'm', e.g. tr_error_m23), else the
 * general request-failed string.
 */
public class TravelletUtil {
	/**
	 * Unlike AppUtil, a 100D username may be as short as 4 characters.
	 */
	private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]{4,20}$");

	public static boolean checkUserName(String name) {
		return name != null && USER_NAME.matcher(name).matches();
	}

	public static boolean checkEmail(String email) {
		return AppUtil.checkEmail(email);
	}

	public static String getErrorMsg(Context context, String resCode) {
		int id = 0;
		if (resCode != null && !resCode.isEmpty()) {
			// Resource names cannot contain '-', hence the 'm'; e.g. "-23" looks up tr_error_m23.
			id = ResourceUtils.getStringId(context, "tr_error_" + resCode.replace('-', 'm'));
		}
		if (id == 0) {
			id = ResourceUtils.getStringId(context, "account_request_fail");
		}
		// With neither string present the raw code is shown; a null code then shows "null".
		return id == 0 ? String.valueOf(resCode) : context.getString(id);
	}
}
