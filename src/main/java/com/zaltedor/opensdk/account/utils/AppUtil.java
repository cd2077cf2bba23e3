package com.zaltedor.opensdk.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.zaltedor.opensdk.account.thirdlogin.interfaces.ThirdPlatFromType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Account helpers: the bind-state bits, input format checks, browser and settings intents.
 * The server's bind state (user.o) holds one bit per platform: 1 << (ThirdPlatFromType.index - 1),
 * so GAME 1, FB 2, Twitter 4, Google 8, 100D 16.
 */
public class AppUtil {
	private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
	/**
	 * \x21-\x7e is printable ASCII without space, so a password containing a space fails.
	 */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,20}$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	/** Format of the server's user.r: the time from which the bind prompt may show. */
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static long bindBit(ThirdPlatFromType type) {
		// Google (index 4) gives 1 << 3 = 8. Java shifts a long by the count mod 64, so index 65
		// would give the same bit as index 1.
		return 1L << (type.index - 1);
	}

	public static boolean isBindGAME(long bindState) {
		return (bindState & bindBit(ThirdPlatFromType.GAME)) != 0;
	}

	public static boolean isBindFB(long bindState) {
		return (bindState & bindBit(ThirdPlatFromType.FB)) != 0;
	}

	public static boolean isBindTW(long bindState) {
		return (bindState & bindBit(ThirdPlatFromType.Twitter)) != 0;
	}

	public static boolean isBindGoogle(long bindState) {
		return (bindState & bindBit(ThirdPlatFromType.Google)) != 0;
	}

	public static boolean isBind100D(long bindState) {
		return (bindState & bindBit(ThirdPlatFromType.VI100D)) != 0;
	}

	/** 6-20 letters, digits or underscores. */
	public static boolean checkUserName(String name) {
		return name != null && USER_NAME.matcher(name).matches();
	}

	/** 6-20 visible ASCII characters. */
	public static boolean checkPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * Whether the bind prompt may show now: the server's time (TIME_FORMAT) has been reached.
	 * No time or an unreadable one means no prompt.
	 */
	public static boolean getCurrTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return false;
		}
		try {
			// A new formatter per call since SimpleDateFormat is not thread-safe; Locale.US keeps
			// the parsing independent of the device language. The text is read in the device's
			// time zone.
			Date from = new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time);
			// Being exactly at the server time counts as reached.
			return from != null && !new Date().before(from);
		} catch (ParseException e) {
			return false;
		}
	}

	public static void goBrowser(Context context, String url) {
		// No activity for the url, e.g. no browser, makes startActivity throw
		// ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, else
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Opens this app's page in the system settings (after a permission was denied for good). */
	public static void getAppDetailSettingIntent(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		// Same rule as in goBrowser.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
