/*
 * Maps a resource name to its generated id at run time. Each public getter passes the name, with
 * one fixed resource type, to a single shared lookup.
 */
package com.zaltedor.opensdk.account.utils;

import android.content.Context;

/** Looks the account screens' resources up by name in the app's own package (0 when absent). */
public class ResourceUtils {

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return get(context, name, "style");
	}

	/**
	 * Looks the name up in the app's own package. For example, get(ctx, "AccountDialog", "style")
	 * asks for style/AccountDialog there.
	 */
	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
