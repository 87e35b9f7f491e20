/*
 * Click handler that buys one key. It zeroes the activity's received key count, registers a fresh
 * StoreProgressListener with the billing manager and only then opens the store for Product.OneKey,
 * so key updates from this purchase reach the new listener. Failures are reported, not thrown.
 */
package com.syletra.plunk.Screens.Store;

import android.view.View;

import com.syletra.plunk.Utilities.BillingManager;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.Product;
import com.syletra.plunk.component.BaseComponent;
import com.syletra.plunk.reporting.ErrorReporter;

final class OneKeyPurchaseListener implements View.OnClickListener {
	final StoreActivity activity;

	OneKeyPurchaseListener(StoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			BaseComponent storeComponent = Globals.getConfig().storeComponent;

			this.activity.receivedKeys = 0;
			Globals.getBillingManager().setKeyCountListener(new StoreProgressListener(this.activity));
			BillingManager.openStore(this.activity, Product.OneKey);
		}
		catch(Throwable t) {
			ErrorReporter.reportError(t, this.activity);
		}
	}
}
