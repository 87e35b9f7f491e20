/*
 * Wraps an optional BillingProvider and routes store events. Opening the store, purchase requests
 * and activity results go to the provider, while grantProduct credits purchases to the global game
 * state. notifyKeys and notifyStoreListener each forward to a single registered listener, and each
 * setter replaces the previous listener rather than adding one.
 */
package com.syletra.plunk.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syletra.plunk.billing.BillingProvider;
import com.syletra.plunk.reporting.StatusReporter;

public final class BillingManager
{
	private BillingProvider billingImpl = null;
	private KeyCountListener keyCountListener = null;
	private StoreListener storeListener = null;

    /**
     * Connects at once only when the provider reports billing support; with a null provider
     * nothing connects.
     */
    public BillingManager(BillingProvider billingImpl, Context context)
    {
        this.billingImpl = billingImpl;
        if (isStoreAvailable(context))
        {
            connect();
        }
    }
	
	/**
	 * Works through the global BillingManager rather than an instance. It reports store
	 * availability, then either starts the purchase or shows dialog 7.
	 */
	public static void openStore(Activity activity, Product product)
    {
		if (Globals.getBillingManager().isStoreAvailable(activity))
		{
			StatusReporter.reportStatus("store_available");
			Globals.getBillingManager().requestPurchase(product, activity);
		}
		else
		{
			StatusReporter.reportStatus("store_not_available");
			activity.showDialog(7);
		}
	}
	
	public final void onStart()
    {
	}
	
	public final void onCreate(Activity activity)
    {
	}
	
	/**
	 * Forwards only when a listener is set; otherwise the count is dropped.
	 */
	public final void notifyKeys(final int key_count)
    {
		if (keyCountListener != null)
		{
			keyCountListener.onKeysChanged(key_count);
		}		
	}

	public final void onActivityResult(int requestCode, Intent data)
	{
		billingImpl.onActivityResult(requestCode, data);
	}
	
	public final void setKeyCountListener(KeyCountListener kcl)
    {
		keyCountListener = kcl;		
	}
	
	public final void setStoreListener(StoreListener sl)
    {
		storeListener = sl;		
	}
	
	/**
	 * UpgradeToFull is idempotent: once the upgrade flag is set, a repeated grant adds nothing, so
	 * the 5 bonus keys come only once. Key packs add their count on every grant, so a duplicate
	 * grant credits keys twice.
	 */
	public final void grantProduct(Product product)
    {
		switch (product)
		{
		case UpgradeToFull:
			if (!Globals.getGameState().isUpgraded())
			{
				Globals.getGameState().setUpgraded(true);
				StatusReporter.reportStatus("upgraded_to_full");
				Globals.getGameState().addKeys(5);
			}
			break;
			
		case OneKey:
			Globals.getGameState().addKeys(1);
			StatusReporter.reportStatus("purchased_1_key");
			break;
			
		case TenKeys:
			Globals.getGameState().addKeys(10);
			StatusReporter.reportStatus("purchased_10_keys");
			break;
			
		case ThirtyKeys:
			Globals.getGameState().addKeys(30);
			StatusReporter.reportStatus("purchased_30_keys");
			break;
			
		default:
			Log.e("billing", "Unknown product.");
			break;
		}
	}
	
	/**
	 * Reports the attempt first; the purchase itself happens only when a provider exists.
	 */
	public final void requestPurchase(Product product, Activity activity)
    {
		StatusReporter.reportPurchase(product);
		if (null != billingImpl)
            billingImpl.purchase(product, activity);
	}

	/**
	 * Returns false without a provider, which makes openStore show its fallback dialog.
	 */
	public final boolean isStoreAvailable(Context context)
    {
        if (null != billingImpl)
            return billingImpl.isBillingSupported();
        else
            return false;
	}

    public final void connect()
    {
        if (null != billingImpl)
            billingImpl.connect();
    }
	
	/**
	 * With TitleLayout's UpgradeCallback registered, this call leads to the upgrade button's
	 * removal.
	 */
	public final void notifyStoreListener()
    {
		if (null != storeListener)
			storeListener.onStoreReady();
	}
}
