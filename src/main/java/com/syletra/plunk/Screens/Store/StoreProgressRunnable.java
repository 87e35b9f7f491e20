package com.syletra.plunk.Screens.Store;

final class StoreProgressRunnable implements Runnable {
	final StoreProgressListener progressListener;
	final int value;

	StoreProgressRunnable(StoreProgressListener listener, int value) {
		this.progressListener = listener;
		this.value = value;
	}

	@Override
	public final void run() {
		this.progressListener.activity.refreshStore();
		this.progressListener.activity.showDialog(6);
	}
}
