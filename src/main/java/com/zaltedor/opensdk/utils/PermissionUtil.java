/*
 * Holds two integer constants named for permission handling.
 */
package com.zaltedor.opensdk.utils;

public class PermissionUtil {
	
	private static final String TAG=PermissionUtil.class.getSimpleName();

	public static final int initType=1;
	public static final int WRITE=2;
	
}
