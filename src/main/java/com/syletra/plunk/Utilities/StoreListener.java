package com.syletra.plunk.Utilities;

public interface StoreListener
{
	/**
	 * Called through BillingManager.notifyStoreListener, on whatever thread the caller uses.
	 */
	void onStoreReady();
}
