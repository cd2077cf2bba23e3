/*
 * Holds the log tag that JsonHelper uses for missing-key messages.
 */
package com.torvoto.util;

public class PYConstants {
	public static String PYTAG = "======= PY =======";
}
