/*
 * Wraps showing a GTGoogleDialog for the given activity in a Runnable, so it can be handed to
 * anything that runs Runnables later.
 */
package com.zaltedor.opensdk.utils;

import android.app.Activity;

import com.zaltedor.opensdk.widget.GTGoogleDialog;

class ShowDialogRunnable implements Runnable {

	private final Activity context;

	ShowDialogRunnable(Activity ctx) {
		this.context = ctx;
	}

	@Override
	public void run() {
		new GTGoogleDialog(context).show();
	}
}
