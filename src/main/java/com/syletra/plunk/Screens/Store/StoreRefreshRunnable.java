/*
 * Runnable, posted to the UI thread, that refreshes the store view of the activity held by its
 * StoreCallbackListener.
 */
package com.syletra.plunk.Screens.Store;

final class StoreRefreshRunnable implements Runnable {
	final StoreCallbackListener callbackListener;

	StoreRefreshRunnable(StoreCallbackListener listener) {
		this.callbackListener = listener;
	}

	@Override
	public final void run() {
		this.callbackListener.activity.refreshStore();
	}
}
