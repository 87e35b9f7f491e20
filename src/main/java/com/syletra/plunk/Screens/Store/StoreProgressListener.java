/*
 * Key-count callback from the billing manager. It stores the new count in the activity first, then
 * posts a StoreProgressRunnable with the same value to the UI thread.
 */
package com.syletra.plunk.Screens.Store;

import com.syletra.plunk.Utilities.KeyCountListener;

final class StoreProgressListener implements KeyCountListener {
	final StoreActivity activity;

	StoreProgressListener(StoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onKeysChanged(final int value) {
		this.activity.receivedKeys = value;
		this.activity.runOnUiThread(new StoreProgressRunnable(this, value));
	}
}
