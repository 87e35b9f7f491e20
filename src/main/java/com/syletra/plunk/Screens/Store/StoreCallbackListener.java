/*
 * Billing store listener registered by startUpgrade. When the store is ready, it posts a
 * StoreRefreshRunnable to the activity's UI thread.
 */
package com.syletra.plunk.Screens.Store;

import com.syletra.plunk.Utilities.StoreListener;

final class StoreCallbackListener implements StoreListener {
	final StoreActivity activity;

	StoreCallbackListener(StoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStoreReady() {
		this.activity.runOnUiThread(new StoreRefreshRunnable(this));
	}
}
