/*
 * Task that reaches its StoreProgressListener's activity to refresh the store and then show dialog
 * 6.
 */
package com.syletra.plunk.Screens.Store;

final class StoreProgressRunnable implements Runnable {
	final StoreProgressListener progressListener;

	StoreProgressRunnable(StoreProgressListener listener, int value) {
		this.progressListener = listener;
	}

	@Override
	public final void run() {
		// Refreshing first means the store is updated before dialog 6 appears.
		this.progressListener.activity.refreshStore();
		this.progressListener.activity.showDialog(6);
	}
}
