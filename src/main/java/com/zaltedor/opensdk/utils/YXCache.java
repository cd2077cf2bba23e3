/*
 * Process-wide cache of dialogs added through addDialog, so removeInternatDialog can cancel every
 * one still showing at once and drop the list; the next add starts a new list.
 */
package com.zaltedor.opensdk.utils;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public class YXCache {
	
	private List<Dialog> internatDialogs;
	private static YXCache instance = null;
	private YXCache() {};
	public static YXCache getInstance() {
		// Checked twice so the lock is taken only while the instance is still unset.
		if (instance == null) {
			synchronized (YXCache.class) {
				if (instance == null) {
					instance = new YXCache();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Does nothing when no dialog was added since the last clear; null entries and dialogs no
	 * longer showing are skipped.
	 */
	public void removeInternatDialog() {
		if (internatDialogs == null) {
			return;
		}
		LogUtil.iT("CKCache,dialog长度", internatDialogs.size());
		for (Dialog dialog : internatDialogs) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		}
		internatDialogs = null;
	}
	
	public void addDialog(Dialog dialog) {
		if (internatDialogs == null) {
			internatDialogs = new ArrayList<Dialog>();
		}
		internatDialogs.add(dialog);
	}
}
