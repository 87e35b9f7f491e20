/*
 * Binder callback that publishes the in-app billing service into the helper's billingService field
 * on connect and sets it back to null on disconnect, so the field stays null until binding
 * completes.
 */
package com.syletra.plunk.billing.iab;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class BillingServiceConnection implements ServiceConnection
{
	final IabHelper billing;
	
	BillingServiceConnection(IabHelper billing)
	{
		this.billing = billing;
	}
	
	@Override public final void onServiceConnected(ComponentName name, IBinder service)
	{
		this.billing.billingService = com.android.vending.billing.IInAppBillingService.Stub.asInterface(service);
	}
	
	@Override public final void onServiceDisconnected(ComponentName name)
	{
		this.billing.billingService = null;
	}
}
